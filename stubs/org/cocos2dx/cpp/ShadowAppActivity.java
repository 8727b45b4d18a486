// Stand-in, as a Robolectric shadow, for the game's C++ side of AppActivity's JNI call: logs the
// reward bonus that the game would grant.
package org.cocos2dx.cpp;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

	@Implementation
	protected static void nativeObtainRewardAdsBonus() {
		Log.i("AppActivity", "game: grants the reward ads bonus");
	}
}
