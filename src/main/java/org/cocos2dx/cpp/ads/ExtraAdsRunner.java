package org.cocos2dx.cpp.ads;

import com.bluem.listener.OnPlayListenner;
import com.bluem.video.BluemVideo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts one extra video ad of type LM_IV or LM_RV. Callers poll result() for its status.
 */
public class ExtraAdsRunner {
	public static int LM_IV = 3;
	public static int LM_RV = 4;

	public static int WIP = 0;
	public static int SHOWED = 1;
	public static int FAILED = 2;
	public static int TIMEOUT = 3;
	
	private int mTimeout = 1000; // 默认
	private int mAdsType = -1;
	
	/**
	 * Stays -1 until run() is called. It is written from the caller, the timer thread and the SDK
	 * callbacks, and volatile so that a caller polling result() sees each change.
	 */
	private volatile int mStatus = -1;
	
	public ExtraAdsRunner init(int adsType, int timeout) {
		mAdsType = adsType;
		mTimeout = timeout;
		return this;
	}
	
	public ExtraAdsRunner run()
	{
		mStatus = WIP;
		final Timer timer = new Timer();
		// Marks the run as timed out if no result arrived within mTimeout ms, then ends the timer's
		// thread
		timer.schedule(new TimerTask() {
			public void run() {
				synchronized (ExtraAdsRunner.this) {
					if (mStatus == WIP)
						mStatus = TIMEOUT;
				}
				timer.cancel();
			}
		}, mTimeout);
		
		// Any other type leaves the status at WIP until the timer changes it to TIMEOUT.
		if (mAdsType == LM_IV) {
			extra_ads_lm_iv();
		} else if (mAdsType == LM_RV) {
			extra_ads_lm_rv();
		}
		
		return this;
	}
	
	public int result()
	{
		return mStatus;
	}
	
	public void extra_ads_lm_iv () {
        GdtAdPlayer.mta_event_ads("LM_VIDEO_0808", "REQUEST TO SHOW");
        if (BluemVideo.isCanPlay() == false) {
        	mStatus = FAILED;
        } else {
        	BluemVideo.playInterstitialVideo(false, new OnPlayListenner() {
	            @Override
	            public void onDownloadAction() {}

	            @Override
	            public void onVideoDetailClose() {}
	            
	            @Override
	            public void onPlayFail(String errCode){
	    			mStatus = ExtraAdsRunner.FAILED;
	            }

	            @Override
	            public void onPlayFinish() {
	            }
	        });
        	// Set as soon as the play call returns. A later onPlayFail overwrites it with FAILED.
        	// The timer changes only WIP, under the same lock, so it never overrides SHOWED.
        	synchronized (this) { mStatus = SHOWED; }
        }
	}

	public void extra_ads_lm_rv () {
        if (BluemVideo.isCanPlay() == false) {
        	mStatus = FAILED;
        } else {
        	BluemVideo.playStimulateVideo(false, new OnPlayListenner() {
	            @Override
	            public void onDownloadAction() {}

	            @Override
	            public void onVideoDetailClose() {}
	            
	            @Override
	            public void onPlayFail(String errCode){
	    			mStatus = ExtraAdsRunner.FAILED;
	            }

	            @Override
	            public void onPlayFinish() {
	            	// The game is unlocked only when the rewarded video finishes playing.
	            	GdtAdPlayer.unlockGame();
	                GdtAdPlayer.mta_event_ads("LM_VIDEO_0808", "COMPLETE");
	            }
	        });
	        synchronized (this) { mStatus = SHOWED; }
	        GdtAdPlayer.mta_event_ads("LM_VIDEO_0808", "START");
        }
	}
}
