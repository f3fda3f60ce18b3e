/*
 * Row object for the table named by Macro.Error_Table, one problem record per waybill. Fields with
 * @Column map to columns, id being the @Id key; isChecked, saved and the three picture fields have
 * no annotation.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name=Macro.Error_Table)
public class ErrorPackageModule {
	
	@Column(name=Macro.ID)
	@Id
	String id;
	/**
	 * Not annotated, so it sits beside the column fields as selection state only.
	 */
	boolean isChecked;
	
	/**
	 * orderNum is bound to the shared Macro.BILL_CODE column name.
	 */
	@Column(name=Macro.BILL_CODE)
	String orderNum;
	
	@Column(name=Macro.ERROR_TYPE)
	String errorType;
	
	/**
	 * noticeSite maps to Macro.NOTICE_SITE, whose column name differs from the field name.
	 */
	@Column(name=Macro.NOTICE_SITE)
	String noticeSite;
	
	/**
	 * scanTime maps to Macro.SCAN_DATE and is held as text.
	 */
	@Column(name=Macro.SCAN_DATE)
	String scanTime;
	
	@Column(name=Macro.ERROR_DESC)
	String errorCause;
	
	boolean saved;
	
	
	/**
	 * Upload flag stored as an int, 0 by default.
	 */
	@Column(name=Macro.IS_UPLOAD)
	int isUpload;
	
	String pic1;
	
	String pic2;
	
	String pic3;
	
	public ErrorPackageModule() {
		
	}
	
	/**
	 * Twelve arguments in field order; isUpload comes after saved and before the pictures, and the
	 * many adjacent strings compile if swapped.
	 */
	public ErrorPackageModule(String id,boolean isChecked,String orderNum,String errorType,String noticeSite,String scanTime,String errorCause,boolean saved,int isUpload,String pic1,String pic2,String pic3){
		super();
		this.id = id;
		this.isChecked = isChecked;
		this.orderNum = orderNum;
		this.errorType = errorType;
		this.noticeSite = noticeSite;
		this.scanTime = scanTime;
		this.errorCause = errorCause;
		this.saved = saved;
		this.isUpload = isUpload;
		this.pic1 = pic1;
		this.pic2 = pic2;
		this.pic3 = pic3;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNoticeSite() {
		return noticeSite;
	}

	public void setNoticeSite(String noticeSite) {
		this.noticeSite = noticeSite;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	public String getErrorCause() {
		return errorCause;
	}
	
	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
	
	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public void setErrorCause(String errorCause) {
		this.errorCause = errorCause;
	}


	public int getIsUpload() {
		return isUpload;
	}


	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}
	
	
	
}
