// Stand-in for the Google Mobile Ads SDK: a banner that always loads, a solid block of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.YELLOW);
	}

	public void setAdSize(AdSize size) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports success at once and synchronously, whereas the real AdView fetches over the network
	 * later.
	 */
	public void loadAd(AdRequest request) {
		listener.onAdLoaded();
	}
}
