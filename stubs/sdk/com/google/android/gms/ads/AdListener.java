// Stand-in for the Google Mobile Ads SDK: hears how an ad's load went.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
