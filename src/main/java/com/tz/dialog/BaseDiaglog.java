/*
 * Abstract dialog base that keeps the Context it was built with and, when initView runs, installs
 * the view returned by getContentViewID as its content.
 */
package com.tz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class BaseDiaglog extends Dialog {

	public BaseDiaglog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		
	}
	Context context;
	
	public void initView(){
		setContentView(getContentViewID());
	}
	
	abstract View getContentViewID();
 
	
}
