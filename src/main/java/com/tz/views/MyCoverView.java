/*
 * Draws a centred square frame whose side is three quarters of the view's width. It dims the area
 * around the frame with four rectangles and outlines the frame in green.
 */
package com.tz.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 盖在相机预览上的扫描框：框外半透明，框线绿色
 */
public class MyCoverView extends View {
	Paint paint = new Paint();

	public MyCoverView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Example: a 480x800 view gives size 360, left 60, top 220, right 420, bottom 580.
		int size = w * 3 / 4;
		int left = (w - size) / 2, top = (h - size) / 2;
		int right = left + size, bottom = top + size;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// The top, bottom, left and right bands never overlap, so no area is dimmed twice.
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, bottom, w, h, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, w, bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
