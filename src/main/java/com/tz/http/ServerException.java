/*
 * Checked exception for server-side failures, with an optional detail message.
 */
package com.tz.http;

public class ServerException extends Exception {
	
	private static final long serialVersionUID = 1L;


	public ServerException() {
		super();
	}


	public ServerException(String detailMessage) {
		super(detailMessage);
	}

}
