/*
 * Builds in code a rounded white help dialog with a title, a message, a full-width "got it" button
 * and a close mark pinned to the top-right corner. The type chosen in the constructor selects the
 * text and cannot be changed later. Both clickable parts look up their listener when clicked, so
 * listeners may be set at any time after construction. With no listener, a click simply dismisses
 * the dialog.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

/**
 * 化妆品管理的说明弹窗: 右上角关闭, 底部一个"我知道了"按钮.
 * type 0 为化妆品管理的说明, type 1 为消费分析的说明.
 */
public class CosmeticsDialog extends Dialog {

	/**
	 * Any type other than TYPE_ANALYZE, not only 0, gets the manager title and text.
	 */
	public static final int TYPE_MANAGER = 0;
	public static final int TYPE_ANALYZE = 1;

	/**
	 * When set, this replaces the default dismiss, so the listener has to dismiss the dialog
	 * itself if it wants it closed.
	 */
	private View.OnClickListener buttonListener;
	private View.OnClickListener closeListener;

	public CosmeticsDialog(Context context, int type) {
		// The visuals come from the loading_dialog_themes style; the content view is built right
		// away from type.
		super(context, R.style.loading_dialog_themes);
		setContentView(createContentView(context, type));
	}

	/** 底部按钮的点击, 不设置时点击关闭弹窗 */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		this.buttonListener = listener;
	}

	/** 同 setOnButtonClickListener */
	public void setOnConfirmClickListener(View.OnClickListener listener) {
		// Writes the same field as setOnButtonClickListener, so whichever is called last wins.
		this.buttonListener = listener;
	}

	/** 右上角关闭的点击, 不设置时点击关闭弹窗 */
	public void setCloseListener(View.OnClickListener listener) {
		this.closeListener = listener;
	}

	private static String getTitle(int type) {
		return type == TYPE_ANALYZE ? "消费分析" : "化妆品管理";
	}

	private static String getMessage(int type) {
		if (type == TYPE_ANALYZE) {
			return "折线图显示每个月购买化妆品的花费，点击图上的月份可以查看当月的账单；"
					+ "饼图显示当月各类化妆品的花费占比，切换到列表可以看到每一类的明细。";
		}
		return "扫描化妆品的条形码或手动输入品牌和品名即可添加化妆品；"
				+ "添加后可以记录开封日期和保质期，快过期时会提醒你。";
	}

	private View createContentView(Context context, int type) {
		// Sizes are given in dp and scaled by density; at density 2.0, the 16 dp padding is 32 px
		// and the minimum width is 560 px.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		FrameLayout root = new FrameLayout(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		root.setBackgroundDrawable(bg);
		root.setMinimumWidth((int) (280 * density));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setText(getTitle(type));
		title.setTextSize(17);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		content.addView(title);

		TextView message = new TextView(context);
		message.setText(getMessage(type));
		message.setTextSize(14);
		message.setTextColor(Color.DKGRAY);
		message.setPadding(0, padding, 0, padding);
		content.addView(message);

		Button button = new Button(context);
		button.setText("我知道了");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		content.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The content is added first and the close mark afterwards, so in the FrameLayout the mark
		// is drawn on top of the content's top-right corner.
		root.addView(content);

		TextView close = new TextView(context);
		close.setText("×");
		close.setTextSize(20);
		close.setTextColor(Color.GRAY);
		close.setPadding(padding / 2, 0, padding / 2, 0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		// WRAP_CONTENT with TOP|RIGHT gravity keeps the close mark small and in the corner instead
		// of covering the content.
		root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		return root;
	}
}
