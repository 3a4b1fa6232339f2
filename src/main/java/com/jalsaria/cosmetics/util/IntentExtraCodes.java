/*
 * Collects string constants named as Intent extra keys; the class has no behaviour of its own. A
 * sender and a receiver that both refer to the same constant agree on the key, and changing a
 * value changes it on both sides at once.
 */
package com.jalsaria.cosmetics.util;

public class IntentExtraCodes {

	public static final String INTENT_ACCESSTOKEN = "intent_accesstoken";

	public static final String INTENT_WEB_URL = "intent_web_url";

	public static final String INTENT_WEB_TITLE = "intent_web_title";

	public static final String INTENT_COURSE_ID = "intent_course_id"; // 讲座ID

	public static final String INTENT_ISLIVE = "intent_islive"; // 是否是直播

	public static final String USER_LIVE_DATA = "user_live_data";

	public static final String LIVE_ID = "live_id";

	public static final String ACTIVE_ID = "active_id";

	public static final String ACTIVE_NUMBER = "active_number";

	public static final String SPECIAL_ID = "special_id";

	public static final String UID = "uid";

	public static final String KEY_LIVE_FIRST = "first_live";
	
	public static final String INTENT_SEARCH_KEY = "intent_search_key";
	
	public static final String INTENT_WEB_SSO = "intent_web_sso";
}
