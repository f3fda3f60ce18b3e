package com.tz.ztky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tz.AppTestCase;
import com.tz.tzky.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void appStartsWithLoginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_username).getVisibility());
		assertTrue(login.findViewById(R.id.activity_login_login).isShown());
	}
}
