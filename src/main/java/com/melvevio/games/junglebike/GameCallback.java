/*
 * JungleBike calls trackScreen and then sendMessage on each screen change, and calls sendMessage
 * alone for menu buttons.
 */
package com.melvevio.games.junglebike;

/** The game's way to its host: tracking, and numbered messages for ads, the store and sharing. */
public interface GameCallback {
	void trackScreen(String name);

	void sendMessage(int message);

	void sendEvent(String label);
}
