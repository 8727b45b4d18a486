/*
 * Starts the ad module when the activity is created, then passes every later lifecycle callback
 * and the back press to AdsManager's static methods. Each call comes after the framework's own
 * handling in super.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.cpp.ads.AdsManager;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It starts the ad module and hands each lifecycle call on to AdsManager.
 */
public class AppActivity extends Cocos2dxActivity {

	/** Implemented by the game's C++ code: gives the player the reward for a watched ad. */
	public static native void nativeObtainRewardAdsBonus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only onCreate passes the activity to AdsManager; the later callbacks pass nothing.
		AdsManager.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdsManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdsManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdsManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdsManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdsManager.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AdsManager.onBackPressed();
	}
}
