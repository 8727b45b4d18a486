// Stand-in for Tencent MTA custom properties: a property is the Java system property of the same
// key, and the given default when it is missing.
package com.tencent.stat;

public class StatConfig {
	public static String getCustomProperty(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}
}
