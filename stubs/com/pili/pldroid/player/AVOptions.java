// Stand-in for the closed PLDroidPlayer SDK: player options as named integers.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

	private final Map<String, Integer> mIntegers = new HashMap<String, Integer>();

	public void setInteger(String key, int value) {
		mIntegers.put(key, value);
	}
}
