/*
 * Holds one message's station, time, title and content as strings, set through the constructor or
 * the setters.
 */
package com.tz.module;

public class MessageModule {
	private String sendStation;
	private String sendTime;
	private String msgTitle;
	private String msgContent;
	
	/**
	 * The explicit super() only calls Object's constructor, so all four fields start null.
	 */
	public MessageModule() {
		super();
	}

	public MessageModule(String sendStation, String sendTime, String msgTitle,
			String msgContent) {

		this.sendStation = sendStation;
		this.sendTime = sendTime;
		this.msgTitle = msgTitle;
		this.msgContent = msgContent;
	}

	public String getSendStation() {
		return sendStation;
	}

	public void setSendStation(String sendStation) {
		this.sendStation = sendStation;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * Joins the four fields by concatenation; a null field prints as the word null.
	 */
	@Override
	public String toString() {
		return "MessageModule [sendStation=" + sendStation + ", sendTime="
				+ sendTime + ", msgTitle=" + msgTitle + ", msgContent="
				+ msgContent + "]";
	}
	
	
}
