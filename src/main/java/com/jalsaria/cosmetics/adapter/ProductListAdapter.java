/*
 * Lists products in an AdapterView with brand, product name and color name. A category label
 * appears only on items whose category name is non-empty. Rows are reused through a holder kept in
 * the view tag, so every field is reset on each bind. The data decides which items carry a
 * category; this adapter only shows or hides the label.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.List;

/**
 * 播放页的相关产品: 每类第一个产品上带分类名, 其余行只有品牌、产品和色号
 */
public class ProductListAdapter extends BaseAdapter {

	private Context context;
	private List<CosmeticProduct> products;

	public ProductListAdapter(Context context, List<CosmeticProduct> products) {
		this.context = context;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public CosmeticProduct getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
			holder = new ProductListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProductListHolder) convertView.getTag();
		}
		CosmeticProduct product = products.get(position);
		// Visibility is set in both branches because a reused row may still show the label from
		// the item it held before.
		if (TextUtils.isEmpty(product.getCategory_name())) {
			holder.category.setVisibility(View.GONE);
		} else {
			holder.category.setVisibility(View.VISIBLE);
			holder.category.setText(product.getCategory_name());
		}
		holder.brand.setText(product.getBrand_name());
		holder.name.setText(product.getProduct_name());
		holder.color.setText(product.getColor_name());
		return convertView;
	}

	private static class ProductListHolder {
		TextView category, brand, name, color;

		/**
		 * Looks up the four text views once per inflated row; later binds get them back from the
		 * tag.
		 */
		ProductListHolder(View convertView) {
			category = (TextView) ViewFinder.find(convertView, R.id.product_category);
			brand = (TextView) ViewFinder.find(convertView, R.id.product_brand);
			name = (TextView) ViewFinder.find(convertView, R.id.product_name);
			color = (TextView) ViewFinder.find(convertView, R.id.product_color);
		}
	}
}
