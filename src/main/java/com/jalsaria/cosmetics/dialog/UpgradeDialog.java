/*
 * Builds in code a rounded white dialog that explains levelling up: a title, up to five star-count
 * lines and a button that dismisses it. The lines come from the given progress object, with
 * missing counts shown as 0. All views are built in the constructor, so the counts are fixed from
 * then on.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.UserStudyProcessInfo;

/**
 * 升级说明弹窗: 显示当前星星数、升级还差的星星数, 以及各项获得星星的情况
 */
public class UpgradeDialog extends Dialog {

	public UpgradeDialog(Context context, UserStudyProcessInfo info) {
		super(context, R.style.loading_dialog_themes);
		setContentView(createContentView(context, info));
	}

	/**
	 * Null or an empty string shows as "0", so a line never reads "null" or stays blank.
	 */
	private static String value(String s) {
		return s == null || s.length() == 0 ? "0" : s;
	}

	private View createContentView(Context context, UserStudyProcessInfo info) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setMinimumWidth((int) (280 * density));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		root.setBackgroundDrawable(bg);

		TextView title = new TextView(context);
		title.setText("如何升级");
		title.setTextSize(17);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		// With no progress object, the dialog shows only the title and the button.
		if (info != null) {
			addLine(context, root, "当前星星：" + value(info.getStar()) + "颗");
			addLine(context, root, "再获得" + value(info.getUpgrade_need_star()) + "颗星即可升级");
			addLine(context, root, "每日登录：" + value(info.getLogin_star()) + "颗");
			addLine(context, root, "评价作品：" + value(info.getAppraise_star()) + "颗");
			addLine(context, root, "完成下一步：" + value(info.getNext_step_star()) + "颗");
		}

		Button button = new Button(context);
		button.setText("我知道了");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margin separates the button from the last text line by the same 16 dp used for
		// padding.
		params.topMargin = padding;
		root.addView(button, params);
		return root;
	}

	private static void addLine(Context context, LinearLayout root, String text) {
		TextView line = new TextView(context);
		line.setText(text);
		line.setTextSize(14);
		line.setTextColor(Color.DKGRAY);
		// Each line gets 8 dp of top padding, scaled by the screen density.
		line.setPadding(0, (int) (8 * context.getResources().getDisplayMetrics().density), 0, 0);
		root.addView(line);
	}
}
