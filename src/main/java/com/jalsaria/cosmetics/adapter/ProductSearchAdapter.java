/*
 * Supplies dropdown suggestions for a product search, showing each product's name followed by its
 * attribute name when one exists. Its Filter ignores the typed constraint: it returns the current
 * list as it is and publishes by notifying observers. What appears is therefore whatever list the
 * caller last put in datas.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.ProductBean;

import java.util.List;

/**
 * 产品搜索的下拉提示：后台已按关键字搜好，这里的过滤不再筛选，列表原样显示。
 */
public class ProductSearchAdapter extends CommonAdapter<ProductBean> implements Filterable {

	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the Filter's worker thread, so datas and getCount are read off the main
			// thread.
			FilterResults results = new FilterResults();
			results.values = datas;
			results.count = getCount();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notifyDataSetChanged();
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// 选中后输入框会被清空，这里只给出产品名
			return resultValue instanceof ProductBean ? ((ProductBean) resultValue).getProduct_name() : "";
		}
	};

	public ProductSearchAdapter(Context context, List<ProductBean> datas) {
		super(context, datas);
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_product_search;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		TextView nameView = holder.findViewById(R.id.search_product_name);
		ProductBean product = datas.get(position);
		String attr = product.getAttr_name();
		// With name "Lipstick" and attribute "Red" the text is "Lipstick  Red", with two spaces;
		// an empty attribute leaves just the name.
		nameView.setText(TextUtils.isEmpty(attr) ? product.getProduct_name() : product.getProduct_name() + "  " + attr);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
