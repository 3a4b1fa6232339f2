/*
 * Provides name suggestions by filtering allItems for entries whose name contains the typed text,
 * ignoring case. The matches are then published as items for getView to draw. nameOf shows brands
 * and products by their names and anything else through toString. Inside AddCosmeticsActivity, the
 * filter returns nothing whenever that screen reports it is not selecting the matching field.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsaria.cosmetics.AddCosmeticsActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.BrandInfo;
import com.jalsaria.cosmetics.entity.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 品牌、品名输入框的联想列表：从全部品牌（产品）里找名称含有输入文字的项。
 * 添加界面在代码里填写输入框时（isBrandSelecting / isProductSelecting 为 false）不弹出联想。
 */
public class ItemSearchAdapter<T> extends BaseAdapter implements Filterable {

	private Context context;
	/** 当前显示的项 */
	private List<T> items;
	/** 全部可选的项 */
	private List<T> allItems;
	private ItemFilter filter;

	public ItemSearchAdapter(Context context, List<T> items, List<T> allItems) {
		this.context = context;
		// Both lists are copied, so later changes to the caller's lists do not affect the adapter.
		this.items = new ArrayList<T>(items);
		this.allItems = new ArrayList<T>(allItems);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_text, parent, false);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.search_item_text);
		nameTv.setText(nameOf(items.get(position)));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// One filter is created on first request and then reused.
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	private static String nameOf(Object item) {
		if (item instanceof BrandInfo) {
			return ((BrandInfo) item).getBrand_name();
		} else if (item instanceof ProductInfo) {
			return ((ProductInfo) item).getProduct_name();
		}
		return item == null ? "" : item.toString();
	}

	/** 添加界面正在代码里填写这个输入框时不联想 */
	private boolean isSuppressed() {
		// Suppression applies only inside AddCosmeticsActivity, and an empty allItems never
		// suppresses.
		if (!(context instanceof AddCosmeticsActivity) || allItems.isEmpty()) {
			return false;
		}
		AddCosmeticsActivity activity = (AddCosmeticsActivity) context;
		// The type of the first element decides whether the brand flag or the product flag applies
		// to the whole list.
		if (allItems.get(0) instanceof BrandInfo) {
			return !activity.isBrandSelecting();
		}
		return !activity.isProductSelecting();
	}

	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<T> found = new ArrayList<T>();
			// A null constraint, or suppression, yields an empty result.
			if (constraint != null && !isSuppressed()) {
				// The key is trimmed and lowercased in the default locale. A blank key matches
				// every item, since contains("") is true.
				String key = constraint.toString().trim().toLowerCase(Locale.getDefault());
				for (T item : allItems) {
					String name = nameOf(item);
					// Matches anywhere in the name, so "lip" matches "Lipstick".
					if (name != null && name.toLowerCase(Locale.getDefault()).contains(key)) {
						found.add(item);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The published matches replace the shown items, and a null value becomes an empty
			// list.
			items = results.values == null ? new ArrayList<T>() : (List<T>) results.values;
			// Zero matches call notifyDataSetInvalidated instead of notifyDataSetChanged.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// A chosen suggestion is turned back into text through nameOf.
			return nameOf(resultValue);
		}
	}
}
