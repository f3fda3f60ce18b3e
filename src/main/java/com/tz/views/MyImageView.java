/*
 * ImageView that draws a 2-pixel outline over its image. The outline is light grey for status 1
 * and dark grey for any other non-zero status. setBackgroundStatus invalidates the view so the
 * change shows on the next draw.
 */
package com.tz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 签收照片位：状态0空位，1“添加”占位（浅色框），2已有照片（深色框）
 */
public class MyImageView extends ImageView {
	private int backgroundStatus;
	private Paint paint = new Paint();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	public int getBackgroundStatus() {
		return backgroundStatus;
	}

	public void setBackgroundStatus(int status) {
		backgroundStatus = status;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundStatus != 0) {
			paint.setColor(backgroundStatus == 1 ? Color.LTGRAY : Color.DKGRAY);
			// Inset by 1 so the centred 2-pixel stroke, covering pixels 0 to 2, stays inside the
			// bounds.
			canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
		}
	}
}
