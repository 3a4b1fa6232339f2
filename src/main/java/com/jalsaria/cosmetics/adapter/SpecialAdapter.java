/*
 * Lists topics with the title wrapped in "#" marks and the topic image loaded with the special
 * display option. A tap on the black_view overlay opens SpecialInfoActivity with the topic id as
 * special_id. Its SpecialClick is created once per row view, stored as a tag under the black_view
 * id, and given the current position on each bind.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class SpecialAdapter extends CommonAdapter<SpecialEntity> {

	public SpecialAdapter(Context ctx, List<SpecialEntity> datas) {
		super(ctx, datas);
	}

	class SpecialClick extends BaseClick {
		@Override
		public void onClick(View v) {
			// Reads the topic at click time, using the position from the most recent bind.
			SpecialEntity se = datas.get(position);
			Intent intent = new Intent(mContext, SpecialInfoActivity.class);
			intent.putExtra("special_id", se.getTopic_id());
			mContext.startActivity(intent);
		}
	}

	@Override
	public int getItemResouce() {
		return R.layout.adapter_special;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		ImageView imageView = holder.findViewById(R.id.image_special);
		TextView tv = holder.findViewById(R.id.text_special);

		// Clicks are attached to this overlay view, not to the image or text.
		View _view = (View) holder.findViewById(R.id.black_view);
		SpecialEntity se = datas.get(position);
		tv.setText("#" + se.getTopic_title() + "#");
		UIApplication.mImageLoader.displayImage(se.getTopic_img(), imageView,
				ImageLoaderOption.getSpecialOption(mContext));
		// Null unless setOnclickListener tagged this view; if so the same listener is reused with
		// the new position.
		SpecialClick sc = (SpecialClick) convertView
				.getTag(R.id.black_view);
		if (sc != null) {
			sc.setPosition(position);
			_view.setOnClickListener(sc);
		}
		return convertView;
	}

	@Override
	public void setOnclickListener(ViewHolder holder, View convertView) {
		View view = (View) holder.findViewById(R.id.black_view);
		SpecialClick sc = new SpecialClick();
		view.setOnClickListener(sc);
		convertView.setTag(R.id.black_view, sc);
	}

	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup) holder.findViewById(R.id.main));
	}

}
