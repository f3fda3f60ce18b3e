/*
 * Shows a supplied camera's preview on this surface. The holder callback restarts the preview
 * whenever the surface is created or changes, sends frames to previewCb and starts one autofocus
 * pass with autoFocusCb. The view never opens or releases the camera; the caller owns it.
 */
package com.tz.views;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览界面，预览帧交给previewCb解码
 */
public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	Camera camera;
	PreviewCallback previewCb;
	AutoFocusCallback autoFocusCb;

	public MySurfaceView(Context context, Camera camera, PreviewCallback previewCb, AutoFocusCallback autoFocusCb) {
		super(context);
		this.camera = camera;
		this.previewCb = previewCb;
		this.autoFocusCb = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// Stopping first lets setPreviewDisplay be called again after a surface change;
			// stopping a preview that is not running does nothing.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			// Rotates the preview 90 degrees so it displays upright in portrait.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(previewCb);
			camera.startPreview();
			camera.autoFocus(autoFocusCb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
