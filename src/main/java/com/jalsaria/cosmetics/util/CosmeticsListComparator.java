/*
 * Orders items by expire_time parsed as a long second count, earliest first; values that cannot be
 * parsed sort last.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.entity.CosmeticsManagerList;

import java.util.Comparator;

/**
 * 按过期时间（秒级时间戳）从早到晚排序，时间不是数字的排在最后。
 */
public class CosmeticsListComparator implements Comparator<CosmeticsManagerList> {

	@Override
	public int compare(CosmeticsManagerList lhs, CosmeticsManagerList rhs) {
		return compareExpireTime(lhs.getExpire_time(), rhs.getExpire_time());
	}

	public static int compareExpireTime(String lhs, String rhs) {
		long l = parse(lhs);
		long r = parse(rhs);
		// Comparing directly, instead of subtracting, avoids overflow when one side is
		// Long.MAX_VALUE.
		return l < r ? -1 : (l == r ? 0 : 1);
	}

	private static long parse(String seconds) {
		try {
			return Long.parseLong(seconds.trim());
		} catch (RuntimeException e) {
			return Long.MAX_VALUE;
		}
	}
}
