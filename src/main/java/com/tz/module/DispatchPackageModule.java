/*
 * Row object for the table named by Macro.Dis_Table. Fields carrying @Column are bound to columns,
 * with id as the @Id key. isChecked and saved have no annotation and hold list-selection and saved
 * state next to the row data.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name=Macro.Dis_Table)
public class DispatchPackageModule {
	@Column(name=Macro.ID)
	@Id
	private String id;
	
	@Column(name=Macro.SCAN_DATE)
	private String scanDate;
	
	boolean isChecked;
	
	/**
	 * text1 is bound to the Macro.DIS_MAM column, not to the bill code; LeftPackageModule uses the
	 * opposite order.
	 */
	@Column(name=Macro.DIS_MAM)
	String text1;
	
	/**
	 * text2 holds the bill code column.
	 */
	@Column(name=Macro.BILL_CODE)
	protected String text2;
	
	boolean saved;
	
	@Column(name=Macro.IS_UPLOAD)
	int isUpload;
	
	public DispatchPackageModule(){
		
	}
	/**
	 * Arguments do not follow the field order: isUpload comes third, ahead of isChecked, text1,
	 * text2 and saved, so positional calls must match this list.
	 */
	public DispatchPackageModule( String id,String scanDate,int isUpload,boolean isChecked, String text1, String text2,boolean saved) {
		super();
		this.id = id;
		this.scanDate = scanDate;
		this.isChecked = isChecked;
		this.text1 = text1;
		this.text2 = text2;
		this.saved=saved;
		this.isUpload = isUpload;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getText1() {
		return text1;
	}

	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text2) {
		this.text2 = text2;
	}
	
	

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
	
	public int getIsUpload() {
		return isUpload;
	}
	
	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
}
