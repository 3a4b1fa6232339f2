/*
 * Compares only expire_time and hands both values to CosmeticsListComparator.compareExpireTime, so
 * any change to that method changes this ordering too.
 */
package com.jalsaria.cosmetics;

import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.util.CosmeticsListComparator;

import java.util.Comparator;

/**
 * 本地化妆品按过期时间从早到晚排序，与 CosmeticsListComparator 的顺序相同。
 */
public class CosmeticsInfoComparator implements Comparator<LocalCosmeticsInfo> {

	@Override
	public int compare(LocalCosmeticsInfo lhs, LocalCosmeticsInfo rhs) {
		return CosmeticsListComparator.compareExpireTime(lhs.getExpire_time(), rhs.getExpire_time());
	}
}
