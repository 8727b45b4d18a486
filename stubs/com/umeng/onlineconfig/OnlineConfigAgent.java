// Stand-in for Umeng online parameters: a parameter is the Java system property of the same key,
// and the empty string when it is missing.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
	private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

	public static OnlineConfigAgent getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty in this stub, so nothing is fetched, unlike Umeng's agent.
	 */
	public void updateOnlineConfig(Context context) {
	}

	public String getConfigParams(Context context, String key) {
		return System.getProperty(key, "");
	}
}
