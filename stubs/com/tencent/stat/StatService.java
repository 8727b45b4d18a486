// Stand-in for Tencent MTA analytics: logs each event instead of sending it.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {
	public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
		Log.i("StatService", "event " + eventId + " " + properties);
	}
}
