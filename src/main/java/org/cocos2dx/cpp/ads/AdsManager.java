/*
 * Keeps a static registry of ad players keyed by network display name and routes the game's ad
 * requests to them. init registers a single GdtAdPlayer under the guangdiantong name, and every
 * Get*Player helper resolves index "2" through GetAdNameByIndex to that same name, so they all
 * return that player once init has run and null before. Interstitials on the choose-game and
 * game-over pages are throttled by per-page call counters and a shared first-time flag. Reward ads
 * depend on isPlayAds, which compares an online config value with a local version code. Activity
 * lifecycle calls are forwarded to every registered player.
 */
package org.cocos2dx.cpp.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

import virus2.zhixuantang.mi.R;

public class AdsManager {
	
	/**
	 * Shared by the choose-game and game-over paths, so whichever runs first shows an ad at once
	 * and clears the flag for both pages.
	 */
	static boolean FIRST_TIME_PLAY_ADS = true;
	
	/**
	 * isPlayAds allows ads only when the online "showAdsVersonCode" value is at least this, so 39
	 * or higher.
	 */
	private static int LOCAL_ADS_VERSION_CODE = 39;
	
	/**
	 * After the first-time ad, a page shows an interstitial on every third call.
	 */
	private static int showAdsCountGameOver = 3;  
	private static int showAdsCountChooseGame = 3; 


	static int playAdsGameOverFuncCalledTimes = 0;
	static int playAdsChooseGameFuncCalledTimes = 0;
	
	/**
	 * Keys are the resolved string-resource texts, the same strings GetAdNameByIndex returns.
	 */
	private static Map<String/*alias*/, AdPlayer> adsPlayerMap = new HashMap<String, AdPlayer>();
	
	/**
	 * A null activity registers nothing, so every Get*Player lookup returns null. A second call
	 * replaces the entry with a new player and runs onCreate on it.
	 */
	public static void init(AppActivity activity) {
		if(activity !=null) {
			AdPlayer ylhPlayer = new GdtAdPlayer(activity);
			adsPlayerMap.put(activity.getString(R.string.ad_name_guangdiantong), ylhPlayer);
			ylhPlayer.onCreate();
		}
	}
	
	public static boolean isRewardAdsPlayable() {
		return isPlayAds();
	}
	
	/**
	 * The player comes from the registry without a null check, so init must have run first. The
	 * native bonus is granted straight after showInterstitial returns, without waiting for any
	 * callback from the player.
	 */
	public static void showRewardAds() {
		if (isPlayAds()) {
			AdPlayer player = GetRewardVideoPlayer();
			player.showInterstitial();
			AppActivity.nativeObtainRewardAdsBonus();
		}
	}
	
	/**
	 * Banners use the same lookup as game-over interstitials.
	 */
	public static void showBannerAds() {
		AdPlayer player = GetGameOverPlayer();
		if(player != null) {
			player.showBanner();	
		}
	}
	
	public static void hideBannderAds() {
		AdPlayer player = GetGameOverPlayer();
		if(player != null) {
			player.hideBanner();	
		}
	}
	
	public static void showInsertialAdsChooseGame() {
		AdPlayer player = GetChooseGamePlayer();
		if(player != null) {
			Log.i("GDT SDK", "AdsManager::showInsertialAdsChooseGame()::ADRequest_HomePage");
			MobclickAgent.onEvent(Cocos2dxActivity.getContext(), "ADRequest_HomePage");
			if(FIRST_TIME_PLAY_ADS) {
				FIRST_TIME_PLAY_ADS = false;
				// sADPageIndex is set before showing so the player can tell which page asked: 0
				// choose-game, 1 pause, 2 game-over.
				AdPlayer.sADPageIndex = 0;
				player.showInterstitial();			
			} else {
				// Only every showAdsCountChooseGame-th call shows an ad
				playAdsChooseGameFuncCalledTimes++;
				// Trace with showAdsCountChooseGame = 3: after the first-time call, the next calls
				// move the counter to 1, 2, 3. At 3 an ad shows and the counter drops back to 0.
				if(playAdsChooseGameFuncCalledTimes >= showAdsCountChooseGame) {
					playAdsChooseGameFuncCalledTimes -= showAdsCountChooseGame;
					AdPlayer.sADPageIndex = 0;
					player.showInterstitial();					
				}
			}
		}
	}
	
