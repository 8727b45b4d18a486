package org.cocos2dx.cpp.ads;

import android.widget.Toast;

import java.util.Stack;

import org.cocos2dx.cpp.AppActivity;

/**
 * Base for one ad network. All lifecycle hooks and do* methods do nothing here, so a subclass
 * overrides only what its network needs.
 */
public class AdPlayer {
	public static int sADPageIndex = -1;
	private static String sTextOfUserToast = "";
	protected AppActivity theActivity = null;
	protected String adType = "";
	
	protected String selfPercentOnlineArgName = "";
	
	protected AdPlayer partnerAd = null;

	
	private Stack<String> randomAdsType = new Stack<String>();
	
	AdPlayer(AppActivity activity) {
		theActivity = activity;
	}
	
	/**
	 * Shows the toast once, on the UI thread, so any thread may call it. The text goes into a static
	 * field that the posted Runnable reads. A second call before that Runnable runs changes the text
	 * it shows.
	 */
	protected void userToast(String text) {
		sTextOfUserToast = text;
		
		getActivity().runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
		    	Toast.makeText(getActivity(), sTextOfUserToast, Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	public void onCreate() {
		 
	}
	
	public void onResume() {
		 
	}
	
	public void onPause() {
		 
	}
	
	public void onStop() {
		 
	}
	
	public void onStart() {
		 
	}
	
	public void onDestroy() {
		 
	}
	
	public void onBackPressed() {

	}
	
	protected AppActivity getActivity() {
		return theActivity;
	}
	
	protected String getType() {
		return adType;
	}
	
	protected void setType(String type) {
		adType = type;
	}
	
	protected String getPercentOnlineArgName() {
		return selfPercentOnlineArgName;
	}
	
	protected void setPercentOnlineArgName(String name) {
		selfPercentOnlineArgName = name;
	}
	
	/**
	 * The public show and hide methods only forward to the do* hooks that subclasses override.
	 */
	public void showInterstitial() {  
		doShowInterstitial();
	}
	
	public void showBanner() {  
		doShowBanner();
	}
	
	public void hideBanner() {  
		doHideBanner();
	}
	
	protected void doShowInterstitial() {
	}
	
	protected void doShowBanner() {
	
	}
	
	protected void doHideBanner() {
	
	}
	
}
