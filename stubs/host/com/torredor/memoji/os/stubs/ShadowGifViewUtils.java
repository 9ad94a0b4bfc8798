// Stand-in for the GIF library's native decoder, an Android-only binary that can't load on the JVM:
// setResource answers that the GIF library did not take the resource, so GifImageView falls back to
// ImageView's own setImageResource.
package com.torredor.memoji.os.stubs;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

	@Implementation
	protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
		return false;
	}
}
