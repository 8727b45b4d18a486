// Stand-in for the game's C++ calls behind the engine's helper: each logs what the game would do.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void nativeSetupGameIDToUnlock() {
		Log.i(TAG, "game: picks the game to unlock");
	}

	public static void nativeUnlockGame() {
		Log.i(TAG, "game: unlocks the game");
	}

	public static void nativeAddBonus() {
		Log.i(TAG, "game: adds the bonus coins");
	}
}
