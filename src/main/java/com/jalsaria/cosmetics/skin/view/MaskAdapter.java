/*
 * Shows five fixed test-area cells and keeps one selected index, which starts at the face cell.
 * When selection is allowed, a tap updates the index, redraws through notifyDataSetChanged and
 * reports the position to the listener. Positions follow AREA_NAMES order, so callers map them to
 * area codes in that same order.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

/**
 * 测试部位的格子：手部、额头、脸部、鼻部、颈部（与界面里的部位编码 150、140、50、160、170 同序）。
 * 点一个格子就选中它并通知监听器；setSelectable(false) 时（测试结果待保存）不能改选。
 */
public class MaskAdapter extends BaseAdapter {

	public interface OnMaskAreaSelectListener {
		void onMaskAreaSelected(int index);
	}

	private static final String[] AREA_NAMES = { "手部", "额头", "脸部", "鼻部", "颈部" };

	private final Context context;
	/**
	 * Index 2 is "脸部", the face cell.
	 */
	private int selectedIndex = 2;
	private boolean selectable = true;
	private OnMaskAreaSelectListener listener;

	public MaskAdapter(Context context) {
		this.context = context;
	}

	public void setSelectable(boolean selectable) {
		// No redraw happens here; the flag only affects later taps.
		this.selectable = selectable;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		// Out-of-range indexes are ignored without a redraw.
		if (index >= 0 && index < AREA_NAMES.length) {
			selectedIndex = index;
			notifyDataSetChanged();
		}
	}

	public void setOnMaskAreaSelectListener(OnMaskAreaSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return AREA_NAMES.length;
	}

	@Override
	public String getItem(int position) {
		return AREA_NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_skin_mask_area, parent, false);
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.item_mask_area_name);
		nameText.setText(AREA_NAMES[position]);
		boolean selected = position == selectedIndex;
		nameText.setSelected(selected);
		nameText.setTextColor(selected ? 0xFFFF4666 : Color.GRAY);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While locked, a tap changes nothing and the listener is not called.
				if (!selectable) {
					return;
				}
				// The index is updated before the listener runs, so getSelectedIndex already
				// returns the new position inside the callback.
				setSelectedIndex(position);
				if (listener != null) {
					listener.onMaskAreaSelected(position);
				}
			}
		});
		return convertView;
	}
}
