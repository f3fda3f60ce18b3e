/*
 * Pairs a SQL statement's text with the values bound to its placeholders.
 */
package com.tz.db;

import java.util.List;

public interface ISql {
	// 获取sql语句
	public String getSqlText();

	// 获取参数
	public List<Object> getBindValues();
}
