package com.tz;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The framework's own DownloadManager.Request.setDestinationInExternalPublicDir: for an app targeting SDK 22 on
 * legacy external storage it creates any public folder. Robolectric's shadow refuses non-standard folders whatever
 * the target.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
	@RealObject
	private DownloadManager.Request request;

	@Implementation
	@Override
	protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
		return reflector(Framework.class, request).setDestinationInExternalPublicDir(dirType, subPath);
	}

	@ForType(DownloadManager.Request.class)
	interface Framework {
		@Direct
		DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath);
	}
}
