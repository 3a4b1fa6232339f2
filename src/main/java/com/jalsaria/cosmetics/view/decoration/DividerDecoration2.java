/*
 * Vertical DividerDecoration whose thickness is one dp truncated to whole pixels and at least 1
 * px; density 2.75 gives 2 px.
 */
package com.jalsaria.cosmetics.view.decoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 竖直列表的1dp浅灰分割线
 */
public class DividerDecoration2 extends DividerDecoration {

	public DividerDecoration2(Context context) {
		super(context, LinearLayoutManager.VERTICAL);
		setHeight(Math.max(1, (int) context.getResources().getDisplayMetrics().density));
	}
}
