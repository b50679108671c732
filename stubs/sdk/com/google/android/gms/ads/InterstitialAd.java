// Stand-in for the Google Mobile Ads SDK: a full-screen ad that always
// loads; showing it only logs, and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only logs, whereas the real show() opens a full-screen ad.
	 */
	public void show() {
		Log.i("InterstitialAd", "full-screen ad shown");
		loaded = false;
	}
}
