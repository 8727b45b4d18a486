/*
 * Drives interstitial and banner ad requests through the Mimo SDK for the AdPlayer base and guards
 * each request with a 1.5-second no-ads timer. onCreate builds a full-screen overlay with a bottom
 * banner container, then starts SDK init; only the success callback creates the two ad workers, so
 * earlier requests find null workers. Each request calls adsTimer_onRequest, which stores a status
 * code in mAdsStatus and starts the timer. A successful load kills the timer and clears the
 * status, while a load failure or a timeout reads the status and falls back to doShowVideo. Steps
 * along the way report custom events through StatService.
 */
package org.cocos2dx.cpp.ads;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import virus2.zhixuantang.mi.R;

// @formatter:off

public class GdtAdPlayer extends AdPlayer {
    
    /**
     * Tag used by every Log call in this class, including the static helpers.
     */
    public static final String MiSDKTAG = "MiSDKTAG";
    
    /**
     * The app id, key and token go to MimoSdk.init in onCreate; POSITION_ID is loaded by the
     * interstitial worker and POSITION_ID_Banner by the banner worker.
     */
    private static final String APP_ID = "YOUR_MIMO_APP_ID";
    private static final String POSITION_ID = "YOUR_INTERSTITIAL_POSITION_ID";
    private static final String APP_KEY = "fake_app_key";
    private static final String APP_TOKEN = "fake_app_token";
    private static final String POSITION_ID_Banner = "YOUR_BANNER_POSITION_ID";
    
    /**
     * Both workers stay null until onSdkInitSuccess, and remain null if their create method
     * catches an exception.
     */
    private IAdWorker mMiInterstitialAd = null;
    private IAdWorker mMiBannerAd = null;
    
    /**
     * rootView is a full-screen overlay on the activity content, and bannerViewContainer is its
     * bottom-aligned child that the banner worker draws into; show and hide return early while
     * either is null.
     */
    private RelativeLayout rootView = null;
    private RelativeLayout bannerViewContainer = null;

    /**
     * Written by adsTimer_onRequest and reset to 0 by adsTimer_onKill; the failure and timeout
     * handlers read it to pick the fallback, and a 0 makes them do nothing.
     */
    int mAdsStatus = 0; //0-NoAds，11-插屏Requested，21-Banner Requested，31-视频 Requested
    /**
     * Created and cancelled only inside runOnUiThread blocks.
     */
    Timer mTimerNoAds = null;

    /**
     * Static, so the video frequency count carries across instances; isPlayOK_Video advances and
     * resets it, and a shown video also resets it.
     */
    static int sVideoShowCount = 0;
    static int sUrlShowCount = 0;
    
    /**
     * With a null activity the type is left unset.
     */
    public GdtAdPlayer(AppActivity activity) {
        super(activity);
        if (activity != null)
            setType(activity.getString(R.string.ad_name_guangdiantong));
    }

    /**
     * Attaching to the decor view lets the interstitial cover the whole window. Loading doubles as
     * showing, because onAdLoaded calls showIAD at once.
     */
    private void createIAD(){
        // 创建插屏广告  
        try {
            mMiInterstitialAd = AdWorkerFactory.getAdWorker(
                getActivity().getApplicationContext(),
                (ViewGroup)getActivity().getWindow().getDecorView(), 
                new MimoAdListener() {  
                    @Override  
                    public void onAdDismissed() {  
                    }  
    
                    @Override  
                    public void onAdPresent() {  
                    }  
    
                    @Override  
                    public void onAdClick() {  
                    }  
    
                    @Override  
                    public void onAdFailed(String error) {
                    	Log.i(MiSDKTAG,"IAD onAdFailed() error="+error);
                    	adsTimer_onFailed();
                    }  
    
                    @Override  
                    public void onAdLoaded(int size) {  
                    	Log.i(MiSDKTAG,"IAD onAdLoaded()");
                    	// The timer is killed after showing so that the pending timeout cannot
                    	// also start the video fallback.
                    	showIAD();
                    	adsTimer_onKill();
                    }
    
                    @Override  
                    public void onStimulateSuccess() {
                    }
                }, AdType.AD_INTERSTITIAL);  
        } catch (Exception e) {
            Log.i(MiSDKTAG,"createIAD() "+e.getMessage());
        }
    }

