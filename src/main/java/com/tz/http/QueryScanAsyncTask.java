/*
 * Parses a scan-query JSON response into a JGFilter holding a list of ScanqryEnity; the callback
 * goes to AbsHttpAsyncTask.
 */
package com.tz.http;

import com.google.gson.reflect.TypeToken;
import com.tz.entity.ScanqryEnity;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;

import java.util.List;

public class QueryScanAsyncTask<T> extends AbsHttpAsyncTask<T> {

	public QueryScanAsyncTask(AbsHttpCallback<T> callback) {
		super(callback);
	}

	/**
	 * The cast is unchecked, so T must be List<ScanqryEnity>; a mismatch surfaces only when the
	 * payload is read.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JGFilter<T> parseData(String data) {
		return (JGFilter<T>) GsonTools.getGson().fromJson(data,
				new TypeToken<JGFilter<List<ScanqryEnity>>>() {
				}.getType());
	}
	
}
