/*
 * Plain record of one shared setting, made of an integer key with a name, a value and a
 * description, all read and written through getters and setters with no checks.
 */
package com.tz.entity;

public class BillRule {

	private int _id;//主键 
	private String SHARE_NAME;//共享NAME
	private String SHARE_VALUE;//共享value
	private String SHARE_DESC;//备注
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getSHARE_NAME() {
		return SHARE_NAME;
	}
	public void setSHARE_NAME(String sHARE_NAME) {
		SHARE_NAME = sHARE_NAME;
	}
	public String getSHARE_VALUE() {
		return SHARE_VALUE;
	}
	public void setSHARE_VALUE(String sHARE_VALUE) {
		SHARE_VALUE = sHARE_VALUE;
	}
	public String getSHARE_DESC() {
		return SHARE_DESC;
	}
	public void setSHARE_DESC(String sHARE_DESC) {
		SHARE_DESC = sHARE_DESC;
	}
	
}