	/**
	 * The pause page shows an interstitial on every call, and its calls neither count toward nor
	 * clear the first-time flag.
	 */
	public static void showInsertialAdsPause() { 
		AdPlayer player = GetPausePlayer();
		if(player != null) {
			Log.i("GDT SDK", "AdsManager::showInsertialAdsPause()::ADRequest_PausePage");
			MobclickAgent.onEvent(Cocos2dxActivity.getContext(), "ADRequest_PausePage");
			AdPlayer.sADPageIndex = 1;
			player.showInterstitial();
		}
		
	}
	
	public static void showInsertialAds() {
		AdPlayer player = GetGameOverPlayer();
		if(player != null) {
			Log.i("GDT SDK", "AdsManager::showInsertialAdsGameOver()::ADRequest_ResultPage");
			MobclickAgent.onEvent(Cocos2dxActivity.getContext(), "ADRequest_ResultPage");
			if(FIRST_TIME_PLAY_ADS) {
				FIRST_TIME_PLAY_ADS = false;
				AdPlayer.sADPageIndex = 2;
				player.showInterstitial();			
			} else {
				// Counts like the choose-game page but uses its own counter, so calls on one page
				// never advance the other.
				playAdsGameOverFuncCalledTimes++;
				if(playAdsGameOverFuncCalledTimes >= showAdsCountGameOver) {
					playAdsGameOverFuncCalledTimes -= showAdsCountGameOver;
					AdPlayer.sADPageIndex = 2;
					player.showInterstitial();					
				}
			}
		}

	}
	
