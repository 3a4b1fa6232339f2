/*
 * Builds a two-column province and city picker in an AlertDialog from the local region database,
 * opened lazily through SQLiteManager. show loads provinces, preselects the saved address and
 * reloads the city column whenever the province changes. confirm reads both pickers and posts the
 * choice on RxBus. Call setAddress before show to preselect, and release when the screen ends.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalsaria.cosmetcs.db.SQLiteManager;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;
import com.jalsaria.cosmetics.util.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择常驻地址(省、市)的弹窗. 省市数据来自本地地区库 tb_region(省的 parent_id 为"1",
 * 市的 parent_id 为省的 region_id). 确定后以 PerfectEvent.ADDRESS 发出:
 * data 为省名, pId 为省id, cId 为市id, cName 为市名.
 */
public class AddressPickerDialog {

	private static final String QUERY_CHILDREN = "SELECT * FROM tb_region WHERE parent_id=?";
	private static final String ROOT_ID = "1";

	private final Activity activity;
	private final View parent;
	private SQLiteManager manager;

	/**
	 * Each entry is {region_id, region_name} in query order, which is also the picker order, so a
	 * picker value indexes the list directly.
	 */
	private final List<String[]> provinces = new ArrayList<String[]>();// {id, name}
	private final List<String[]> cities = new ArrayList<String[]>();

	private String provinceId;
	private String cityId;
	private String provinceName;
	private String cityName;

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;

	public AddressPickerDialog(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
	}

	/** 当前的地址, 显示时选中它 */
	public void setAddress(String provinceId, String cityId, String provinceName, String cityName) {
		this.provinceId = provinceId;
		this.cityId = cityId;
		this.provinceName = provinceName;
		this.cityName = cityName;
	}

	private SQLiteManager getManager() {
		if (manager == null) {
			manager = new SQLiteManager(activity);
		}
		return manager;
	}

	private void loadRegions(String parentId, List<String[]> out) {
		out.clear();
		List<HashMap<String, String>> rows = getManager().queryRecord(QUERY_CHILDREN, parentId);
		for (HashMap<String, String> row : rows) {
			out.add(new String[] {row.get("region_id"), row.get("region_name")});
		}
	}

	private static int indexOf(List<String[]> regions, String id, String name) {
		for (int i = 0; i < regions.size(); i++) {
			String[] region = regions.get(i);
			// Matching by id or by name lets a saved address preselect even when only one of them
			// is known; the first match wins, and no match falls back to index 0.
			if ((id != null && id.equals(region[0])) || (name != null && name.equals(region[1]))) {
				return i;
			}
		}
		return 0;
	}

	private static String[] names(List<String[]> regions) {
		if (regions.isEmpty()) {
			// With no regions, this single blank entry keeps setValues from setting a max value of
			// -1, which NumberPicker rejects.
			return new String[] {""};
		}
		String[] names = new String[regions.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = regions.get(i)[1];
		}
		return names;
	}

	private static void setValues(NumberPicker picker, String[] values, int selected) {
		// 先清掉旧的文字再改范围, 否则新范围比旧文字多时会出错
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// The selection is clamped into 0..length-1; for example, index 5 on a 3-entry list
		// selects 2.
		picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
	}

	private void showCities(int provinceIndex, String selectCityId, String selectCityName) {
		// Without provinces there is no id to query, so the city list is emptied and the column
		// shows the blank entry.
		if (provinces.isEmpty()) {
			cities.clear();
		} else {
			loadRegions(provinces.get(provinceIndex)[0], cities);
		}
		setValues(cityPicker, names(cities), indexOf(cities, selectCityId, selectCityName));
	}

	public void show() {
		loadRegions(ROOT_ID, provinces);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		provincePicker = new NumberPicker(activity);
		cityPicker = new NumberPicker(activity);
		// Blocking descendant focus stops the pickers' inner edit field from taking focus and
		// raising the keyboard.
		provincePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		layout.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		int provinceIndex = indexOf(provinces, provinceId, provinceName);
		setValues(provincePicker, names(provinces), provinceIndex);
		showCities(provinceIndex, cityId, cityName);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province drops the previous city choice: passing a null id and name
				// selects its first city.
				showCities(newVal, null, null);
			}
		});

		new AlertDialog.Builder(activity)
				.setTitle("常驻地址")
				.setView(layout)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirm();
					}
				})
				.show();
	}

	private void confirm() {
		if (provinces.isEmpty()) {
			return;
		}
		String[] province = provinces.get(provincePicker.getValue());
		provinceId = province[0];
		provinceName = province[1];
		if (cities.isEmpty()) {
			// A province without cities still confirms, with an empty city id and name.
			cityId = "";
			cityName = "";
		} else {
			String[] city = cities.get(cityPicker.getValue());
			cityId = city[0];
			cityName = city[1];
		}
		PerfectEvent event = new PerfectEvent(PerfectEvent.ADDRESS, provinceName);
		event.pId = provinceId;
		event.cId = cityId;
		event.cName = cityName;
		// The chosen values also stay in the fields, so showing the dialog again preselects them.
		RxBus.post(event);
	}

	/** 页面销毁时调用, 关闭地区库 */
	public void release() {
		// Setting manager to null makes a later show open a fresh SQLiteManager.
		if (manager != null) {
			manager.close();
			manager = null;
		}
	}
}
