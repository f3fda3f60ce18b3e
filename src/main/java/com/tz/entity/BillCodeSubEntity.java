/*
 * Serializable holder for one sub-bill record: the bill code used as the query key, its piece
 * count, class, settlement weight and sub-bill code, each exposed through a plain getter and
 * setter.
 */
package com.tz.entity;

import java.io.Serializable;

public class BillCodeSubEntity implements Serializable{
	private String BILL_CODE;// 单号 查询条件
	private int PIECE_NUMBER;// 件数
	private String CLASS;// 吨车
	/**
	 * Kept as a String, so any numeric use must parse it first.
	 */
	private String SETTLEMENT_WEIGHT;// 计费重量
	private String BILL_CODE_SUB;// 子单号
	public String getBILL_CODE() {
		return BILL_CODE;
	}
	public void setBILL_CODE(String bILL_CODE) {
		BILL_CODE = bILL_CODE;
	}
	public int getPIECE_NUMBER() {
		return PIECE_NUMBER;
	}
	public void setPIECE_NUMBER(int pIECE_NUMBER) {
		PIECE_NUMBER = pIECE_NUMBER;
	}
	public String getCLASS() {
		return CLASS;
	}
	public void setCLASS(String cLASS) {
		CLASS = cLASS;
	}
	public String getSETTLEMENT_WEIGHT() {
		return SETTLEMENT_WEIGHT;
	}
	public void setSETTLEMENT_WEIGHT(String sETTLEMENT_WEIGHT) {
		SETTLEMENT_WEIGHT = sETTLEMENT_WEIGHT;
	}
	public String getBILL_CODE_SUB() {
		return BILL_CODE_SUB;
	}
	public void setBILL_CODE_SUB(String bILL_CODE_SUB) {
		BILL_CODE_SUB = bILL_CODE_SUB;
	}
	
	

}
