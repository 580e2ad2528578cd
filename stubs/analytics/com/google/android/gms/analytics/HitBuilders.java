/*
 * Stand-in for the analytics hit builders (see GoogleAnalytics): a built hit is its parameters.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static final String HIT_TYPE = "&t";

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> params = new HashMap<String, String>();
			params.put(HIT_TYPE, "screenview");
			return params;
		}
	}
}
