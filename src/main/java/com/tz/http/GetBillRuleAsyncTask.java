/*
 * Common-server task that parses the decoded reply as a JGFilter holding a list of BillRule, using
 * the shared Gson from GsonTools.
 */
package com.tz.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tz.entity.BillRule;
import com.tz.utils.GsonTools;
import com.tz.utils.JGFilter;

import java.lang.reflect.Type;
import java.util.List;

public class GetBillRuleAsyncTask<T> extends CommonAbsHttpAsyncTask<T> {

    public GetBillRuleAsyncTask(AbsHttpCallback<T> callback) {
        super(callback);
    }

    @Override
    public JGFilter<T> parseData(String json) {
        Gson gson = GsonTools.getGson();
        // The anonymous TypeToken keeps the generic list type for Gson.
        Type type = new TypeToken<JGFilter<List<BillRule>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }
}
