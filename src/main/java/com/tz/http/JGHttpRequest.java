/*
 * getJson builds a PostMethod from the map, runs it on the static client and turns a non-200
 * status into ServerException. It returns the connection to the multi-threaded manager whether the
 * call succeeds or throws.
 */
package com.tz.http;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * 以表单方式POST参数(UTF-8),返回服务器应答内容。
 * 共用一个HttpClient,登录后的会话cookie在之后的请求中一直带上。
 */
public class JGHttpRequest {
	private static final HttpClient client = new HttpClient(new MultiThreadedHttpConnectionManager());

	static {
		// Both timeouts are in milliseconds: 10 s to connect and 30 s waiting for data on the
		// socket.
		client.getHttpConnectionManager().getParams().setConnectionTimeout(10000);
		client.getHttpConnectionManager().getParams().setSoTimeout(30000);
	}

	/**
	 * @throws ServerException HTTP状态码不是200时,消息为状态码
	 */
	public static String getJson(String url, Map<String, String> params) throws ServerException, IOException {
		PostMethod post = new PostMethod(url);
		post.getParams().setContentCharset("UTF-8");
		for (Map.Entry<String, String> e : params.entrySet()) {
			post.addParameter(e.getKey(), e.getValue());
		}
		try {
			int status = client.executeMethod(post);
			// Any status other than exactly 200 is reported as failure, including other 2xx codes
			// such as 204.
			if (status != 200) {
				throw new ServerException(String.valueOf(status));
			}
			return new String(post.getResponseBody(), "UTF-8");
		} finally {
			// Runs on return and on throw, so the pooled connection is never held.
			post.releaseConnection();
		}
	}
}
