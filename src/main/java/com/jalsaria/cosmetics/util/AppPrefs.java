package com.jalsaria.cosmetics.util;

/** Another name of SharePreferenceUtil. */
public class AppPrefs extends SharePreferenceUtil {
}
