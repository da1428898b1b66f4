/*
 * Android entry activity that builds the platform-side service objects, hands them to the shared
 * WordSearchGame, and hosts the resulting libGDX view inside a RelativeLayout. onCreate creates
 * every manager and provider before the game is constructed, so the game receives fully built
 * objects. Each later lifecycle callback forwards to the managers that take part in it, skipping
 * any field that is still null.
 */
package com.symenia.games.word.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.symenia.games.ads.ConsentInfoManager;
import com.symenia.games.ads.MoPubBannerProvider;
import com.symenia.games.ads.MoPubInterstitialProvider;
import com.symenia.games.ads.MoPubMrecProvider;
import com.symenia.games.ads.MoPubRewardVideoProvider;
import com.symenia.games.android.AndroidCallBackManagerInterface;
import com.symenia.games.gameservices.GooglePlayGameServicesManager;
import com.symenia.games.iap.GooglePlayIAPManager;
import com.symenia.tracker.AndroidIDManager;
import com.symenia.tracker.FirebaseDynamicLinkManager;
import com.symenia.tracker.FirebaseTrackerManager;
import com.onesignal.OneSignal;

public class AndroidLauncher extends AndroidApplication {
    GooglePlayGameServicesManager gameServicesManager = null;
    GooglePlayIAPManager iapManager = null;
    FirebaseTrackerManager trackerManager = null;
    AndroidIDManager idManager = null;
    MoPubBannerProvider moPubBannerProvider;
	MoPubInterstitialProvider moPubInterstitialProvider;
	MoPubRewardVideoProvider moPubRewardVideoProvider;
	MoPubMrecProvider moPubMrecProvider;
	ConsentInfoManager consentInfoManager;
    FirebaseDynamicLinkManager firebaseDynamicLinkManager;
    AndroidCallBackManagerInterface androidCallBackManager;

	View view;
	RelativeLayout layout;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		gameServicesManager = new GooglePlayGameServicesManager(this);
		iapManager = new GooglePlayIAPManager(this);
		idManager = new AndroidIDManager();
		trackerManager = new FirebaseTrackerManager(this);
		// The ANDROID_ID value is stored before the game is constructed, so the game reads an
		// already populated idManager.
		idManager.setDeviceID(android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));

		moPubBannerProvider = new MoPubBannerProvider(this);
		moPubInterstitialProvider = new MoPubInterstitialProvider(this);
		moPubRewardVideoProvider = new MoPubRewardVideoProvider(this);
		moPubMrecProvider = new MoPubMrecProvider(this);
		consentInfoManager = new ConsentInfoManager(this, Build.VERSION.SDK_INT);
		androidCallBackManager =  new AndroidCallBackManagerInterface(this);
		firebaseDynamicLinkManager = new FirebaseDynamicLinkManager(this);


		// The reward video provider is the only ad provider given onCreate, and it also receives
		// onStart, onResume, onPause and onDestroy below.
		moPubRewardVideoProvider.onCreate();

		// In-focus notifications are shown as system notifications, and the device is unsubscribed
		// when the user turns notifications off.
		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();

        // initializeForView starts the libGDX game with the given config and returns its surface
        // view; three constructor slots receive null.
        view = initializeForView(new WordSearchGame(gameServicesManager, iapManager, trackerManager, idManager, null, null, null, moPubBannerProvider, moPubInterstitialProvider, moPubRewardVideoProvider, moPubMrecProvider, consentInfoManager, androidCallBackManager, firebaseDynamicLinkManager), config);
		// getLayout exposes this container, so callers can add views alongside the game surface.
		layout = new RelativeLayout(this);
		layout.addView(view);
		setContentView(layout);
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public RelativeLayout getLayout() {
		return layout;
	}
	
	@Override
	public void onActivityResult(int request, int response, Intent data) {
	    super.onActivityResult(request, response, data);
		if (gameServicesManager != null) gameServicesManager.onActivityResult(request, response, data);
		if (iapManager != null) iapManager.onActivityResult(request, response, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (moPubRewardVideoProvider != null) moPubRewardVideoProvider.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (gameServicesManager != null) gameServicesManager.onResume();
		if (moPubRewardVideoProvider != null) moPubRewardVideoProvider.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (gameServicesManager != null) gameServicesManager.onPause();
		if (moPubRewardVideoProvider != null) moPubRewardVideoProvider.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();


		// Banner and MREC providers are destroyed on every stop, not only on destroy, and onStart
		// here does not recreate them.
		if (moPubBannerProvider != null) moPubBannerProvider.onDestroy();
		if (moPubMrecProvider != null) moPubMrecProvider.destroy();
	}

	@Override
	public void onDestroy(){
		// Releases the managers not already torn down in onStop.
		super.onDestroy();
		if (gameServicesManager != null) gameServicesManager.onDestroy();
		if (iapManager != null) iapManager.destroy();
		if (moPubRewardVideoProvider != null) moPubRewardVideoProvider.onDestroy();
		if (moPubInterstitialProvider != null) moPubInterstitialProvider.onDestroy();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed here so classes in secondary dex files can be loaded before
		// onCreate runs.
		MultiDex.install(this);
	}
}