    /**
     * The banner renders into bannerViewContainer, so this must run after onCreate has built the
     * container, which holds because it is only called from the init callback that onCreate
     * registers last. onAdLoaded only stops the timer, since loadAndShow displays the banner
     * itself.
     */
    private void createBAD() {

        try {
            mMiBannerAd = AdWorkerFactory.getAdWorker(
            		getActivity(), 
    				bannerViewContainer, 
                    new MimoAdListener() {  
                        @Override  
                        public void onAdDismissed() {  
                        }
                        @Override  
                        public void onAdPresent() {  
                        }
                        @Override  
                        public void onAdClick() {  
                        }  
                        @Override  
                        public void onAdFailed(String error) {
                        	Log.i(MiSDKTAG,"BAD onAdFailed() "+error);
                        	adsTimer_onFailed();
                        }  
                        @Override  
                        public void onAdLoaded(int size) {
                        	Log.i(MiSDKTAG,"BAD onAdLoaded()");
                        	adsTimer_onKill();
                        }
                        @Override  
                        public void onStimulateSuccess() {
                        }
                    }, 
                    AdType.AD_BANNER);  
        }catch(Exception e){	
            Log.i(MiSDKTAG,"createBAD() "+e.getMessage());
    	}
    }

    
    @Override
    protected void doShowInterstitial() { //插屏请求 + 超时时间
        // The status is recorded before loading so the failure callback knows to take the
        // interstitial fallback; the banner is hidden so the two never show together.
        adsTimer_onRequest(10);
        doHideBanner();
        
        // With no worker yet, nothing is loaded, but the timer is already running, so after 1.5 s
        // the timeout takes the video fallback.
        if (mMiInterstitialAd != null) {
    		try {
				mMiInterstitialAd.load(POSITION_ID);
			} catch (Exception ee) {
		    	try {
					Log.i(MiSDKTAG, ee.getMessage());
				} catch (Exception e) {
		        	Log.i(MiSDKTAG, e.getMessage());
				}
			}
        }
    }
    
    @Override
    protected void doShowBanner() { //横幅请求 + 超时时间
        // The timer starts before the early returns, so a banner request made before onCreate
        // still times out into the video fallback.
        adsTimer_onRequest(20);

    	if (rootView==null) return;
    	if (bannerViewContainer==null) return;
        
        // View changes and loadAndShow run on the main thread; the container is made visible first
        // so the banner has space to draw.
        Handler mainHandler = new Handler(getActivity().getMainLooper());  
        mainHandler.post(new Runnable() {  
            @Override  
            public void run() {  
            	if (bannerViewContainer!=null) {
            		bannerViewContainer.setVisibility(RelativeLayout.VISIBLE);
            	}
            	
                try {
                	mMiBannerAd.loadAndShow(POSITION_ID_Banner);
    			} catch (Exception e) {
                	Log.i(MiSDKTAG,"doShowBanner() "+e.getMessage());
    			}
            }  
        }); 
    }
    
    @Override
    protected void doHideBanner() { //隐藏
    	// Removing all child views leaves an empty container, so the next doShowBanner loads a
    	// fresh banner into it.
    	if (rootView==null)
    		return;
    	if (bannerViewContainer==null)
    		return;
        
        Handler mainHandler = new Handler(getActivity().getMainLooper());  
        mainHandler.post(new Runnable() {  
            @Override  
            public void run() {  
            	if (bannerViewContainer!=null) {
            		bannerViewContainer.setVisibility(RelativeLayout.GONE);
            		bannerViewContainer.removeAllViews();
            	}
            }  
        }); 
    }
    
    /**
     * The online check runs first, and the frequency gate is evaluated only when it passes, so the
     * counter advances only while video is enabled online. The status becomes 31 even when neither
     * gate passes.
     */
    public void doShowVideo(int videoType) { // Show LM video
        boolean isOnlineOK = isOnlineOK_Video();
        adsTimer_onRequest(30);
        
    	if (isOnlineOK && isPlayOK_Video()) {
    		extraAds_01();            
    	}
    }
    
    /**
     * The runner is given a 1500 ms timeout, and runExtraAds blocks until it returns; any result
     * other than SHOWED moves on to extraAds_02.
     */
    private void extraAds_01() {
    	int timeOutMS = 1500;
    	
    	mta_event_ads("MISDK","X_RQUEST_LM_VIDEO");
    	int vResult = runExtraAds(ExtraAdsRunner.LM_IV, timeOutMS);
    	if (vResult==ExtraAdsRunner.SHOWED) {
    		mta_event_ads("MISDK","X_SHOWED_LM_VIDEO");
    		sVideoShowCount = 0;
    	} else {
    		extraAds_02();
    	}
    }
	private void extraAds_02() {
	}
	
