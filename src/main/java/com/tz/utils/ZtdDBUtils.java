/*
 * Reduces a server-side exception text to one readable line.
 */
package com.tz.utils;

/**
 * 数据库异常信息处理
 */
public class ZtdDBUtils {

	/**
	 * 从服务器返回的数据库异常文本中取出可读的错误信息:
	 * 取最内层异常(nested exception is ...),去掉异常类名、SQL语句和后续行;没有内容时返回""
	 */
	public static String psrseDataAccessException(String errorMsg) {
		if (errorMsg == null) {
			return "";
		}
		String msg = errorMsg;
		int i = msg.lastIndexOf("nested exception is ");
		if (i != -1) {
			msg = msg.substring(i + "nested exception is ".length());
		}
		// Example: "x; nested exception is java.sql.SQLException: Duplicate key; SQL [..]" is cut
		// after the last marker. The class-name prefix is then stripped and the text is cut before
		// "; SQL", leaving "Duplicate key".
		msg = msg.replaceFirst("^[\\w.$]+(Exception|Error):\\s*", "");
		i = msg.indexOf('\n');
		if (i != -1) {
			msg = msg.substring(0, i);
		}
		i = msg.indexOf("; SQL");
		if (i != -1) {
			msg = msg.substring(0, i);
		}
		return msg.trim();
	}
}
