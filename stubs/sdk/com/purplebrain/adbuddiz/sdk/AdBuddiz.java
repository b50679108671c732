// Stand-in for the AdBuddiz SDK: caches one full-screen ad, and shows it to the delegate.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	/**
	 * Caches instantly and calls back at once, whereas the real SDK fetches in the background.
	 */
	public static void cacheAds(Activity activity) {
		cached = true;
		delegate.didCacheAd();
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if(!cached) {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
			return;
		}
		cached = false;
		delegate.didShowAd();
		delegate.didHideAd();
	}
}
