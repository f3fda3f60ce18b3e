/*
 * Title bar view that inflates its layout into itself and forwards taps on the left area, the
 * right button and the title to the one OnTitleClickListener set through setOnTitleClickListener.
 */
package com.tz.views.tabView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.listener.OnTitleClickListener;
import com.tz.tzky.R;

/**
 * 标题栏：左边返回区、中间标题、右边按钮
 */
public class TabView extends LinearLayout implements View.OnClickListener {
	public TextView mTvTitle;
	public TextView mImgRight;
	private View mLeft;
	private OnTitleClickListener listener;

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
		mLeft = findViewById(R.id.llLeft);
		mTvTitle = (TextView) findViewById(R.id.textTitle);
		mImgRight = (TextView) findViewById(R.id.imgRight);
		mLeft.setOnClickListener(this);
		mTvTitle.setOnClickListener(this);
		mImgRight.setOnClickListener(this);
	}

	public void setOnTitleClickListener(OnTitleClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are ignored. Any view other than the left area and
		// the right button counts as a title tap, and here that is the title.
		if (listener == null) return;
		if (v == mLeft) {
			listener.onLeftButtonClick();
		} else if (v == mImgRight) {
			listener.onRightButtonClick();
		} else {
			listener.onTitleClick();
		}
	}
}
