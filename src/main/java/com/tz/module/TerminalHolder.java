/*
 * Holds the logged-in employee's details. Every field is set once by the nine-argument constructor
 * and read only through getters, because there are no setters.
 */
package com.tz.module;

/*
 * 登录用户(终端)的信息,由MySharedPreferences保存和读取
 */
public class TerminalHolder {
	private String empCode;
	private String empName;
	private String siteCode;
	private String siteName;
	private String pwd;
	private String deptName;
	private String phone;
	private String address;
	private String createDate;

	/**
	 * All nine arguments are Strings, so the compiler cannot catch swapped values. Callers must
	 * keep this exact order: empCode, empName, siteCode, siteName, pwd, deptName, phone, address,
	 * createDate.
	 */
	public TerminalHolder(String empCode, String empName, String siteCode, String siteName, String pwd,
			String deptName, String phone, String address, String createDate) {
		this.empCode = empCode;
		this.empName = empName;
		this.siteCode = siteCode;
		this.siteName = siteName;
		this.pwd = pwd;
		this.deptName = deptName;
		this.phone = phone;
		this.address = address;
		this.createDate = createDate;
	}

	public String getEmpCode() {
		return empCode;
	}
	public String getEmpName() {
		return empName;
	}
	public String getSiteCode() {
		return siteCode;
	}
	/**
	 * Returns siteName; the accessor is spelled getsiteName with a lower-case s.
	 */
	public String getsiteName() {
		return siteName;
	}
	public String getPwd() {
		return pwd;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getCreateDate() {
		return createDate;
	}
}
