/*
 * Row object for the table named by Macro.Rec_Table, one received-package record per waybill.
 * Annotated fields map to columns through @Column, with id as the @Id key, while isChecked and
 * saved stay unmapped UI state. All fields are set through the full constructor or the setters,
 * with no derivation between them.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

@Table(name=Macro.Rec_Table)
public class ReceivePackageModule {
	@Column(name=Macro.ID)
	@Id
	private String id;             //数据库ID
	
	@Column(name=Macro.SCAN_DATE)
	private String date;           //扫描时间
	
	@Column(name=Macro.TRUCKNUMBER)
	private String truckNumber;    //车号
	
	boolean isChecked;             //是否选中
	
	@Column(name=Macro.BILL_CODE)
	String text1;                  //运单号
	
	/**
	 * text2 maps to Macro.PRE_SITE, which has the same value as Macro.NEXT_SITE, so both constants
	 * reach this column.
	 */
	@Column(name=Macro.PRE_SITE)
	protected String text2;        //网点名称
	
	/**
	 * Also unannotated, set by the caller only.
	 */
	boolean saved;                 //数据库查询保存标示
	
	@Column(name=Macro.IS_UPLOAD)
	int isUpload;                  //上传标示
	
	/**
	 * Bound through Macro.PIECE_NUM, which has the same column name as COUNT_PIECE_NUM in the
	 * count table.
	 */
	@Column(name=Macro.PIECE_NUM)
	int pieceNum;                  //件数
	
	@Column(name=Macro.SCAN_NUM)
	int scanNum;                   //实扫件数
	
	/**
	 * difference is stored as passed; nothing in the class computes it from pieceNum or scanNum,
	 * so the caller must keep them consistent.
	 */
	@Column(name=Macro.DIFFERENCE)
	int difference;                //差额件数
	
	/**
	 * Weight is held as text.
	 */
	@Column(name=Macro.WEIGHT)
	String weight;                //计费重量
	
	/**
	 * An int flag paired with subCode; it is 0 when unset, and only the caller keeps the two
	 * fields in step.
	 */
	@Column(name=Macro.IS_SUBCODE)
	int isSubCode;                 //是否为FHH/FHB
	
	@Column(name=Macro.subCode)
	String subCode;                //FHH/FHB
	
	public ReceivePackageModule() {
		
	}

	/**
	 * Argument order differs from field order: date, isUpload and isChecked come before text1,
	 * text2 and saved, and truckNumber follows; with fourteen arguments, swapped ints or strings
	 * still compile.
	 */
	public ReceivePackageModule(String id, String date, int isUpload,boolean isChecked, String text1, String text2,boolean saved,String truckNumber,int pieceNum,int scanNum,int difference,String weight,int isSubCode,String subCode) {
		super();
		this.id = id;
		this.date = date;
		this.truckNumber = truckNumber;
		this.isChecked = isChecked;
		this.text1 = text1;
		this.text2 = text2;
		this.saved=saved;
		this.isUpload = isUpload;
		this.pieceNum = pieceNum;
		this.scanNum = scanNum;
		this.difference = difference;
		this.weight = weight;
		this.isSubCode = isSubCode;
		this.subCode = subCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
