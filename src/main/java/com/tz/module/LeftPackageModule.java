/*
 * Row object for the table named by Macro.Left_Table. Annotated fields map to columns, id being
 * the @Id key, while isChecked and saved have no annotation and stay unmapped.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name=Macro.Left_Table)
public class LeftPackageModule {
	@Column(name=Macro.ID)
	@Id
	String id;
	
	@Column(name=Macro.SCAN_MAN)
	String scanMan;
	
	@Column(name=Macro.SCAN_SITE)
	String scanSite;
	
	/**
	 * manCode maps to Macro.MAN_CODE, whose column name differs from the field name.
	 */
	@Column(name=Macro.MAN_CODE)
	String manCode;
	
	@Column(name=Macro.SCAN_DATE)
	String scanDate;
	
	
	/**
	 * Not annotated, so it is not part of the mapped column set.
	 */
	boolean isChecked;
	
	/**
	 * text1 holds the bill code here, the reverse of DispatchPackageModule, where text2 does.
	 */
	@Column(name=Macro.BILL_CODE)
	String text1;
	
	/**
	 * text2 holds the Macro.LEFT_MARK column.
	 */
	@Column(name=Macro.LEFT_MARK)
	protected String text2;
	
	boolean saved;
	
	@Column(name=Macro.IS_UPLOAD)
	int isUpload;
	
	public LeftPackageModule() {
		
	}
	
	/**
	 * Arguments follow field order, with isUpload last; five adjacent strings precede isChecked,
	 * so a swapped pair still compiles.
	 */
	public LeftPackageModule(String id, String scanMan, String scanSite,
			String manCode, String scanDate, boolean isChecked, String text1,
			String text2, boolean saved, int isUpload) {
		super();
		this.id = id;
		this.scanMan = scanMan;
		this.scanSite = scanSite;
		this.manCode = manCode;
		this.scanDate = scanDate;
		this.isChecked = isChecked;
		this.text1 = text1;
		this.text2 = text2;
		this.saved = saved;
		this.isUpload = isUpload;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScanMan() {
		return scanMan;
	}

	public void setScanMan(String scanMan) {
		this.scanMan = scanMan;
	}

	public String getScanSite() {
		return scanSite;
	}

	public void setScanSite(String scanSite) {
		this.scanSite = scanSite;
	}

	public String getManCode() {
		return manCode;
	}

	public void setManCode(String manCode) {
		this.manCode = manCode;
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
