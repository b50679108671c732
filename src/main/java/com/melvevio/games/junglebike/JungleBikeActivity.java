/*
 * Hosts the JungleBike libGDX game full screen in a RelativeLayout, with a banner container pinned
 * bottom-centre above it, and connects the game to Android through a GameCallback. The game sends
 * numeric messages to show or hide the banner, load or show a full-screen ad, open the store page
 * or share, and sends string calls that become analytics screen views and events. Work on views is
 * posted to the UI thread with runOnUiThread. Full-screen ads start on AdMob interstitials; an
 * AdMob load failure sets useAdbuddiz so later loads and shows go to AdBuddiz, and an AdBuddiz
 * show failure switches back.
 */
package com.melvevio.games.junglebike;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

import java.util.ArrayList;
import java.util.List;

public class JungleBikeActivity extends AndroidApplication {
    private static final String TAG = "JungleBikeActivity";

    private ViewGroup bannerContainer;

	private RelativeLayout mainView;
	/**
	 * Set when an AdMob interstitial request is started, and cleared when an ad is shown or the
	 * load fails, so repeated load messages in between start no new request.
	 */
	private boolean interstitialHasInited = false;
	/**
	 * Chooses the provider used by loadFullAds and showFullAds; the two ad listeners flip it in
	 * opposite directions on failure.
	 */
	private boolean useAdbuddiz = false;

	private AdView bannerView;
	private InterstitialAd interstitial;
	private RelativeLayout.LayoutParams bannerParams;
	private boolean enableAdmobInterstitials;
	private boolean enableAdbuddiz;
	private Tracker tracker;

    /**
     * Handed to the game, which calls it from its own thread, so every banner or interstitial
     * change below is wrapped in runOnUiThread.
     */
    private GameCallback callback = new GameCallback() {
		
		@Override
		public void trackScreen(String name) {
			Gdx.app.log(TAG,"trackScreen = " + name);
			if(tracker!=null) {
				tracker.setScreenName(name);
				tracker.send(new HitBuilders.AppViewBuilder().build());
			}
		}
		
		@Override
		public void sendMessage(int message) {
			// Codes 1 to 7 are handled; any other value is only logged.
			Gdx.app.log(TAG,"sendMessage : " + message);
			
			// 1: show banner
			if(message==1) {
				runOnUiThread(new Runnable() {
					public void run() {
						showBanner();
					}
				});				
			}
			// 2: hide banner
			else if(message==2) {
				runOnUiThread(new Runnable() {
					public void run() {
						hideBanner();
					}
				});
			}
			// 3: load full screen ads
			else if(message==3) {
				runOnUiThread(() -> loadFullAds());
			}
			// 4: show full screen ads
			else if(message==4) {
				runOnUiThread(new Runnable() {
					public void run() {						
						showFullAds();
					}
				});				
			}
			// 5: open the store page
			else if(message==5) {
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calbetix.hillclimbrider.freeracegame");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else if(message==6) {
			     // Shares to targets whose package or activity name contains "face", then records
			     // the share as an analytics event.
			     shareApp("face");
                sendEvent("fb_share");
            }else if(message==7) {
			     shareApp("twitter");
                sendEvent("twitter_share");
            }
			
		}
		
		@Override
		public void sendEvent(String label) {

			Gdx.app.log(TAG,"sendEvent = " + label);
			// Without a tracker, screens and events are only logged, not sent.
			if(tracker!=null) {
				tracker.send(new HitBuilders.EventBuilder()
			    .setCategory("game")
			    .setAction("event")
			    .setLabel(label)
			    .build());
			}
		}
		
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // Window features must be requested before setContentView adds content, so this runs
		 // first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		mainView = new RelativeLayout(this);
		setContentView(mainView);

        // The game surface is added first, so children added after it, such as the banner
        // container, draw on top of it.
        View gameView = initializeForView(new JungleBike(callback));
        mainView.addView(gameView);

		bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The container starts hidden; the AdView is added to it only once an ad loads, and
        // messages 1 and 2 toggle only its visibility.
        bannerContainer = new LinearLayout(this);
        mainView.addView(bannerContainer,bannerParams);
        bannerContainer.setVisibility(View.GONE);

		if(!"YOUR_ADMOB_BANNER_UNIT_ID".equals("") && "YOUR_ADMOB_BANNER_UNIT_ID"!=null) {
            // The AdView is constructed in doInBackground and configured and loaded in
            // onPostExecute on the UI thread.
            new AdmobBannerTask().execute();
        }

		if(!"".equals("") && ""!=null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker("");
		}

		if(!"YOUR_ADMOB_INTERSTITIAL_UNIT_ID".equals("") && "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"!=null) {
			enableAdmobInterstitials = true;
		} else enableAdmobInterstitials = false;

		if(!"".equals("") && "" != null) {
			enableAdbuddiz = true;
			AdBuddiz.setPublisherKey("");
			AdBuddiz.setDelegate(adbuddizListener);
		} else enableAdbuddiz = false;

		// Full-screen ads always begin with AdMob; a load failure is what moves them to AdBuddiz.
		useAdbuddiz = false;
						
	}

