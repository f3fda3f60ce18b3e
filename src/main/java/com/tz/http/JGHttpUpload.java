/*
 * Uploads one local file by multipart POST in two ways. uploadFile uses commons-httpclient with a
 * FilePart named after the file, and succeeds only on status 200 with a body that reads true.
 * uploadFile3 writes the multipart body by hand over HttpURLConnection under the field name img,
 * and succeeds on status 200 alone. Both return false, rather than throwing, for a missing file
 * and for the exceptions they catch.
 */
package com.tz.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;

public class JGHttpUpload {
	public static final String SUCCESS = "1";

	public static final String FAILURE = "0";

	/**
	 * 1000 * 100000 = 100,000,000 ms, about 27.8 hours; used only as the connect and read timeout
	 * in uploadFile3.
	 */
	private static final int TIME_OUT = 1000 * 100000;
	private static final String CHARSET = "utf-8";
	private static final String TAG = JGHttpUpload.class.getSimpleName();

	/**
	 *
	 * @param filePath
	 *            需要上传的文件,文件全路径
	 * @param uploadUrl
	 *            请求参数URL
	 *
	 * @return 服务器返回 true 时为 true
	 */
	public static boolean uploadFile(String filePath, String uploadUrl) {
		boolean flag = false;
		Log.i(TAG, "\u9365\u5267\u5896\u6d93\u5a41\u7d36url:" + uploadUrl);
		// Created before the try so the finally block can release its connection on every return
		// path.
		PostMethod filePost = new PostMethod(uploadUrl);
		try {
			File file = new File(filePath);
			if (file.exists()) {

				Log.i(TAG, "jpg:" + file.getName());

				FilePart[] parts = { new FilePart(file.getName(), file) };
				filePost.setRequestEntity(new MultipartRequestEntity(parts,
						filePost.getParams()));

				HttpClient client = new HttpClient();
				// Sets a 10-second connect timeout; no read timeout is set here.
				client.getHttpConnectionManager().getParams()
						.setConnectionTimeout(10000);

				int status = client.executeMethod(filePost);
				Log.i(TAG, "\u7f01\u64b4\u7049\u942e\ufffd:" + status);
				if (status == 200) {
					String result = filePost.getResponseBodyAsString();
					Log.i(TAG, "\u93c2\u56e6\u6b22\u6d93\u5a41\u7d36\u6769\u65bf\u6d16\u942e\ufffd: " + result);

					// An empty body counts as failure even after status 200.
					if (TextUtils.isEmpty(result)) {
						return false;
					}
					try {
						// Only the trimmed text "true", in any letter case, gives true; a body
						// such as "1" leaves flag false.
						Boolean b = Boolean.parseBoolean(result.trim());
						if (b != null && b) {
							flag = true;
						}
					} catch (Exception e) {
						return false;
					}
				}
			}
		} catch (Exception ex) {
			return false;
		} finally {
			filePost.releaseConnection();
		}
		return flag;
	}

	/**
	 * 上传文件
	 *
	 * @param filePath
	 * @param uploadUrl
	 * @return
	 */
	public static boolean uploadFile3(String filePath, String uploadUrl) {
		// Each call gets a fresh random boundary, so it is unlikely to appear inside the file
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型

		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			File file = new File(filePath);
			// A missing file returns false before any request body is written.
			if (!file.exists()) {
				return false;
			}
			OutputStream outputSteam = conn.getOutputStream();

			DataOutputStream dos = new DataOutputStream(outputSteam);
			StringBuffer sb = new StringBuffer();
			// Part header: dash-dash plus the boundary, then the disposition and content type
			// lines, then a blank line before the raw file bytes.
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			 * filename是文件的名字，包含后缀名的 比如:abc.png
			 */

			sb.append("Content-Disposition: form-data; name=\"img\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset="
					+ CHARSET + LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(file);
			try {
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			// A CRLF ends the file content, and the boundary with a trailing "--" closes the
			// multipart body.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
					.getBytes();
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功
			 */

			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			// getResponseCode above completes the request; any status other than 200, or an
			// IOException, ends in false.
			if (res == 200) {
				return true;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
