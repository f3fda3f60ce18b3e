/*
 * Serializable upload tally that records an operation type, an integer data type, the number of
 * items to upload and the number uploaded successfully.
 */
package com.tz.entity;

import java.io.Serializable;

/**
 *  上传数据的统计
 */
public class UploadStatis implements Serializable {
	private static final long serialVersionUID = 1L;
	private String operaType;// 操作类型
	private int type;// 数据类型
	private int uploadCount;// 要上传的总类
	private int upDoneCount;// 上传成功的总类
	public String getOperaType() {
		return operaType;
	}
	public void setOperaType(String operaType) {
		this.operaType = operaType;
	}
	public int getUploadCount() {
		return uploadCount;
	}
	public void setUploadCount(int uploadCount) {
		this.uploadCount = uploadCount;
	}
	public int getUpDoneCount() {
		return upDoneCount;
	}
	public void setUpDoneCount(int upDoneCount) {
		this.upDoneCount = upDoneCount;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * A fresh instance prints UploadStatis [operaType=null, type=0, uploadCount=0, upDoneCount=0],
	 * with the fields in that order.
	 */
	@Override
	public String toString() {
		return "UploadStatis [operaType=" + operaType + ", type=" + type
				+ ", uploadCount=" + uploadCount + ", upDoneCount="
				+ upDoneCount + "]";
	}
	
}