	private void shareApp() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareTitle = "Jungle Bike";
        String shareBody = "Check out this great game : ";
        shareBody += "https://play.google.com/store/apps/details?id=com.calbetix.hillclimbrider.freeracegame";
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
	
/**
 * Lists every activity that accepts a text/plain ACTION_SEND and builds one targeted intent for
 * each whose lowercased package or activity name contains nameApp, so nameApp has to be lowercase
 * to match. If the list of activities is empty, nothing is started at all.
 */
private void shareApp(String nameApp) {
		
		
		 List<Intent> targetedShareIntents = new ArrayList<Intent>();
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("text/plain");
		    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
		    if (!resInfo.isEmpty()){
		        for (ResolveInfo info : resInfo) {
		            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		            sharingIntent.setType("text/plain");
		            String shareTitle = "MotorBike Racing Hill Rider";
		            String shareBody = "Check out this great game : ";
		            shareBody += "https://play.google.com/store/apps/details?id=com.calbetix.hillclimbrider.freeracegame";
		    		
		    		if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) {
		                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,  shareTitle);
		                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		                sharingIntent.setPackage(info.activityInfo.packageName);
		                targetedShareIntents.add(sharingIntent);
		            }
		        }
		        // no matching app installed: fall back to the generic share chooser
		        if(targetedShareIntents.size()==0) {
		        	shareApp();
		        }
		        else {
		        // The first match becomes the chooser's main intent and is removed, so it is not
		        // offered a second time among the initial intents.
		        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Select app to share");
		        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{ }));
		        startActivity(chooserIntent);
		        }
		    }
		
	}

	private void showBanner() {
        Gdx.app.log(TAG, "show banner");
        bannerContainer.setVisibility(View.VISIBLE);
	}
	
	private void hideBanner() {
        Gdx.app.log(TAG, "hide banner");
        bannerContainer.setVisibility(View.GONE);
	}
	
	private void loadFullAds() {
		if(useAdbuddiz) {
            Gdx.app.log(TAG,"loadFullAds adbuddiz");
			loadAdbuddiz();
		} else {
            Gdx.app.log(TAG,"loadFullAds admob");
			loadAdmobInterstitial();
		}
	}
	
 private void showFullAds() {
		
		if(useAdbuddiz) {
			showAdbuddiz();
			
		} else {
			showAdmobInterstitial();
		}
		
	}
 
// Admob


private class AdmobBannerTask extends AsyncTask<Void,Void,AdView> {

    @Override
    protected  AdView doInBackground(Void... params) {
    	return new AdView(JungleBikeActivity.this);
    }

    @Override
    protected  void onPostExecute(AdView result) {
    	bannerView = result;
    	// Size and unit id must be set before loadAd is called.
    	bannerView.setAdSize(AdSize.BANNER);
    	bannerView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        // The emulator and the one listed device are marked as test devices so that they get test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9").build();

    	bannerView.setAdListener(bannerListener);
    	bannerView.loadAd(adRequest);
    	Gdx.app.log(TAG,"load banner");
    }
}