	/**
	 * Any failure in the refresh, lookup or parse, such as a missing or non-numeric value, leaves
	 * -1 and returns false. Example: an online value of 40 gives 39 <= 40, true; 38 gives false.
	 */
	public static boolean isPlayAds() {
		int onlnieArgShowAdsVersionCode = -1;
		try {
			OnlineConfigAgent.getInstance().updateOnlineConfig(Cocos2dxActivity.getContext());
			String onlnieArgShowAdsVersionCodeString = OnlineConfigAgent.getInstance().getConfigParams(Cocos2dxActivity.getContext(), "showAdsVersonCode");
			onlnieArgShowAdsVersionCode = Integer.parseInt(onlnieArgShowAdsVersionCodeString);
		} catch (Exception e) {
			
		}
		Log.i("AdsManager", "onlnieArgShowAdsVersionCode = " + onlnieArgShowAdsVersionCode);
		if(onlnieArgShowAdsVersionCode == -1) {
			return false;
		}
		return (LOCAL_ADS_VERSION_CODE <= onlnieArgShowAdsVersionCode);
		
	}
	
	
	/**
	 * do/while(false) lets each check break out early to the single return. A null context, an
	 * empty key, missing metadata or an unknown package yields null, and a null key throws on
	 * isEmpty.
	 */
	private static String getUmengChannel(Context ctx, String key) 
    { 
        String name = null; 
        do 
        { 
            if (ctx == null || key.isEmpty()) 
                break; 
            try 
            { 
                PackageManager packageManager = ctx.getPackageManager(); 
                if(packageManager == null) 
                    break; 
                ApplicationInfo info = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA); 
                if (info == null || info.metaData == null) 
                    break; 
                name = info.metaData.getString(key); 
            } 
            catch (PackageManager.NameNotFoundException e) 
            { 
                e.printStackTrace(); 
            } 
        } while (false); 
        return name; 
    } 
    
    
    /**
     * Returns 0 when the package lookup fails.
     */
    private static int getVersionCode(Context ctx) {  
        int versionCode = 0;   
        try {        
        	//获取软件版本号，对应AndroidManifest.xml下android:versionCode        
        	versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;     
        } catch (PackageManager.NameNotFoundException e) {        
        	e.printStackTrace();  
        }   
        return versionCode;
    }
	
	public static void onCreate(AppActivity act) {
		init(act);
	}
	
	/**
	 * Every player helper below resolves index "2", so they all return the same registered player.
	 */
	private static AdPlayer GetRewardVideoPlayer() {
		String adsName = GetAdNameByIndex(2+"");
		AdPlayer player = adsPlayerMap.get(adsName);
		Log.i("AdsManager::GetRewardVideoPlayer", "adsName = " + adsName);
		return player;
	}
	
	private static AdPlayer GetUnlockGamePlayer() {
		String indexADS = 2+"";
		String adsName = GetAdNameByIndex(indexADS);
		AdPlayer player = adsPlayerMap.get(adsName);
		Log.i("AdsManager::GetPausePlayer", "indexADS=" + indexADS + " player=" + player);
		return player;
	}
	
	private static AdPlayer GetPausePlayer() {
		String indexADS = 2+"";
		String adsName = GetAdNameByIndex(indexADS);
		AdPlayer player = adsPlayerMap.get(adsName);
		Log.i("AdsManager::GetPausePlayer", "indexADS=" + indexADS + " player=" + player);
		return player;
	}
	
	private static AdPlayer GetGameOverPlayer() {
		String indexADS = 2+"";
		String adsName = GetAdNameByIndex(indexADS);
		AdPlayer player = adsPlayerMap.get(adsName);
		Log.i("AdsManager::GetChooseGamePlayer", "indexADS=" + indexADS + " player=" + player);
		return player;
	}
	
	private static AdPlayer GetChooseGamePlayer() {
		String indexADS = null;
		try {
			// indexADS is always "2" here, so the lookup matches the other helpers.
			indexADS = 2+"";
		} catch (Exception e) {
			Log.i("AdsManager::GetChooseGamePlayer", "ParseOnlineArgsError: adsName");
		}
		String adsName = GetAdNameByIndex(indexADS);
		AdPlayer player = adsPlayerMap.get(adsName);
		Log.i("AdsManager::GetChooseGamePlayer", "indexADS=" + indexADS + " player=" + player);
		return player;
	}
	
	/**
	 * Maps "0" through "9" to network names. null, "10" or any other string keeps the chartboost
	 * default, as "6" also does. Example: "2" gives the guangdiantong name, the only key init
	 * stores.
	 */
	private static String GetAdNameByIndex(String index) {
		String retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_chartboost);
		if (index == null) {
			Log.i("AdsManager::GetAdNameByIndex", "return null : adsName = " + retValue);
		} else {
			if(index.equals("0")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_daoyoudao);
			} else if(index.equals("1")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_baidu);
			} else if(index.equals("2")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_guangdiantong);
			} else if(index.equals("3")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_yichu);
			} else if(index.equals("4")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_yichu_yichu_icon);
			} else if(index.equals("5")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_wandoujia);
			} else if(index.equals("6")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_chartboost);
			} else if(index.equals("7")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_adbuddiz);
			} else if(index.equals("8")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_admob);
			} else if(index.equals("9")) {
				retValue = Cocos2dxActivity.getContext().getString(R.string.ad_name_qiji);
			} else if(index.equals("10")) {
			}

			Log.i("AdsManager::GetAdNameByIndex", "adsName = " + retValue);
		}
		
		return retValue;
	}
	
	public static void onResume() {
		// HashMap iteration order is unspecified, so players receive lifecycle calls in no set
		// order. Changing the map during the loop would make the fail-fast iterator throw.
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onResume();
	        }
	    } 
    }
	
	public static void onPause() {
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onPause();
	        }
	    } 
    }
	
	public static void onStop() {
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onStop();
	        }
	    } 
    }
	
	public static void onStart() {
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onStart();
	        }
	    } 
    }
	
	public static void onDestroy() {
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onDestroy();
	        }
	    } 
    }
	
	public static void onBackPressed() {
		Iterator iter = adsPlayerMap.keySet().iterator();  
	    while (iter.hasNext()) {  
	        Object key = iter.next();  
	        AdPlayer player = adsPlayerMap.get(key);
	        if(player != null) {
	        	player.onBackPressed();
	        }
	    } 
    }
	
	/**
	 * Refreshes the online config and returns the value for key. Any exception leaves the empty
	 * string.
	 */
	public static String getUrlString(String key) {
		String ret = "";
		try {
			OnlineConfigAgent.getInstance().updateOnlineConfig(Cocos2dxActivity.getContext());
			ret = OnlineConfigAgent.getInstance().getConfigParams(Cocos2dxActivity.getContext(), key);
		} catch (Exception e) {
			Log.i("AdsManager::getUrlString", "ParseOnlineArgsError");
		}
		return ret;
		
	}
}
