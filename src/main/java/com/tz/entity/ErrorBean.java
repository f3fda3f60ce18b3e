/*
 * Holder for one error record. It carries two separate error-code fields, the failing fields and
 * message, plus a field name, object, SQL result, table name, id list and bill code, each stored
 * as a String behind its own accessor.
 */
package com.tz.entity;

public class ErrorBean {
	private String Code;//错误码
	
	/**
	 * Independent of Code; setting one never changes the other.
	 */
	private String ErrorCode;//错误码
	
	private String ErrorFields;//错误字段
	
	private String ErrorMsg;//错误信息
	
	/**
	 * This field and the ones below are stored exactly as set; nothing in the class fills or
	 * checks them, so each stays null until its setter runs.
	 */
	private String Field;
	
	private String Obj;
	
	private String Result_sql;
	
	private String TableName;
	
	private String UUIDS;
	
	private String BILL_CODE;

	

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorFields() {
		return ErrorFields;
	}

	public void setErrorFields(String errorFields) {
		ErrorFields = errorFields;
	}

	public String getErrorMsg() {
		return ErrorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		ErrorMsg = errorMsg;
	}

	public String getField() {
		return Field;
	}

	public void setField(String field) {
		Field = field;
	}

	public String getObj() {
		return Obj;
	}

	public void setObj(String obj) {
		Obj = obj;
	}

	public String getResult_sql() {
		return Result_sql;
	}

	public void setResult_sql(String result_sql) {
		Result_sql = result_sql;
	}

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		TableName = tableName;
	}

	public String getUUIDS() {
		return UUIDS;
	}

	public void setUUIDS(String uUIDS) {
		UUIDS = uUIDS;
	}

	public String getBILL_CODE() {
		return BILL_CODE;
	}

	public void setBILL_CODE(String bILL_CODE) {
		BILL_CODE = bILL_CODE;
	}
	
}
