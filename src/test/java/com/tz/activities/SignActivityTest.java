/*
 * Tests the sign-for screen: a waybill is scanned or typed, signer and remark are entered, and
 * photos are taken through the camera helper of ScanScreenTestCase. A first save records the sign
 * locally, and a further save uploads it. Photo slots are read through MyImageView's background
 * status, which these tests show as 2 for a filled slot and 1 for an empty one. The checks cover
 * the local SIGN_TABLE record and its picture names, the server's scan text and uploaded files,
 * deleting a photo by long press, and refusals for missing fields, invalid codes and repeated
 * signs.
 */
package com.tz.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.tz.service.GlobalFuc;
import com.tz.tzky.R;
import com.tz.views.MyImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignActivityTest extends ScanScreenTestCase {
	private SignActivity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private int slot(int id) {
		// In these tests 2 means the slot holds a photo and 1 means it is empty.
		return ((MyImageView) screen.findViewById(id)).getBackgroundStatus();
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.activity_package_sign_list);
	}

	private void save() {
		screen.findViewById(R.id.activity_package_sign_save).performClick();
	}

	@Test
	public void signForWithPhotosUploadsTheRecordAndItsPhotos() throws Exception {
		screen = openOperation("签收操作", SignActivity.class);
		scan("H63000001");
		type(R.id.activity_package_sign_man, "王小二");
		type(R.id.activity_package_sign_mark, "门卫代收");
		photo(screen);
		photo(screen);
		// Two photos fill the first two slots and leave the third one empty.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(slot(R.id.activity_package_sign_iv1),
				slot(R.id.activity_package_sign_iv2), slot(R.id.activity_package_sign_iv3)));
		save();
		assertEquals(Collections.singletonList("H63000001 王小二"), rows(list()));
		// Pictures are named after the waybill plus their slot number, and an unused slot is
		// stored as an empty name.
		assertEquals(1, count("select count(*) from SIGN_TABLE where billCode='H63000001' and signName='王小二'"
				+ " and signRemark='门卫代收' and picOne='H63000001-1.jpg' and picTwo='H63000001-2.jpg' and picThree=''"));
		// After the save the first slot reads empty again, so the form is reset for the next sign.
		assertEquals(1, slot(R.id.activity_package_sign_iv1));
		// Saving with the form empty uploads the pending row, so the list drains and the record's
		// upload flag becomes 1.
		save();
		waitFor(() -> list().getCount() == 0);
		assertEquals(1, count("select count(*) from SIGN_TABLE where is_upload=1"));
		assertEquals("已签收,签收人王小二", serverScan("签收", "H63000001"));
		// The toast reports the last of the two uploaded pictures.
		assertEquals("H63000001-2.jpg 上传结果:1", ShadowToast.getTextOfLatestToast());
		assertEquals("[{FILE_NAME=H63000001-1.jpg}, {FILE_NAME=H63000001-2.jpg}]",
				server.rows("select FILE_NAME from TAB_UPLOAD_FILE where FILE_TYPE='img0' and FILE_NAME like 'H63000001%' order by FILE_NAME").toString());
	}

	@Test
	public void longPressDeletesAPhotoAndIncompleteOrRepeatedSignsAreRefused() throws Exception {
		screen = openOperation("签收操作", SignActivity.class);
		shadowOf(screen).clickMenuItem(R.id.camera);
		// A photo needs a waybill code first, so this camera request is refused.
		assertEquals("运单号为空，无法拍照", ShadowToast.getTextOfLatestToast());
		type(R.id.activity_package_sign_order_num, "H63000011");
		photo(screen);
		File second = photo(screen);
		screen.findViewById(R.id.activity_package_sign_iv1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the delete on slot 1 removes the second photo's file. Slot 1 stays filled and
		// slot 2 empties.
		assertFalse(second.exists());
		assertEquals(2, slot(R.id.activity_package_sign_iv1));
		assertEquals(1, slot(R.id.activity_package_sign_iv2));
		save();
		assertEquals("签收人或运单号为空，无法保存", ShadowToast.getTextOfLatestToast());
		type(R.id.activity_package_sign_man, "王小二");
		save();
		assertEquals(1, count("select count(*) from SIGN_TABLE where picTwo=''"));
		// The photo that remains is kept in signFolder under the name stored in picOne.
		assertTrue(new File(GlobalFuc.signFolder, query("select picOne from SIGN_TABLE")).exists());
		type(R.id.activity_package_sign_order_num, "H63000011");
		type(R.id.activity_package_sign_man, "王小二");
		// A second sign for the same waybill is refused, and the list keeps its one row.
		save();
		assertEquals("该运单已签收", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());
	}

	@Test
	public void photosOfAnInvalidWaybillGoAndThoseOfARefusedSignStay() throws Exception {
		screen = openOperation("签收操作", SignActivity.class);
		type(R.id.activity_package_sign_order_num, "12345");
		type(R.id.activity_package_sign_man, "王小二");
		File invalid = photo(screen);
		save();
		assertEquals("请输入8位或10位", ShadowToast.getTextOfLatestToast());
		// A save refused for an invalid code deletes the photo taken for it and empties its slot.
		assertFalse(invalid.exists());
		assertEquals(1, slot(R.id.activity_package_sign_iv1));
		type(R.id.activity_package_sign_order_num, "H63000021");
		// This save records H63000021, so the next attempt on it is a repeat.
		save();
		type(R.id.activity_package_sign_order_num, "H63000021");
		type(R.id.activity_package_sign_man, "王小二");
		photo(screen);
		save();
		assertEquals("该运单已签收", ShadowToast.getTextOfLatestToast());
		photo(screen);
		// The refused repeat keeps its photo, so the next one fills slot 2 and the third slot
		// stays empty.
		assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(slot(R.id.activity_package_sign_iv1),
				slot(R.id.activity_package_sign_iv2), slot(R.id.activity_package_sign_iv3)));
	}
}
