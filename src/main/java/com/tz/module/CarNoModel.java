/*
 * Plain bean holding one truck number, its document id and a Long key. The three-argument
 * constructor sets them in that order.
 */
package com.tz.module;

/*
 * 车牌号的实体类,由greenDAO的CarNoModelDao映射到CAR_NO_MODEL表
 */
public class CarNoModel {
	private Long id;//主键
	private String truckNumber;//车牌号
	private String documentId;//单号

	/**
	 * Leaves every field null.
	 */
	public CarNoModel() {

	}

	public CarNoModel(Long id, String truckNumber, String documentId) {
		this.id = id;
		this.truckNumber = truckNumber;
		this.documentId = documentId;
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTruckNumber() {
		return truckNumber;
	}
	public void setTruckNumber(String truckNumber) {
		this.truckNumber = truckNumber;
	}
	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
}
