/*
 * Keeps a brand list or a product list, shows their names in a non-focusable popup under an
 * AutoCompleteTextView, and maps a tapped row back to the matching BrandInfo or ProductInfo.
 * showingBrands records which list the rows came from, and it is set by whichever of setBrands or
 * setProducts ran last. Each selection closes the popup. Every dismissal, whether from a
 * selection, an outside tap or dismiss(), is reported through PopupClosedListener.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.entity.BrandInfo;
import com.jalsaria.cosmetics.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入品牌、品名时在输入框下方弹出的候选列表. 弹出时不抢焦点, 仍可继续输入;
 * 点击一项回调选中的品牌或产品, 关闭时回调 PopupClosedListener.
 */
public class SelectPopup {

	public interface PopupClosedListener {
		void onPopupClosed();
	}

	public interface BrandSelectListener {
		void onBrandSelected(BrandInfo brand);
	}

	public interface ProductSelectListener {
		void onProductSelected(ProductInfo product);
	}

	private final Activity activity;
	private final AutoCompleteTextView anchor;
	private final PopupWindow popupWindow;
	private final ListView listView;
	private final ArrayAdapter<String> adapter;

	private final List<BrandInfo> brands = new ArrayList<BrandInfo>();
	private final List<ProductInfo> products = new ArrayList<ProductInfo>();
	/** true 列表里是品牌, false 是产品 */
	private boolean showingBrands;

	private PopupClosedListener onClosedListener;
	private BrandSelectListener brandSelectListener;
	private ProductSelectListener productSelectListener;

	public SelectPopup(Activity activity, AutoCompleteTextView anchor, int width, int height) {
		this.activity = activity;
		this.anchor = anchor;
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemSelected(position);
			}
		});

		popupWindow = new PopupWindow(listView, width, height);
		// 不抢输入框的焦点
		popupWindow.setFocusable(false);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Runs on any dismissal, including outside touches, so the close callback is not tied to a
		// selection.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onClosedListener != null) {
					onClosedListener.onPopupClosed();
				}
			}
		});
	}

	public void setOnClosedListener(PopupClosedListener listener) {
		this.onClosedListener = listener;
	}

	public void setBrandSelectListener(BrandSelectListener listener) {
		this.brandSelectListener = listener;
	}

	public void setProductSelectListener(ProductSelectListener listener) {
		this.productSelectListener = listener;
	}

	/** 列表是否可点 */
	public void setListEnabled(boolean enabled) {
		listView.setEnabled(enabled);
	}

	public void setBrands(List<BrandInfo> list) {
		// Only the brand list is replaced here. The product list keeps its old items, but the rows
		// and clicks now refer to brands.
		showingBrands = true;
		brands.clear();
		if (list != null) {
			brands.addAll(list);
		}
		List<String> names = new ArrayList<String>();
		for (BrandInfo brand : brands) {
			names.add(brand.getBrand_name());
		}
		setNames(names);
	}

	public void setProducts(List<ProductInfo> list) {
		showingBrands = false;
		products.clear();
		if (list != null) {
			products.addAll(list);
		}
		List<String> names = new ArrayList<String>();
		for (ProductInfo product : products) {
			names.add(product.getProduct_name());
		}
		setNames(names);
	}

	private void setNames(List<String> names) {
		// Turns off auto-notify so that clear and addAll do not each refresh the list. The single
		// notifyDataSetChanged call then redraws once.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(names);
		adapter.notifyDataSetChanged();
	}

	/** 清空列表 */
	public void clear() {
		// showingBrands is left as it is, so the next setBrands or setProducts decides what taps
		// refer to.
		brands.clear();
		products.clear();
		setNames(new ArrayList<String>());
	}

	private void onItemSelected(int position) {
		// Taps are ignored while the list is disabled, and the popup stays open.
		if (!listView.isEnabled()) {
			return;
		}
		if (showingBrands) {
			// The size check guards against a row that no longer has a matching item.
			if (position < brands.size() && brandSelectListener != null) {
				brandSelectListener.onBrandSelected(brands.get(position));
			}
		} else {
			if (position < products.size() && productSelectListener != null) {
				productSelectListener.onProductSelected(products.get(position));
			}
		}
		dismiss();
	}

	public void show() {
		// Skips showing when already shown, when the activity is finishing, or when the anchor is
		// not attached to a window. Showing a popup with no window token fails.
		if (popupWindow.isShowing() || activity.isFinishing() || anchor.getWindowToken() == null) {
			return;
		}
		popupWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		// The isShowing check keeps an extra dismiss call from doing anything when the popup is
		// already closed.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
