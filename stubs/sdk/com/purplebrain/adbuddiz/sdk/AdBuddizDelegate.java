// Stand-in for the AdBuddiz SDK: hears what happens to its ads.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	void didCacheAd();

	void didShowAd();

	void didFailToShowAd(AdBuddizError error);

	void didClick();

	void didHideAd();
}
