/*
 * Adds only a constructor to SendRedRecordAdapter, so it lists ManagerRedInfo records exactly as
 * that class does.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;

import com.jalsaria.cosmetics.entity.ManagerRedInfo;

import java.util.List;

/**
 * 发红包记录列表（SendRedRecordActivity 使用的名字，行为同 SendRedRecordAdapter）
 */
public class RedRecordAdapter extends SendRedRecordAdapter {

	public RedRecordAdapter(Context ctx, List<ManagerRedInfo> datas) {
		super(ctx, datas);
	}
}
