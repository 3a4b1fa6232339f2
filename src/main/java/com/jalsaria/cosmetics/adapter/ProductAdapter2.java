/*
 * Shows the products attached to a form, each with its name and, when present, its attribute name.
 * When deletable is set, each row shows a delete button. That button posts an ImageSelectEvent on
 * RxBus carrying delete set, the row position and the caller-supplied type. This adapter never
 * changes its list itself.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.ProductBean;
import com.jalsaria.cosmetics.entity.event.ImageSelectEvent;
import com.jalsaria.cosmetics.util.RxBus;

import java.util.List;

/**
 * 发布表单里提及的产品：产品名和色号。可删除时每行有删除键，发 ImageSelectEvent（delete、position）。
 */
public class ProductAdapter2 extends CommonAdapter<ProductBean> {

	/**
	 * Copied unchanged into the type of every delete event.
	 */
	private String type;
	private boolean deletable;

	public ProductAdapter2(Context context, List<ProductBean> datas) {
		super(context, datas);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	@Override
	public int getItemResouce() {
		return R.layout.item_product_refer;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		TextView nameView = holder.findViewById(R.id.product_name);
		TextView attrView = holder.findViewById(R.id.product_attr);
		ImageView deleteView = holder.findViewById(R.id.product_delete);
		ProductBean product = datas.get(position);
		nameView.setText(product.getProduct_name());
		if (TextUtils.isEmpty(product.getAttr_name())) {
			attrView.setVisibility(View.GONE);
		} else {
			attrView.setVisibility(View.VISIBLE);
			attrView.setText(product.getAttr_name());
		}
		if (deletable) {
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageSelectEvent event = new ImageSelectEvent();
					event.setType(type);
					event.setDelete(true);
					// This is the position captured at bind time, so after an item is removed the
					// list must be rebound before later deletes carry correct positions.
					event.setPosition(position);
					RxBus.post(event);
				}
			});
		} else {
			deleteView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
