/*
 * Holds one signing record mapped to SIGN_TABLE. It covers the bill code, the signer's name, a
 * remark, up to three picture names and an upload flag. The isChecked and saved flags carry no
 * @Column and stay on the object only. The full constructor fills every field, and the accessors
 * read or replace single fields.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name="SIGN_TABLE")
public class SignPackageModule {
	@Id
	@Column(name="ID")
	private String id;
	@Column(name="signDate")
	private String signDate;
	/**
	 * The field is capitalised SignRemark, while its accessors use the usual
	 * getSignRemark/setSignRemark names.
	 */
	@Column(name="signRemark")
	private String SignRemark;
	@Column(name="picOne")
	private String picOne;
	/**
	 * Like SignRemark, PicTwo starts with a capital letter, so the constructor and setter assign
	 * it without "this.".
	 */
	@Column(name="picTwo")
	private String PicTwo;
	@Column(name="picThree")
	private String picThree;
	boolean isChecked;
	/**
	 * text1 holds the bill code, matching the billCode column in SEND_TABLE.
	 */
	@Column(name="billCode")
	String text1;
	/**
	 * The generic name text2 holds the signer's name column signName.
	 */
	@Column(name="signName")
	protected String text2;
	boolean saved;
	@Column(name="is_upload")
	int isUpload;//数据表中是否有上传过
	
	public SignPackageModule() {
	}

	/**
	 * IsUpload is the fourth argument but is assigned last. The three picture names follow it, in
	 * the order one, two, three.
	 */
	public SignPackageModule(String id, String signDate, String signRemark,
			int IsUpload,String picOne, String picTwo, String picThree, boolean isChecked, String text1,
			String text2, boolean saved) {
		this.id = id;
		this.signDate = signDate;
		// Assigning without "this." works only because the field SignRemark and the parameter
		// signRemark differ in case. Renaming either one to match would turn this into a
		// self-assignment.
		SignRemark = signRemark;
		this.picOne = picOne;
		PicTwo = picTwo;
		this.picThree = picThree;
		this.isChecked = isChecked;
		this.text1 = text1;
		this.text2 = text2;
		this.saved = saved;
		this.isUpload=IsUpload;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSignDate() {
		return signDate;
	}

	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public String getSignRemark() {
		return SignRemark;
	}

	public void setSignRemark(String signRemark) {
		SignRemark = signRemark;
	}

	public String getPicOne() {
		return picOne;
	}

	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}

	public String getPicTwo() {
		return PicTwo;
	}

	public void setPicTwo(String picTwo) {
		PicTwo = picTwo;
	}

	public String getPicThree() {
		return picThree;
	}

	public void setPicThree(String picThree) {
		this.picThree = picThree;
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
