/*
 * Drives a step-by-step region picker shown in a dialog. Each row click adds the chosen region to
 * resultList and retitles the dialog for the next level. It then either closes the dialog or
 * refills the caller's list in place with the region's children, read from tb_region by parent_id.
 * clickTimes counts clicks over the adapter's lifetime and, with type, decides when picking stops.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetcs.db.SQLiteManager;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.AddressEntity;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: AccountAddressAdapter
 * @Description:地区选择Adapter
 */
public class AccountAddressAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The caller's own list. Clicks clear and refill it, so it always holds the regions of the
	 * level now shown.
	 */
	private List<AddressEntity> list;
	private Dialog dialog;
	private TextView mTitleTextView;
	private SQLiteManager manager;
	private ArrayList<AddressEntity> resultList;
	/**
	 * Counts row clicks across all levels and is never reset here, so only the first click shows
	 * the city title.
	 */
	private short clickTimes = 0;
	/**
	 * With 1 or 3, picking stops at the second click. Any other value lets picking go on until a
	 * region has no children.
	 */
	private int type = 0;

	public AccountAddressAdapter(Activity context, List<AddressEntity> list,
			Dialog dialog, TextView textView) {
		this.context = context;
		this.list = list;
		this.dialog = dialog;
		this.mTitleTextView = textView;
		manager = new SQLiteManager(context);
		resultList = new ArrayList<AddressEntity>();
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns the same list that clicks append to, in click order, for example province and then
	 * city.
	 */
	public ArrayList<AddressEntity> getResultList() {
		return resultList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		AddressClick onClick = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_account_address, null);
			ViewGroup mainLayout = (ViewGroup) convertView
					.findViewById(R.id.accountAddressAdapter_ll_layout);
			FontManager.changeFonts(mainLayout, context);
			holder.name = (TextView) convertView
					.findViewById(R.id.accountAddressAdapter_tv_name);
			holder.ico = (ImageView) convertView
					.findViewById(R.id.accountAddressAdapter_img_ico);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.accountAddressAdapter_ll_layout);

			onClick = new AddressClick();
			holder.layout.setOnClickListener(onClick);
			convertView.setTag(holder);
			// The listener is kept as a second tag under the layout id, so a recycled row reuses
			// its AddressClick and only its position changes.
			convertView
					.setTag(R.id.accountAddressAdapter_ll_layout, onClick);
		} else {
			holder = (ViewHolder) convertView.getTag();
			onClick = (AddressClick) convertView
					.getTag(R.id.accountAddressAdapter_ll_layout);
		}

		if (onClick != null) {
			onClick.setPosition(position);
			holder.layout.setOnClickListener(onClick);
		}

		AddressEntity model = (AddressEntity) list.get(position);
		holder.name.setText(model.getName());
		return convertView;
	}

	class AddressClick implements View.OnClickListener {

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			AddressEntity model = (AddressEntity) list.get(position);
			// Trace with type 1: clicking a province makes clickTimes 1, sets the city title,
			// records the province and loads its cities. Clicking a city makes it 2, sets the area
			// title, records the city and closes the dialog, leaving the list unchanged.
			clickTimes++;
			// The title names the level about to be listed: cities after the first click, areas
			// after any later one.
			if (clickTimes == 1) {
				mTitleTextView.setText(context
						.getString(R.string.userinfo_city));
			} else {
				mTitleTextView.setText(context
						.getString(R.string.userinfo_area));
			}
			resultList.add(model);
			if (clickTimes == 2 && type == 1) {
				dialog.dismiss();
			} else if (clickTimes == 2 && type == 3) {
				dialog.dismiss();
			} else {
				// Each row returned must hold region_id and region_name, since toString is called
				// on both values below.
				List<HashMap<String, String>> cacheList = manager.queryRecord(
						"SELECT * FROM tb_region WHERE parent_id=?",
						model.getId());
				// A region with no children ends the selection: the dialog closes and the
				// "com.jalsaria.setaddress" broadcast is sent. The list is still cleared and left
				// empty.
				if (cacheList.size() == 0) {
					dialog.dismiss();
					Intent intent = new Intent("com.jalsaria.setaddress");
					context.sendBroadcast(intent);
				}
				// The list is cleared only after model was read and the query ran, so the clicked
				// region is still the one recorded and queried.
				list.clear();
				for (HashMap<String, String> hashMap : cacheList) {
					AddressEntity entity = new AddressEntity();
					entity.setId(hashMap.get("region_id").toString());
					entity.setName(hashMap.get("region_name").toString());
					list.add(entity);
				}
				notifyDataSetChanged();
			}
		}

	}

	private static final class ViewHolder {
		public TextView name;
		public ImageView ico;
		public LinearLayout layout;
	}

}
