/*
 * Serializable pair of a bill number and an integer data type, with plain getters and setters.
 */
package com.tz.entity;

import java.io.Serializable;

public class DialogShowList implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private String billCode;// 票号码
	private int dataType;// 数据类型
	public String getBillCode() {
		return billCode;
	}
	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	
	
}
