/*
 * Holds one send-scan record, and the @Table and @Column annotations tie it to SEND_TABLE. Most
 * fields map to a column whose name differs from the Java name. The isChecked and saved flags
 * carry no @Column, so they exist only on the object. The full constructor fills every field at
 * once, and the accessors read or replace single fields without checks.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name="SEND_TABLE")
public class SendPackageModule {
	@Id
	@Column(name="ID")
	private String id;
	/**
	 * The Java name tansType maps to the column "classs", so anything that reads or writes the
	 * table by column name must use "classs".
	 */
	@Column(name="classs")
	private String tansType;
	@Column(name="scanDate")
	private String date;
	@Column(name="truckNumber")
	private String truckNumber;
	boolean isChecked;
	/**
	 * The generic name text1 holds the billCode column. The sibling SignPackageModule uses the
	 * same name for the same column.
	 */
	@Column(name="billCode")
	String text1;
	/**
	 * The protected text2 maps to preOrNext, so subclasses in this package tree can read it
	 * directly.
	 */
	@Column(name="preOrNext")
	protected String text2;
	/**
	 * Like isChecked, saved has no column mapping.
	 */
	boolean saved;
	@Column(name="is_upload")
	int isUpload;//数据表中是否有上传过
	@Column(name="pieceNum")
	int pieceNum;
	@Column(name="scanNum")
	int scanNum;
	/**
	 * difference is stored exactly as it is set. Nothing in this class derives it from pieceNum
	 * and scanNum.
	 */
	@Column(name="difference")
	int difference;	
	/**
	 * weight is kept as text rather than a number, so any arithmetic needs parsing first.
	 */
	@Column(name="weight")
	String weight;
	@Column(name="isSubCode")
	int isSubCode;
	@Column(name="subCode")
	String subCode;
	/**
	 * Leaves every field at its Java default: null strings, zero ints and false booleans.
	 */
	public SendPackageModule(){
		
	}
	/**
	 * The parameter order does not follow the field order. isUpload comes fourth and truckNumber
	 * ninth. Swapping two adjacent String or int arguments still compiles and silently stores
	 * values in the wrong fields.
	 */
	public SendPackageModule(String id, String tansType,String date,int isUpload,
			boolean isChecked, String text1, String text2, boolean saved,String truckNumber,int pieceNum,
			int scanNum, int difference,String weight,int isSubCode,String subCode) {
		this.id=id;
		this.tansType = tansType;
		this.date=date;
		this.truckNumber=truckNumber;
		
		this.isChecked = isChecked;
		this.text1 = text1;
		this.text2 = text2;
		this.saved = saved;
		this.isUpload=isUpload;
		this.pieceNum=pieceNum;
		this.scanNum=scanNum;
		this.difference=difference;
		this.weight=weight;
		this.isSubCode=isSubCode;
		this.subCode=subCode;
		
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTansType() {
		return tansType;
	}
	public void setTansType(String tansType) {
		this.tansType = tansType;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTruckNumber() {
		return truckNumber;
	}
	public void setTruckNumber(String truckNumber) {
		this.truckNumber = truckNumber;
	}
	/**
	 * The boolean accessor pair is isChecked/setChecked, not getIsChecked.
	 */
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
	public int getPieceNum() {
		return pieceNum;
	}
	public void setPieceNum(int pieceNum) {
		this.pieceNum = pieceNum;
	}
	public int getScanNum() {
		return scanNum;
	}
	public void setScanNum(int scanNum) {
		this.scanNum = scanNum;
	}
	public int getDifference() {
		return difference;
	}
	public void setDifference(int difference) {
		this.difference = difference;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public int getIsSubCode() {
		return isSubCode;
	}
	public void setIsSubCode(int isSubCode) {
		this.isSubCode = isSubCode;
	}
	public String getSubCode() {
		return subCode;
	}
	public void setSubCode(String subCode) {
		this.subCode = subCode;
	}
	
	
}
