package com.tz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.CompanyServer;

/** Base of the app's tests: one stand-in company server per sandbox, the app's tz.server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final CompanyServer server;
	static {
		try {
			server = CompanyServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("tz.server", server.url());
	}

	@Before
	public void soundsPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Runs the main looper until the condition holds (background threads do the network work), at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		return org.robolectric.Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}
}
