/*
 * Binds one row per AddGoodsItem and writes every edit straight back into that item. Each row's
 * text watchers and click listeners are attached once, when the row is inflated. They always act
 * on whatever item the row's Holder points to at that moment. getView re-points the Holder on
 * every bind. Text fields save through ItemWatcher.write. The number and colour arrows open
 * ColorPickerPopup lists, and the chosen entry is set into the EditText, whose watcher then saves
 * it. Date and open-state changes set the item directly and then call notifyDataSetChanged to
 * redraw.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.dialog.ExpireDatePickerDialog;
import com.jalsaria.cosmetics.entity.AddGoodsItem;
import com.jalsaria.cosmetics.entity.ColorInfo;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.view.ColorPickerPopup;
import com.jalsaria.cosmetics.view.ColorSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加产品界面的每一件：数量、颜色、购买日期、过期日期、是否开封、条形码。
 * 改动直接写回对应的 AddGoodsItem。
 */
public class GoodsListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Kept by reference, so getItems returns the very list the screen passed in and sees every
	 * edit made here.
	 */
	private List<AddGoodsItem> items;
	/** 当前产品的颜色，供颜色选择 */
	private List<ColorInfo> colors = new ArrayList<ColorInfo>();

	public GoodsListAdapter(Activity activity, List<AddGoodsItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public List<AddGoodsItem> getItems() {
		return items;
	}

	public void setColors(List<ColorInfo> colors) {
		// A null list is stored as an empty one, so showColorPopup shows its toast instead of a
		// popup, and the rows are redrawn.
		this.colors = colors == null ? new ArrayList<ColorInfo>() : colors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public AddGoodsItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A row is only built when the ListView has none to recycle. Fonts, the Holder and all its
		// listeners are therefore set up once per inflated view, not once per bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_add_goods, parent, false);
			FontManager.changeFonts((ViewGroup) convertView.findViewById(R.id.main));
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AddGoodsItem item = items.get(position);
		// 填写时先断开，免得把旧行的监听写到新的一件上
		holder.item = null;
		// The title counts from 1, so position 0 shows 第1件.
		holder.titleTv.setText("第" + (position + 1) + "件");
		// Each setText below fires that field's watcher, which writes nothing because item stays
		// null until every field is filled.
		holder.numberEdit.setText(item.getProduct_num());
		holder.colorEdit.setText(item.getColor());
		holder.barcodeEdit.setText(item.getBarcode());
		holder.buyTimeTv.setText(item.getBuy_time());
		holder.expireTimeTv.setText(item.getExpire_time());
		// Is_open is compared to the string "1". Any other value, null included, shows the
		// unopened label with the view not selected.
		holder.openTv.setText("1".equals(item.getIs_open()) ? "已开封" : "未开封");
		holder.openTv.setSelected("1".equals(item.getIs_open()));
		// Reattaching only now means later typing in this row is written into this position's
		// item.
		holder.item = item;
		return convertView;
	}

	private void showNumberPopup(final Holder holder) {
		List<ColorInfo> numbers = new ArrayList<ColorInfo>();
		// Offers quantities 1 to 10, wrapping each number as a ColorInfo name so the colour popup
		// can list them. The chosen number is set into numberEdit, whose watcher saves it.
		for (int i = 1; i < 11; i++) {
			ColorInfo number = new ColorInfo();
			number.setColor_name(String.valueOf(i));
			numbers.add(number);
		}
		ColorPickerPopup popup = new ColorPickerPopup(activity, numbers, holder.numberEdit,
				DensityUtil.dip2px(activity, 60.0F), DensityUtil.dip2px(activity, 16.0F));
		popup.setOnColorSelectListener(new ColorSelectListener() {
			@Override
			public void onColorSelected(ColorInfo colorInfo, int position) {
				holder.numberEdit.setText(colorInfo.getColor_name());
			}
		});
		popup.show();
	}

	private void showColorPopup(final Holder holder) {
		// With no colours for the product, the user is asked to type one and no popup opens.
		if (colors.isEmpty()) {
			ToastUtils.show("无可选颜色，请手动输入");
			return;
		}
		ColorPickerPopup popup = new ColorPickerPopup(activity, colors, holder.colorEdit,
				DensityUtil.dip2px(activity, 120.0F), DensityUtil.dip2px(activity, 16.0F));
		popup.setOnColorSelectListener(new ColorSelectListener() {
			@Override
			public void onColorSelected(ColorInfo colorInfo, int position) {
				// Setting the text triggers the colour watcher, which stores the name on the
				// Holder's current item.
				holder.colorEdit.setText(colorInfo.getColor_name());
			}
		});
		popup.show();
	}

	/** 选日期：购买日期可选到日，过期日期选年月 */
	private void showDateDialog(final AddGoodsItem item, final boolean expire) {
		String date = expire ? item.getExpire_time() : item.getBuy_time();
		ExpireDatePickerDialog dialog = new ExpireDatePickerDialog(activity, R.style.dialog_transparent,
				DateUtils.toTimestamp(date));
		int year = DateUtils.getCurrentYear();
		// The allowed year range depends on the field. In year Y, expiry allows Y to Y+4 and hides
		// the day, while purchase allows Y-5 to Y and shows the day.
		if (expire) {
			dialog.setMinYear(year);
			dialog.setMaxYear(year + 4);
			dialog.setShowDay(false);
		} else {
			dialog.setMinYear(year - 5);
			dialog.setMaxYear(year);
			dialog.setShowDay(true);
		}
		dialog.setShowMonth(true);
		dialog.setOnDateSelectListener(new ExpireDatePickerDialog.DateSelectListener() {
			@Override
			public void onDateSelected(String dateString) {
				// An empty result leaves the item unchanged.
				if (TextUtils.isEmpty(dateString)) {
					return;
				}
				if (expire) {
					item.setExpire_time(dateString);
				} else {
					item.setBuy_time(dateString);
				}
				// The date TextViews have no watcher, so a redraw is what puts the new date on
				// screen.
				notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	/** 文字改动写回当前这一件 */
	private abstract static class ItemWatcher implements TextWatcher {
		private final Holder holder;

		ItemWatcher(Holder holder) {
			this.holder = holder;
		}

		abstract void write(AddGoodsItem item, String text);

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// item is null while getView refills a row, so text set from the model is neither
			// written back nor saved onto the row's previous item.
			if (holder.item != null) {
				write(holder.item, s.toString());
			}
		}
	}

	/**
	 * Per-row state. item is the model the row currently shows and is the target of every listener
	 * made in the constructor.
	 */
	private class Holder {
		AddGoodsItem item;
		TextView titleTv;
		EditText numberEdit;
		EditText colorEdit;
		EditText barcodeEdit;
		TextView buyTimeTv;
		TextView expireTimeTv;
		TextView openTv;

		Holder(View view) {
			titleTv = (TextView) view.findViewById(R.id.goods_title);
			numberEdit = (EditText) view.findViewById(R.id.goods_number);
			colorEdit = (EditText) view.findViewById(R.id.goods_color);
			barcodeEdit = (EditText) view.findViewById(R.id.goods_barcode);
			buyTimeTv = (TextView) view.findViewById(R.id.goods_buy_time);
			expireTimeTv = (TextView) view.findViewById(R.id.goods_expire_time);
			openTv = (TextView) view.findViewById(R.id.goods_open);

			// Input that is not all digits is stored as "1", while the EditText keeps what was
			// typed. For example, " 3 " stores "3" and "3a" stores "1".
			numberEdit.addTextChangedListener(new ItemWatcher(this) {
				@Override
				void write(AddGoodsItem item, String text) {
					// 数量要能转成整数，空着时按 1 件
					item.setProduct_num(text.trim().matches("\\d+") ? text.trim() : "1");
				}
			});
			colorEdit.addTextChangedListener(new ItemWatcher(this) {
				@Override
				void write(AddGoodsItem item, String text) {
					// Colour is stored as typed, without trimming.
					item.setColor(text);
				}
			});
			barcodeEdit.addTextChangedListener(new ItemWatcher(this) {
				@Override
				void write(AddGoodsItem item, String text) {
					// Barcode is trimmed before it is stored.
					item.setBarcode(text.trim());
				}
			});
			view.findViewById(R.id.goods_number_arrow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showNumberPopup(Holder.this);
				}
			});
			view.findViewById(R.id.goods_color_arrow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showColorPopup(Holder.this);
				}
			});
			buyTimeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// item stays null until getView first binds this row, so an early tap does
					// nothing.
					if (item != null) {
						showDateDialog(item, false);
					}
				}
			});
			expireTimeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						showDateDialog(item, true);
					}
				}
			});
			openTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item != null) {
						// Toggles between "1" and "0". Any value other than "1", null included,
						// becomes "1".
						item.setIs_open("1".equals(item.getIs_open()) ? "0" : "1");
						// The redraw refreshes the open label and its selected state.
						notifyDataSetChanged();
					}
				}
			});
		}
	}
}
