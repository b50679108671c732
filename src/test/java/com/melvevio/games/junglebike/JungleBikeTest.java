/*
 * Robolectric tests that start JungleBikeActivity with AsyncTasks run inline, then drive the game
 * through Phone. Taps, held touches and frames feed libGDX input. Assertions read the view tree,
 * the game's package-private fields, started intents and Log output. launch builds a fresh
 * activity for each test. logged counts entries from the whole test, so its counts include what
 * creating the game logged.
 */
package com.melvevio.games.junglebike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.*;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.*;
import com.purplebrain.adbuddiz.sdk.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class JungleBikeTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.calbetix.hillclimbrider.freeracegame";
	private JungleBikeActivity activity;
	private RelativeLayout mainView;

	@Before
	public void launch() {
		// AsyncTasks work in the calling thread; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(JungleBikeActivity.class).setup().get();
		// Runs the tasks that setup posted, including AsyncTask results held for the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The activity's root layout: the game view is child 0 and the banner container is child
		// 1, as the first test asserts.
		mainView = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Reads a private field of JungleBikeActivity by reflection. A renamed field fails the test
	 * with NoSuchFieldException.
	 */
	private Object field(String name) throws Exception {
		Field field = JungleBikeActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	private static int logged(String message) {
		// Counts exact matches only, over every entry logged in this test, whatever the tag.
		return (int) ShadowLog.getLogs().stream().filter(log -> log.msg.equals(message)).count();
	}

	// Buttons from the top: PLAY, RATE, FACEBOOK, TWITTER.
	private Intent tapButton(Phone phone, int button) {
		// Taps the centre of button b. Its bottom is 0.58 − 0.15b of the height from the bottom,
		// and adding half of its 0.11 height gives 0.635 − 0.15b. That is 0.365 + 0.15b from the
		// top. The tap runs two frames, and the returned intent is null if nothing was started.
		phone.tap(0.5f, 0.365f + 0.15f * button);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchLaysOutGameUnderHiddenBanner() throws Exception {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertSame(((AndroidGraphics) activity.getGraphics()).getView(), mainView.getChildAt(0));
		ViewGroup banner = (ViewGroup) mainView.getChildAt(1);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		// No Phone exists yet, so the game has not been created and has sent none of its messages.
		// The banner therefore stays hidden.
		assertEquals(View.GONE, banner.getVisibility());
		// A second load does not attach the banner twice.
		((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build());
		assertEquals(1, banner.getChildCount());
	}

	@Test
	public void sessionGoesFromMenuThroughRideToGameOver() throws Exception {
		// Creating the Phone gives the game its surface, which runs create and the menu's
		// messages. The banner then shows and one interstitial is set up.
		Phone phone = new Phone(activity);
		JungleBike game = (JungleBike) activity.getApplicationListener();
		View banner = mainView.getChildAt(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1, logged("trackScreen = menu"));
		assertEquals(1, logged("init Interstitial"));
		tapButton(phone, 0);
		// Entering the ride hides the banner.
		assertEquals(View.GONE, banner.getVisibility());
		// A held touch is the throttle, and it stays down through the frames that follow until
		// ACTION_UP.
		phone.touch(MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		phone.frames(20);
		assertTrue(game.x > 0 && game.fuel < 100);
		phone.frames(200);
		phone.touch(MotionEvent.ACTION_UP, 0.5f, 0.5f);
		// The ride can end only with fuel and speed both at 0, so the gameover assertion means the
		// tank ran dry and the bike coasted to a stop.
		phone.frames(200);
		assertEquals("gameover", game.screen);
		// Game over shows exactly one full-screen ad.
		assertEquals(1, logged("full-screen ad shown"));
		phone.tap(0.5f, 0.5f);
		assertEquals("menu", game.screen);
		// The ad was shown, so the menu requests a fresh one.
		assertEquals(2, logged("init Interstitial"));
	}

	@Test
	public void rideFollowsHillsAndFuel() throws Exception {
		// Creates the game, but draws no frames, so ride is driven directly.
		new Phone(activity);
		JungleBike game = (JungleBike) activity.getApplicationListener();
		game.screen = "ride";
		// With no fuel the throttle adds nothing, so both runs below must give the same speed. At
		// speed 5 the ride cannot end.
		game.fuel = 0;
		for(float x = 0; x < 100; x++) {
			game.x = x;
			game.speed = 5;
			game.ride(0.1f, true);
			float throttled = game.speed;
			game.x = x;
			game.speed = 5;
			game.ride(0.1f, false);
			// Uphill slows, steep downhill speeds, and with no fuel the throttle does nothing.
			assertTrue(JungleBike.slope(x) > 0 ? game.speed < 5 : JungleBike.slope(x) > -0.3f || game.speed > 5);
			assertEquals(game.speed, throttled, 0);
		}
		// Stopped with fuel left, the ride goes on.
		game.x = game.speed = 0;
		// At x = 0 the slope is about +0.54, which is uphill, so speed stays clamped at 0 and only
		// the fuel left keeps the ride going.
		game.fuel = 10;
		game.ride(0.1f, false);
		assertEquals("ride", game.screen);
	}

	@Test
	public void fullScreenAdsLoadOnceAndSwitchNetworksOnFailure() throws Exception {
		// The callback object the activity handed to the game.
		GameCallback game = (GameCallback) field("callback");
		// Message 3 sent off the main thread sets up no interstitial, as the next assertion shows.
		Thread render = new Thread(() -> game.sendMessage(3));
		render.start();
		render.join();
		assertEquals(0, logged("init Interstitial"));
		game.sendMessage(3);
		game.sendMessage(4);
		// Runs whatever the messages posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		game.sendMessage(3);
		assertEquals(1, logged("init Interstitial"));
		// However often message 3 is sent, the interstitial is set up once, and one request found
		// no loaded ad to show.
		assertEquals(1, logged("... not loaded yet, skip it"));
		((AdListener) field("interstitialListener")).onAdFailedToLoad(0);
		// After the Google ad listener reports a failure, messages 3 and 4 load through AdBuddiz
		// once and show no interstitial.
		game.sendMessage(3);
		game.sendMessage(4);
		assertEquals(1, logged("loadFullAds adbuddiz"));
		assertEquals(0, logged("full-screen ad shown"));
		((AdBuddizDelegate) field("adbuddizListener")).didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		// Once AdBuddiz fails to show, message 3 sets up the interstitial again.
		game.sendMessage(3);
		assertEquals(2, logged("init Interstitial"));
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		// RATE starts a view intent for the store page.
		Intent store = tapButton(new Phone(activity), 1);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void shareTargetsTheNamedAppOrFallsBack() throws Exception {
		Phone phone = new Phone(activity);
		// TWITTER starts nothing when no sharing app is installed.
		assertNull(tapButton(phone, 3));
		phone.install("com.facebook.katana");
		phone.install("com.example.mail");
		// With com.facebook.katana and another app installed, FACEBOOK targets only that package
		// and offers no extra choices.
		Intent chooser = tapButton(phone, 2);
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Select app to share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertEquals("com.facebook.katana", share.getPackage());
		assertNotNull(share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
		assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		assertEquals(1, logged("sendEvent = fb_share"));
		// A second Facebook package is offered as an initial intent.
		phone.install("com.facebook.lite");
		Parcelable[] more = tapButton(phone, 2).getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals("com.facebook.lite", ((Intent) more[0]).getPackage());
		// No Twitter package is installed, so TWITTER falls back to a generic chooser with no
		// package set.
		chooser = tapButton(phone, 3);
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}
}