private AdListener bannerListener = new AdListener() {

	@Override
	public void onAdLoaded() {
		Gdx.app.log(TAG,"banner loaded");
        RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // onAdLoaded fires again on every banner refresh; without this check the same AdView would
        // be added twice and addView would throw.
        if(bannerView.getParent()==null)
        bannerContainer.addView(bannerView,lp);
		super.onAdLoaded();
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Gdx.app.log(TAG,"banner failed : "  + errorCode);
		super.onAdFailedToLoad(errorCode);
	}


};
	

private class AdmobInterstitialsTask extends AsyncTask<Void,Void,AdRequest> {

    @Override
    protected  AdRequest doInBackground(Void... params) {
    	Gdx.app.log(TAG,"init Interstitial");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("4CEAD6317E78BC51198AE9EAAB29AAF9").build();
    	// The InterstitialAd is made once and reused; later runs only build and issue a new
    	// request.
    	if(interstitial==null) {
    		interstitial = new InterstitialAd(JungleBikeActivity.this);
    		interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    		interstitial.setAdListener(interstitialListener);
    	}
            return adRequest;
    }

    @Override
    protected  void onPostExecute(AdRequest result) {
    	if(result!=null) {
    		interstitial.loadAd(result);
    	}
    }
}
	
private AdListener interstitialListener = new AdListener() {

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// switch to AdBuddiz for full screen ads after an AdMob failure
		interstitialHasInited = false;
		useAdbuddiz = true;
		Gdx.app.log(TAG,"interstitial failed, code = " + errorCode);
	}

	@Override
	public void onAdLoaded() {
		Gdx.app.log(TAG,"interstitial loaded");
	}

	
	
};

private void loadAdmobInterstitial() {

	// For example, two load messages before any callback start only one request, because the first
	// sets the flag.
	if(!interstitialHasInited) {
		interstitialHasInited = true;
		if(enableAdmobInterstitials)
			new AdmobInterstitialsTask().execute();
	}
}

private void showAdmobInterstitial() {

	if(interstitial!=null) {
		Gdx.app.log(TAG,"show interstitials");
		// An ad that is not loaded yet is skipped and the flag stays set, so no new request starts
		// until this ad is shown or fails.
		if(interstitial.isLoaded()) {
			interstitial.show();						
			// An interstitial can only be shown once, so the flag is reset to let the next load
			// message request a fresh ad.
			interstitialHasInited = false;
		}
		else {
			Gdx.app.log(TAG,"... not loaded yet, skip it");
		}
	}
}

//Adbuddiz

private AdBuddizDelegate adbuddizListener = new AdBuddizDelegate() {
	
	@Override
	public void didShowAd() {
		Gdx.app.log(TAG,"adbuddiz didShowAd");
	}
	
	@Override
	public void didHideAd() {
		Gdx.app.log(TAG,"adbuddiz didHideAd");
	}
	
	@Override
	public void didFailToShowAd(AdBuddizError error) {
		Gdx.app.log(TAG,"adbuddiz didFailToShowAd=" + error);
		// Sends the next load and show back to AdMob interstitials.
		useAdbuddiz = false;
	}
	
	@Override
	public void didClick() {
		
	}
	
	@Override
	public void didCacheAd() {
		Gdx.app.log(TAG,"adbuddiz didCacheAd");
	}
};

private void loadAdbuddiz() {

	// Caches AdBuddiz ads only when it was enabled in onCreate; otherwise this does nothing.
	if(enableAdbuddiz)
		AdBuddiz.cacheAds(this);
}

private void showAdbuddiz() {
	// Shows only an ad that is already cached; otherwise the request is dropped without logging.
	if(enableAdbuddiz)
	if(AdBuddiz.isReadyToShowAd(this)) {
		AdBuddiz.showAd(this);
		
	}
}
}
