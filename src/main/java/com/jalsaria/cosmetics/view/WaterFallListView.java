package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在列表项或ScrollView里的ListView, 高度由调用方按子项算好后设置
 */
public class WaterFallListView extends ListView {

	public WaterFallListView(Context context) {
		super(context);
	}

	public WaterFallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaterFallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
