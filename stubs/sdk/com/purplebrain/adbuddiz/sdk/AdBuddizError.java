// Stand-in for the AdBuddiz SDK: why an ad was not shown.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	/**
	 * The real enum has more values.
	 */
	NO_AD_CACHED
}
