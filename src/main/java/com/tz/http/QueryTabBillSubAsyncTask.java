/*
 * Parses a JSON response into a JGFilter holding a list of BillCodeSubEntity, passing the callback
 * to CommonAbsHttpAsyncTask.
 */
package com.tz.http;

import com.google.gson.reflect.TypeToken;
import com.tz.entity.BillCodeSubEntity;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;

import java.util.List;

public class QueryTabBillSubAsyncTask<T> extends CommonAbsHttpAsyncTask<T> {

	public QueryTabBillSubAsyncTask(AbsHttpCallback<T> callback) {
		super(callback);
	}
	
	/**
	 * The anonymous TypeToken keeps the full generic type for Gson, but the cast is unchecked: T
	 * must be List<BillCodeSubEntity>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JGFilter<T> parseData(String data) {
		return (JGFilter<T>) GsonTools.getGson().fromJson(data,
				new TypeToken<JGFilter<List<BillCodeSubEntity>>>() {
				}.getType());
	}
}
