/*
 * Holds one employee's eight string fields, set through the full constructor or the setters. It
 * carries no table or column annotations, unlike the row classes beside it in this package.
 */
package com.tz.module;

public class EmployeeModule {
	private String empCode;
	private String dptName;
	private String empName;
	private String site;
	private String siteCode;
	private String pwd;
	private String empType;
	private String pdaType;
	
	public EmployeeModule() {
		
	}
	
	/**
	 * Argument order is empCode, dptName, empName, site, siteCode, pwd, empType, pdaType; site
	 * comes before siteCode, and all eight are strings, so a swapped pair still compiles.
	 */
	public EmployeeModule(String empCode, String dptName, String empName,
			String site, String siteCode, String pwd, String empType, String pdaType) {
		this.empCode = empCode;
		this.dptName = dptName;
		this.empName = empName;
		this.site = site;
		this.siteCode = siteCode;
		this.pwd = pwd;
		this.empType = empType;
		this.pdaType = pdaType;
	}

	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getDptName() {
		return dptName;
	}
	public void setDptName(String dptName) {
		this.dptName = dptName;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getEmpType() {
		return empType;
	}
	public void setEmpType(String empType) {
		this.empType = empType;
	}
	public String getPdaType() {
		return pdaType;
	}
	public void setPdaType(String pdaType) {
		this.pdaType = pdaType;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	/**
	 * Builds the text by string concatenation, so a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "EmployeeModule [empCode=" + empCode + ", dptName=" + dptName
				+ ", empName=" + empName + ", site=" + site + ", siteCode="
				+ siteCode + ", pwd=" + pwd + ", empType=" + empType + ", pdaType=" + pdaType + "]";
	}
	
	
	
}
