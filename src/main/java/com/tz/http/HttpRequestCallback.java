/*
 * Result hooks that the task classes call on the UI thread. AbsHttpAsyncTask picks one by status,
 * CommonAbsHttpAsyncTask uses onSuccess, onBusiError and onFail, and both finish with onEndDoNext.
 */
package com.tz.http;

import com.tz.entity.ErrorBean;
import com.tz.utils.JGFilter;

import java.util.List;

public interface HttpRequestCallback<E> {

	/**
	 * 成功回调
	 */
	public  void onSuccess(JGFilter<E> message);

	/**
	 * 错误回调
	 * @param list
	 */
	public  void onFail(List<ErrorBean> list);
	
	/**
	 * 成功但Data为Null 的情况
	 */
	public  void onSuccessDataNull(String message);
	
	/**
	 * 服务器错误回调
	 */
	public  void onServerError(int stauts, String message);
	/**
	 * 异常错误回调
	 */
	public  void onException(int stauts, String message);

	/**
	 * 业务错误回调
	 */
	public  void onBusiError(int status, String message);

	/**
	 * 结束该做的事情
	 */
	public  void onEndDoNext();
}