	@Override
    public void onCreate() {
		// The overlay and banner container are built before SDK init starts, because createBAD
		// needs the container.
		rootView = new RelativeLayout(this.getActivity().getApplicationContext());
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getActivity().addContentView(rootView, rootParams);
        
        bannerViewContainer = new RelativeLayout(this.getActivity().getApplicationContext());
        // The container starts hidden, with WRAP_CONTENT width and a fixed height of 170 pixels,
        // and it is pinned to the bottom of the overlay.
        bannerViewContainer.setVisibility(RelativeLayout.GONE);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 170);
        
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(bannerViewContainer,bannerParams);
        
        // init
        MimoSdk.init(
        	getActivity().getApplicationContext(), 
        	APP_ID, 
        	APP_KEY, 
        	APP_TOKEN, 
        	new IMimoSdkListener() {  
                            @Override  
                            public void onSdkInitSuccess() {
                            	Log.i(MiSDKTAG,"onSdkInitSuccess");
                                // If init fails, both workers stay null and every request ends by
                                // timeout.
                                createIAD();
                                createBAD();
                            }  
          
                            @Override  
                            public void onSdkInitFailed() {
                            	Log.i(MiSDKTAG,"onSdkInitFailed");
                            }  
                        }  
        );
    }
    
    private void showIAD() {
        // show is posted to the main looper so that it runs on the UI thread.
        Handler mainHandler = new Handler(getActivity().getMainLooper());  
        mainHandler.post(new Runnable() {  
            @Override  
            public void run() {  
                try {
					mMiInterstitialAd.show();
				} catch (Exception e) {
		        	Log.i(MiSDKTAG, e.getMessage());
				}
            }  
        }); 
    }
    
    @Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
    
	@Override
	public void onStop() {
	}
	
	@Override
	public void onStart() {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending timer so it cannot fire a fallback after teardown.
		killAdsTimer();
	}
	
	@Override
        public void onBackPressed() {
        }

    /**
     * Codes 10, 20 and 30 map to statuses 11, 21 and 31; any other code leaves the status as it is
     * but still starts the timer. The TimerTask runs on the Timer's own thread, so its handler is
     * sent back to the UI thread.
     */
    public void adsTimer_onRequest(final int adsType) {
        if (adsType == 10) { //插屏
            Log.i(MiSDKTAG,"请求广告：插屏");
            mAdsStatus = 11;
            mta_event_ads("MISDK","ADS_REQUEST_chaping");
        } else if (adsType == 20) { //横幅
            Log.i(MiSDKTAG,"请求广告：横幅");
            mAdsStatus = 21;
            mta_event_ads("MISDK","ADS_REQUEST_hengfu");
        } else if (adsType == 30) { //LM 
            Log.i(MiSDKTAG,"请求广告：LK视频");
            mAdsStatus = 31;
            mta_event_ads("MISDK","ADS_REQUEST_lkvideo");
        }
        
        getActivity().runOnUiThread(new Runnable() {  //保证在UI线程中
            @Override  
            public void run() {
                // The timer is created on the UI thread, and killAdsTimer also cancels on the UI
                // thread, so both touch mTimerNoAds from one thread. A pending timer of an earlier
                // request is cancelled first, so it can't fire into this request.
                killAdsTimer();
                mTimerNoAds = new Timer(); 
                mTimerNoAds.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() { 
                            @Override  
                            public void run() {
                                //request time out
                                int adsStatus = mAdsStatus;
                                // The status is read on the line above because adsTimer_onKill
                                // resets mAdsStatus to 0; reading it afterwards would always take
                                // no branch.
                                adsTimer_onKill();
                                // Interstitial and banner timeouts fall back to doShowVideo; a
                                // video timeout goes to askToRunPlayAds.
                                if (adsStatus == 11) { //插屏
                                    Log.e(MiSDKTAG,"请求超时：插屏");
                                    mta_event_ads("MISDK","ADS_TIMEOUT_chaping");
                                    doShowVideo(1);
                                } else if (adsStatus == 21) { //横幅
                                    Log.e(MiSDKTAG,"请求超时：横幅");
                                    mta_event_ads("MISDK","ADS_TIMEOUT_hengfu");
                                    doShowVideo(1);
                                } else if (adsStatus == 31) { //视频
                                    Log.e(MiSDKTAG,"请求超时：视频");
                                    mta_event_ads("MISDK","ADS_TIMEOUT_lkvideo");
                                    askToRunPlayAds();
                                }
                            }  
                        }); 
                    }
                }, 1500);
            }  
        }); 
    }

    /**
     * Called from both workers' onAdFailed. If the timeout has already fired, the status is 0 and
     * nothing happens, so failure and timeout never both take a fallback for one request.
     */
    public void adsTimer_onFailed() { //广告未准备好
        int adsStatus = mAdsStatus;
        adsTimer_onKill();

        if (adsStatus == 11) { //插屏
            Log.e(MiSDKTAG,"没有广告：插屏");
            mta_event_ads("MiSDKTAG","ADS_NOADS_chaping");
            doShowVideo(1);
        } else if (adsStatus == 21) {
            Log.e(MiSDKTAG,"没有广告：横幅");
            mta_event_ads("MiSDKTAG","ADS_NOADS_hengfu");
            doShowVideo(1);
        } else if (adsStatus == 31) {
            Log.e(MiSDKTAG,"没有广告：LK视频");
            mta_event_ads("MiSDKTAG","ADS_NOADS_lkvideo");
            askToRunPlayAds();
        }
    }
    
    /**
     * The status reset takes effect at once, while the timer cancel is queued onto the UI thread.
     */
    public void adsTimer_onKill() {
        killAdsTimer();
        mAdsStatus = 0;
    }

    /**
     * runOnUiThread runs the block immediately when called on the UI thread, and otherwise queues
     * it.
     */
    private void killAdsTimer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override  
            public void run() {
                if (mTimerNoAds != null) {
                    mTimerNoAds.cancel();  
                    mTimerNoAds = null;  
                }
            }  
        }); 
    }
    
    private boolean askToRunPlayAds() {
        return false;
    }

    private int runExtraAds(int aType, int aTimeOutMS) {
        // Polls the runner until its result is no longer WIP, then returns that final result.
        ExtraAdsRunner vRunner = new ExtraAdsRunner().init(aType, aTimeOutMS).run();
        
        while (vRunner.result() == ExtraAdsRunner.WIP); //block here
        
        return vRunner.result();
    }

    private boolean isPlayOK_Video() {
        boolean isPlayOK = false;
        // With the fallback frequency of 4, calls see counts 0, 1 and 2 and are refused as the
        // count rises to 3; the fourth call finds 3 >= 3, resets the count to 0 and is allowed.
        int showFreq = Integer.parseInt(StatConfig.getCustomProperty("frequency_ads_video","4"));
        if (sVideoShowCount >= showFreq-1) {
            sVideoShowCount = 0;
            isPlayOK = true;
        } else {
            sVideoShowCount++;
        }
        
        return isPlayOK;
    }
    
    private boolean isOnlineOK_Video() {
        boolean isOnlineOK = false;
        // Video is enabled only when the online value exceeds the built-in 10; the fallback "9999"
        // enables it when the property is absent.
        int onlineVerNo = Integer.parseInt(StatConfig.getCustomProperty("enable_ads_video","9999")); //线上版本比线下版本大，才允许
        int phoneVerNo = 10;
        
        if (onlineVerNo > phoneVerNo) 
            isOnlineOK = true;
        
        return isOnlineOK;
    }

    /**
     * Sends one key-value pair, with ADName as the key and AdEvent as the value, as the custom
     * event "onAdsEvent" using the Cocos2dx global context; being static, it needs no instance.
     */
    public static void mta_event_ads(String ADName, String AdEvent) {
        Properties prop = new Properties();
        prop.setProperty(ADName, AdEvent);
        StatService.trackCustomKVEvent(Cocos2dxActivity.getContext(), "onAdsEvent", prop);
    }
    
    public static void unlockGame() {
        Log.i(MiSDKTAG,"[Game] unlockGame()");
        // The game id is set up before the unlock call.
        Cocos2dxHelper.nativeSetupGameIDToUnlock();
        Cocos2dxHelper.nativeUnlockGame();
    }
    
    private void gameAddCoin() {
        Log.i(MiSDKTAG,"[Game] gameAddCoin()");
        // The toast is shown first, and then the bonus is granted through the native hook.
        userToast("获得500金币，快去解锁新的小游戏吧！");
        Cocos2dxHelper.nativeAddBonus();
    }
    
}
// @formatter:on
