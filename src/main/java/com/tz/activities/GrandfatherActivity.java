/*
 * Base activity whose destroy() closes the screen by calling finish().
 */
package com.tz.activities;

import android.app.Activity;

/**
 * 大部分界面的基类
 */
public class GrandfatherActivity extends Activity {

	/** 关闭当前界面 */
	public void destroy() {
		finish();
	}
}
