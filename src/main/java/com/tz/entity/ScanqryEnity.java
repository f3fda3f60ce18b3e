/*
 * Data holder for scan query results: the site and date of a check, plus a bill's code, scan site,
 * expected and scanned piece counts, their difference and the scan type.
 */
package com.tz.entity;

/**
 * 扫描查询提示node
 */
public class ScanqryEnity {
	/**
	 * The three check fields start as empty strings, so their getters return empty text rather
	 * than null before any setter runs.
	 */
	private String CHECK_SITE_CODE="";
	private String CHECK_SITE_NAME="";
	private String CHECK_DATE="";
	public String getCHECK_SITE_CODE() {
		return CHECK_SITE_CODE;
	}
	public void setCHECK_SITE_CODE(String cHECK_SITE_CODE) {
		CHECK_SITE_CODE = cHECK_SITE_CODE;
	}
	public String getCHECK_SITE_NAME() {
		return CHECK_SITE_NAME;
	}
	public void setCHECK_SITE_NAME(String cHECK_SITE_NAME) {
		CHECK_SITE_NAME = cHECK_SITE_NAME;
	}
	public String getCHECK_DATE() {
		return CHECK_DATE;
	}
	public void setCHECK_DATE(String cHECK_DATE) {
		CHECK_DATE = cHECK_DATE;
	}

	//扫描查询
	private String billCode;
	/**
	 * Unlike the check fields, these strings and ScanType start as null, and the counts start at
	 * 0.
	 */
	private String scanSite;
	private int pieceNumber;
	private int scanPieceNumber;
	/**
	 * Stored as given; setting pieceNumber or scanPieceNumber does not recompute it, so for 10
	 * expected and 7 scanned the caller must set 3 itself.
	 */
	private int differencePiece;
	public String getBillCode() {
		return billCode;
	}
	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}
	public String getScanSite() {
		return scanSite;
	}
	public void setScanSite(String scanSite) {
		this.scanSite = scanSite;
	}
	public int getPieceNumber() {
		return pieceNumber;
	}
	public void setPieceNumber(int pieceNumber) {
		this.pieceNumber = pieceNumber;
	}
	public int getScanPieceNumber() {
		return scanPieceNumber;
	}
	public void setScanPieceNumber(int scanPieceNumber) {
		this.scanPieceNumber = scanPieceNumber;
	}
	public int getDifferencePiece() {
		return differencePiece;
	}
	public void setDifferencePiece(int differencePiece) {
		this.differencePiece = differencePiece;
	}
	/**
	 *  扫描类型
	 */
	private String ScanType;

	public String getScanType() {
		return ScanType;
	}
	public void setScanType(String scanType) {
		ScanType = scanType;
	}

}
