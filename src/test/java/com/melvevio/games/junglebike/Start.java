/*
 * A test that only prints. It starts the activity, installs two sharing apps, holds the throttle
 * for 240 frames and lets the bike coast for 200. It then taps back to the menu and taps RATE,
 * FACEBOOK and TWITTER, printing each started intent and the intent it shares. It asserts nothing,
 * so it fails only by an exception.
 */
package com.melvevio.games.junglebike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The app's start on the stand-in phone: plays one session, printing the log and each intent started.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void play() throws Exception {
		// Sends Robolectric's log to standard output, so the log lines print between the ==
		// markers.
		ShadowLog.stream = System.out;
		JungleBikeActivity activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		Phone phone = new Phone(activity);
		phone.install("com.facebook.katana");
		phone.install("com.twitter.android");
		JungleBike game = (JungleBike) activity.getApplicationListener();
		System.out.println("== PLAY, then the throttle held");
		// The centre of the PLAY button, as in JungleBikeTest.tapButton.
		phone.tap(0.5f, 0.365f);
		phone.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		phone.frames(240);
		System.out.println("== throttle released at " + (int) game.x + " m, " + (int) game.speed + " m/s, fuel " + (int) game.fuel);
		phone.touch(MotionEvent.ACTION_UP, 0.5f, 0.5f);
		phone.frames(200);
		System.out.println("== tap on the game-over screen");
		// Any tap on the game-over screen returns to the menu, where the loop below presses the
		// other buttons.
		phone.tap(0.5f, 0.5f);
		// RATE, FACEBOOK, TWITTER
		for(int button = 1; button <= 3; button++) {
			phone.tap(0.5f, 0.365f + 0.15f * button);
			Intent started = shadowOf(activity).getNextStartedActivity();
			System.out.println("== started " + started.getAction() + " " + started.getDataString() + " " + started.getExtras());
			Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
			if(shared != null)
				System.out.println("== sharing " + shared.getExtras());
		}
	}
}
