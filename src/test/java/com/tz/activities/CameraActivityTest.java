/*
 * Runs the pickup screen's camera scanner end to end by feeding made-up preview frames straight
 * into the camera's preview callback. The frame helper paints a white picture of the camera's
 * preview size and, when given a code, draws a Code 128 barcode across its middle half. The test
 * sends a blank frame first, which must leave the scanner open. It then sends a barcode frame,
 * which must close the scanner with a result. That result is handed back to the pickup screen,
 * where it must appear as a list row and as one GET_TABLE row.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.tz.tzky.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class CameraActivityTest extends ScanScreenTestCase {

	/** A grey (Y800) preview frame of the camera's preview size, showing `code` as a Code 128 barcode if not null. */
	private static byte[] frame(Camera camera, String code) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] y = new byte[size.width * size.height];
		// Every pixel starts at full brightness, so only the drawn bars come out dark.
		Arrays.fill(y, (byte) 255);
		if (code != null) {
			// The barcode fills the whole width and half the height; for a 480-row preview it
			// spans 240 rows.
			BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, size.height / 2);
			for (int r = 0; r < bars.getHeight(); r++) {
				for (int c = 0; c < bars.getWidth(); c++) {
					// Rows are shifted down by a quarter of the height to centre the bars (rows
					// 120 to 359 of 480). Light modules copy the first row's pixel, which is never
					// overwritten and stays white.
					y[(r + size.height / 4) * size.width + c] = bars.get(c, r) ? 0 : y[c];
				}
			}
		}
		return y;
	}

	@Test
	public void previewFrameWithABarcodeReturnsItsCodeToThePickupScreen() throws Exception {
		GetPackageActivity screen = openOperation("收件扫描", GetPackageActivity.class);
		((EditText) screen.findViewById(R.id.activity_recive_package_receiver)).setText("张三");
		screen.findViewById(R.id.activity_recive_package_camera_bar).performClick();
		// The request intent is captured before started() consumes it, so it can be passed back to
		// receiveResult below.
		Intent ask = shadowOf(screen).peekNextStartedActivity();
		CameraActivity scanner = started(screen, CameraActivity.class);
		SurfaceView preview = (SurfaceView) ((FrameLayout) scanner.findViewById(R.id.fl)).getChildAt(0);
		// Each callback registered on the fake holder is fired by hand, so the scanner reacts as
		// if its preview surface had just appeared.
		for (SurfaceHolder.Callback surface : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			surface.surfaceCreated(preview.getHolder());
		}
		// A frame with no barcode must not end the scan.
		shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, null));
		assertFalse(scanner.isFinishing());
		shadowOf(scanner.camera).invokePreviewCallback(frame(scanner.camera, "H66000001"));
		assertTrue(scanner.isFinishing());
		assertEquals(10002, shadowOf(scanner).getResultCode());
		// Robolectric does not pass results between activities, so the scanner's result goes back
		// by hand; idling the main looper then runs the pickup screen's posted list refresh.
		shadowOf(screen).receiveResult(ask, 10002, shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("张三 H66000001"),
				rows((ListView) screen.findViewById(R.id.activity_recive_package_list_orders)));
		assertEquals(1, count("select count(*) from GET_TABLE where billCode='H66000001'"));
	}
}
