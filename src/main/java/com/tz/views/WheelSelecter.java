/*
 * Draws a vertical, endless wheel of 24 hour labels and lets the user drag it to pick one. init
 * sizes the text and derives the row height; onMeasure stores the size that onDraw centers on;
 * onDraw paints the label at centerIndex between two lines, with its neighbours above and below;
 * onTouchEvent turns the drag distance into whole rows and wraps centerIndex into 0 to 23.
 * getIndex and setIndex read and set that index.
 */
package com.tz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class WheelSelecter extends View {

	Paint mPaint;
	/**
	 * mY is the Y of the touch-down; mDistance is the drag offset from it in pixels.
	 */
	int mY, mDistance;
	int textHeight = 0;
	// 居中时候的偏移量
	int offsetY = 0;
	Paint.FontMetrics fm;
	int timeOffset = 0;
	/**
	 * Index at touch-down; every move is measured from it, not from the previous move.
	 */
	int cur = 0;
	int width,height;
	String[] hours = { "00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
			"06:00", "07:00", "08:00", "09:00", "10:00", "11:00", "12:00",
			"13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00",
			"20:00", "21:00", "22:00", "23:00" };
	int before = 0;
	int after = 0;
	int centerIndex = 0;

	public WheelSelecter(Context context) {
		super(context);
		init();
	}

	public WheelSelecter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("123",widthMeasureSpec+"  asdfasdf "+heightMeasureSpec);
		width = measure(widthMeasureSpec);
		height = measure(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Uses the size given by the parent for EXACTLY and AT_MOST, and falls back to 100 pixels when
	 * unconstrained.
	 */
	private int measure(int mSpec) {
		int mode = MeasureSpec.getMode(mSpec);
		int result = MeasureSpec.getSize(mSpec);
		switch (mode) {
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.AT_MOST:
			break;
		case MeasureSpec.UNSPECIFIED:
			result = 100;
			break;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.argb(153, 191, 239, 255));
		
		// The two lines bracket the center row, half a row height above and below the middle.
		canvas.drawLine(0, height/2 - textHeight/2, width, height/2 - textHeight/2, mPaint);
		canvas.drawLine(0, height/2 + textHeight/2, width, height/2 + textHeight/2, mPaint);
		

		// 先画居中的字符串
		// 有了偏移量
		mPaint.setColor(Color.BLACK);
		canvas.drawText(hours[centerIndex], this.width / 2, this.height / 2
				+ offsetY, mPaint);

		// 画上面
		if ((centerIndex - 1) < 0)
			before = 23;
		else
			before = centerIndex - 1;
		mPaint.setColor(Color.argb(0x55, 0x00, 0x00, 0x00));
		canvas.drawText(hours[before], this.width / 2, this.height / 2
				+ offsetY - textHeight, mPaint);
		

		// 画下面
		if ((centerIndex + 1) <= 23)
			after = centerIndex + 1;
		else
			after = 0;
		canvas.drawText(hours[after], this.width / 2, this.height / 2
				+ offsetY + textHeight, mPaint);
		
		
	}

	/**
	 * 初始化
	 */
	private void init() {
		setClickable(true);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(40);
		fm = mPaint.getFontMetrics();
		// Row height is the full font span; each drag of that many pixels moves the wheel one
		// label.
		this.textHeight = (int) (fm.bottom - fm.top);
		// Baseline shift that puts the middle of the text box on the point it is drawn at;
		// fm.bottom lies below the baseline, so it is subtracted.
		offsetY = (int) (this.textHeight / 2 - fm.bottom);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// 拖动一次的值
			mY = (int) event.getY();
			// 按下已经在显示的时候

			cur = this.centerIndex;

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mDistance = (int) (event.getY() - mY);
			// 滑动的距离换算成移动的格数
			timeOffset = (mDistance / textHeight);

			centerIndex = cur - timeOffset;

			// 如果到达边界，就循环起来
			centerIndex = centerIndex > 23 ? centerIndex % 24 : centerIndex;
			// Example: cur 1 dragged down two rows gives -1, which wraps to 23; the line above
			// wraps values past 23 back from 0.
			centerIndex = centerIndex < 0 ? (centerIndex % 24 + 24) % 24 : centerIndex;
			this.invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mDistance = 0;
		}
		return true;
	}

	public int getIndex() {
		return centerIndex;
	}

	/**
	 * The new index appears at the next draw.
	 */
	public void setIndex(int centerIndex) {
		this.centerIndex = centerIndex;
	}
}
