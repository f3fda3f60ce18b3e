package com.tz.utils;

/**
 * 公共接口的method参数,取常量名
 */
public enum SQLMethEnum {
	qryDATABASE_INTERFACE,//执行查询SQL
	saveTAB_TABLESData//保存表数据
}
