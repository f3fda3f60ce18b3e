/*
 * Base callback bound to a Context. The error hooks show a short Toast through the application
 * context, onSuccess and onSuccessDataNull are left to subclasses, and onFail and onEndDoNext do
 * nothing unless overridden.
 */
package com.tz.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.tz.entity.ErrorBean;
import com.tz.utils.JGFilter;

import java.util.List;

public abstract class AbsHttpCallback<E> implements HttpRequestCallback<E> {

	Context context;

	public AbsHttpCallback(Context context) {
		this.context = context;
	}

	/**
	 * False for non-Activity contexts and below API 17 (where isDestroyed is missing), so in those
	 * cases results are always delivered.
	 */
	public boolean isContextExit() {
		return context instanceof Activity
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& (((Activity) context).isDestroyed() || ((Activity) context)
						.isFinishing());
	}

	@Override
	public abstract void onSuccess(JGFilter<E> ne);

	@Override
	public abstract void onSuccessDataNull(String message);

	@Override
	public void onFail(List<ErrorBean> errorBean) {
	}

	@Override
	public void onServerError(int stauts, String message) {
		Toast.makeText(context.getApplicationContext(), message + stauts,
				Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onException(int stauts, String message) {
		Toast.makeText(context.getApplicationContext(), message,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBusiError(int stauts, String message) {
		// Status 3 gets a fixed message; other statuses keep the server message unless it is
		// empty. The status is appended, so status 7 with no message shows the fallback text
		// followed by 7.
		switch (stauts) {
		case 3:
			message = "员工码或密码错误:";
			break;
		default:
			if (TextUtils.isEmpty(message)) {
				message = "业务错误:";
			}
		}
		Toast.makeText(context.getApplicationContext(), message + stauts,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEndDoNext() {
	}
}
