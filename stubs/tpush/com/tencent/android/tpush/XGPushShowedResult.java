package com.tencent.android.tpush;

/** Stand-in for the XG push SDK's shown-notification result (see XGPushBaseReceiver). */
public class XGPushShowedResult {
	private final String title;
	private final String content;

	XGPushShowedResult(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
