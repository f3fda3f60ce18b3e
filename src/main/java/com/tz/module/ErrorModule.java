/*
 * Bean carrying one problem-item type as three strings: code, description and delete flag. They
 * are filled by the full constructor or by setters.
 */
package com.tz.module;

/*
 * 问题件类型的实体类,对应ERR_TABLE(problemCode, problem, deleteFlag)
 */
public class ErrorModule {
	private String errCode;
	private String errDescription;
	/**
	 * Kept as a String rather than a boolean.
	 */
	private String delFlag;

	/**
	 * Leaves all three fields null.
	 */
	public ErrorModule() {

	}

	public ErrorModule(String errCode, String errDescription, String delFlag) {
		this.errCode = errCode;
		this.errDescription = errDescription;
		this.delFlag = delFlag;
	}

	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrDescription() {
		return errDescription;
	}
	public void setErrDescription(String errDescription) {
		this.errDescription = errDescription;
	}
	public String getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
}
