/*
 * Gson target for server replies. One instance carries whichever of the two reply shapes arrived,
 * and the other fields stay at their defaults. T is the payload type for both data and DATABASE.
 */
package com.tz.utils;

import com.google.gson.annotations.SerializedName;
import com.tz.entity.ErrorBean;

import java.util.List;

/**
 * 服务器返回的数据:stauts/msg/data(旧接口),DATABASE/ErrorList(公共接口)
 */
public class JGFilter<T> {
	/**
	 * Gson matches JSON keys to field names, so the spelling stauts must match the key sent.
	 */
	private int stauts;
	private String msg;
	private T data;
	private T DATABASE;
	@SerializedName("ErrorList")
	private List<ErrorBean> errorList;

	public int getStauts() {
		return stauts;
	}

	public void setStauts(int stauts) {
		this.stauts = stauts;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public T getDATABASE() {
		return DATABASE;
	}

	public List<ErrorBean> getErrorList() {
		return errorList;
	}
}
