/*
 * Pick-up record described by com.tz.annotation markers and also shown in list adapters through
 * ModuleForMyAdapter. id, date, recipient, waybill number and upload state carry @Column. The
 * checked and saved flags have no column and live only in the object.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

/*
 * 收件的实体类,对应GET_TABLE
 */
@Table(name=Macro.Get_Table)
public class GetPackageModule implements ModuleForMyAdapter {
	@Column(name=Macro.ID)
	@Id
	private String id;

	@Column(name=Macro.SCAN_DATE)
	private String date;

	/**
	 * Not annotated; it holds the list row's selection.
	 */
	boolean isChecked;

	@Column(name=Macro.REC_MAN)
	String text1;//收件人

	@Column(name=Macro.BILL_CODE)
	protected String text2;//运单号

	boolean saved;

	@Column(name=Macro.IS_UPLOAD)
	int isUpload;

	public GetPackageModule(){

	}

	/**
	 * Argument order differs from field order: isChecked, id, date, isUpload, text1, text2, saved.
	 * Check call sites when changing it.
	 */
	public GetPackageModule(boolean isChecked, String id, String date, int isUpload, String text1, String text2, boolean saved) {
		this.isChecked = isChecked;
		this.id = id;
		this.date = date;
		this.isUpload = isUpload;
		this.text1 = text1;
		this.text2 = text2;
		this.saved = saved;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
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

	public String getText2() {
		return text2;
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
