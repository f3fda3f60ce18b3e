/*
 * Row object for the count table named by Macro.DAO_FA_COUNT_TABLE: each field is bound to a
 * column through @Column, and _id is the @Id key. Unset fields keep Java defaults, 0 for ints and
 * null for strings.
 */
package com.tz.module;

import com.tz.annotation.Column;
import com.tz.annotation.Id;
import com.tz.annotation.Table;

import java.io.Serializable;

@Table(name=Macro.DAO_FA_COUNT_TABLE)
public class DaojianAndFajianCount implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the field set stays the
	 * same.
	 */
	private static final long serialVersionUID = 1L;
	
	@Column(name=Macro.ID)
	@Id
	private int _id;

	@Column(name=Macro.BILL_CODE)
	private String billCode;

	@Column(name=Macro.COUNT_SCAN_TYPE)
	private int scanType;

	/**
	 * Kept apart from saveBillCodeSub, which is bound to its own column, so the two sub-number
	 * values can differ.
	 */
	@Column(name=Macro.COUNT_BILL_CODE_SUB)
	private String billCodeSub;

	@Column(name=Macro.COUNT_PIECE_NUM)
	private int pieceNum;
	
	/**
	 * The weight is held as text, not a number; Macro.COUNT_WEIGHT has the same column name as
	 * Macro.WEIGHT.
	 */
	@Column(name=Macro.COUNT_WEIGHT)
	private String settlementWeight;
	
	@Column(name=Macro.SAVE_BILL_CODE_SUB)
	private String saveBillCodeSub;

	/**
	 * Only a no-argument constructor exists, so every column is filled through the setters.
	 */
	public DaojianAndFajianCount() {
		
	}
	
	public int get_id() {
		return _id;
	} 

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBillCode() {
		return billCode;
	} 

	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public String getBillCodeSub() {
		return billCodeSub;
	}

	public void setBillCodeSub(String billCodeSub) {
		this.billCodeSub = billCodeSub;
	}

	public int getPieceNum() {
		return pieceNum;
	}

	public void setPieceNum(int pieceNum) {
		this.pieceNum = pieceNum;
	}

	public String getSettlementWeight() {
		return settlementWeight;
	}

	public void setSettlementWeight(String settlementWeight) {
		this.settlementWeight = settlementWeight;
	}

	public String getSaveBillCodeSub() {
		return saveBillCodeSub;
	}

	public void setSaveBillCodeSub(String saveBillCodeSub) {
		this.saveBillCodeSub = saveBillCodeSub;
	}

}
