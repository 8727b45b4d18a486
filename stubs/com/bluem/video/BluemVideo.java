// Stand-in for the Bluem video network: no video is fetched; a ready video "plays" and finishes
// on the main looper.
package com.bluem.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bluem.listener.OnPlayListenner;

public class BluemVideo {
	/** Whether a video is ready to play. */
	public static boolean sReady = true;

	public static boolean isCanPlay() {
		return sReady;
	}

	public static void playInterstitialVideo(boolean option, OnPlayListenner listener) {
		play("interstitial", listener);
	}

	public static void playStimulateVideo(boolean option, OnPlayListenner listener) {
		play("rewarded", listener);
	}

	private static void play(String kind, final OnPlayListenner listener) {
		Log.i("BluemVideo", "plays " + kind + " video");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPlayFinish();
			}
		});
	}
}
