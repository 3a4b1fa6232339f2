/*
 * Draws a seven-step sign-in strip: each entry is "0" for unsigned or a value shown as "+value" in
 * a filled circle, with a weekday label from dates. A connector after each step is hidden on the
 * last item, and highlighted only when both it and the next step are signed.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class SignDateAdapter extends CommonAdapter<String> {

	/**
	 * Holds the seven labels in position order; datas may have at most seven entries, or
	 * dates[position] overflows.
	 */
	private String[] dates;

	public SignDateAdapter(Context ctx, List<String> datas) {
		super(ctx, datas);
		dates = new String[7];
		dates[0] = mContext.getString(R.string.one);
		dates[1] = mContext.getString(R.string.two);
		dates[2] = mContext.getString(R.string.three);
		dates[3] = mContext.getString(R.string.four);
		dates[4] = mContext.getString(R.string.five);
		dates[5] = mContext.getString(R.string.six);
		dates[6] = mContext.getString(R.string.seven);
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_sign_date;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView nameTv = holder.findViewById(R.id.sign_cricle);
		View driviceView = holder.findViewById(R.id.sign_line);
		TextView dateTv = holder.findViewById(R.id.sign_date_text);
		dateTv.setText(dates[position]);
		// The last position has no next step, so its connector is hidden.
		if (position == (datas.size() - 1))
			driviceView.setVisibility(View.GONE);
		else
			driviceView.setVisibility(View.VISIBLE);
		String date = datas.get(position);
		// the connecting line is highlighted only between two signed days
		if (!date.equals("0")
				&& datas.size() > position + 1 && !datas.get(position + 1)
						.equals("0")) {
			// Example: for ["5","0","3"], position 0 gets grey because the next entry is "0", and
			// position 2 is the last so its line is hidden.
			driviceView.setBackgroundColor(0xFFFFB54B);
		} else {
			driviceView.setBackgroundColor(0xffe2e2e2);
		}
		// Unsigned steps get the empty circle and grey label; signed ones show "+5" for "5" and
		// use the same colour as the highlighted line.
		if (date.equals("0")) {
			nameTv.setBackgroundResource(R.drawable.cricle_);
			nameTv.setText("");
			dateTv.setTextColor(0XFF9A9A9A);
		} else {
			nameTv.setBackgroundResource(R.drawable.cricle_p);
			nameTv.setText("+" + date);
			dateTv.setTextColor(0XFFFFB54B);
		}
		return convertView;
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));

	}

}
