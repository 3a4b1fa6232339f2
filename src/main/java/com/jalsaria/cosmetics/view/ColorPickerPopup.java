/*
 * Shows the names of the given ColorInfo items in a plain ListView inside a PopupWindow below an
 * EditText, right-aligned with an offset. The list row index is used directly as an index into the
 * same colors list. A tap closes the popup first and then reports the item and its position to the
 * ColorSelectListener, if one is set.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.entity.ColorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框下方弹出的选择列表(颜色、数量), 列出每项的 color_name, 点击一项回调并关闭.
 * 弹出框靠输入框的右边, 离右边缘 rightOffset 像素.
 */
public class ColorPickerPopup {

	private final EditText anchor;
	private final List<ColorInfo> colors;
	private final int width;
	private final int rightOffset;
	private final PopupWindow popupWindow;
	private ColorSelectListener onColorSelectListener;

	public ColorPickerPopup(Activity activity, List<ColorInfo> colors, EditText anchor, int width, int rightOffset) {
		this.anchor = anchor;
		// A null list becomes an empty one, so the loop below and later get(position) calls never
		// touch null.
		this.colors = colors == null ? new ArrayList<ColorInfo>() : colors;
		this.width = width;
		this.rightOffset = rightOffset;

		// Names are added in the same order as colors, which is what keeps a row position valid as
		// an index into this.colors in the click handler.
		List<String> names = new ArrayList<String>();
		for (ColorInfo color : this.colors) {
			names.add(color.getColor_name());
		}
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before calling back, so a listener that reopens or replaces the popup
				// starts from a closed state.
				popupWindow.dismiss();
				if (onColorSelectListener != null) {
					onColorSelectListener.onColorSelected(ColorPickerPopup.this.colors.get(position), position);
				}
			}
		});

		popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and touchable outside lets a tap outside the popup or the back key close
		// it. The background drawable is set for the same reason.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnColorSelectListener(ColorSelectListener listener) {
		this.onColorSelectListener = listener;
	}

	public void show() {
		if (popupWindow.isShowing()) {
			return;
		}
		// Puts the popup's right edge rightOffset px in from the anchor's right edge. With anchor
		// 600, width 200 and offset 20, x is 380. A negative result is clamped to 0, so a wide
		// popup starts at the anchor's left edge.
		int x = anchor.getWidth() - width - rightOffset;
		popupWindow.showAsDropDown(anchor, Math.max(0, x), 0);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
