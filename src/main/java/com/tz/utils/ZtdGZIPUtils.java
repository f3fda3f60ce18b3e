/*
 * Compresses a byte array to GZIP bytes, and inflates GZIP bytes back to text in the given
 * charset.
 */
package com.tz.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩与解压
 */
public class ZtdGZIPUtils {

	public static byte[] gZip(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		gzip.write(data);
		// close finishes the deflater and writes the GZIP trailer; reading bos before this would
		// give incomplete data.
		gzip.close();
		return bos.toByteArray();
	}

	/**
	 * 解压后按charset转为字符串
	 */
	public static String uncompress(byte[] data, String charset) throws IOException {
		// Throws ZipException, an IOException, if data does not start with a GZIP header.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(charset);
	}
}
