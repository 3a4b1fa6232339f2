/*
 * Backs an expandable list whose groups are CosmeticsManager entries and whose children are the
 * CosmeticsManagerList products each group returns from getProduct. getGroupView fills a group row
 * with its name, count, total price and two expiry counts. getChildView fills a product row and
 * wires its open, edit and delete buttons. Open and edit start dialog activities with the product
 * under the "productinfo" extra, while delete goes through confirmDelete, which deletes the
 * product in the database and posts a CosmeticsManageEvent. Displayed counts, prices and the
 * delete prompt's name pass through valueOf, so a null field shows as "0".
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.ManageEditActivityDialog;
import com.jalsaria.cosmetics.dialog.ManageOpenActivityDialog;
import com.jalsaria.cosmetics.entity.CosmeticsManager;
import com.jalsaria.cosmetics.entity.CosmeticsManagerList;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.NumberUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 化妆品管理列表：一组是一个二级分类（件数、总价、快过期件数），组内是该分类的产品，
 * 产品可以编辑（数量、颜色、过期日）、标为开封、删除。
 */
public class CosmeticsManagerAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	/**
	 * The caller's list reference is used directly, so later changes to it appear after a notify;
	 * getGroupCount treats null as zero groups.
	 */
	private List<CosmeticsManager> managers;

	public CosmeticsManagerAdapter(Activity activity, List<CosmeticsManager> managers) {
		this.activity = activity;
		this.managers = managers;
	}

	@Override
	public int getGroupCount() {
		return managers == null ? 0 : managers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose product list is null reports no children, so expanding it shows no rows.
		List<CosmeticsManagerList> products = managers.get(groupPosition).getProduct();
		return products == null ? 0 : products.size();
	}

	@Override
	public CosmeticsManager getGroup(int groupPosition) {
		return managers.get(groupPosition);
	}

	@Override
	public CosmeticsManagerList getChild(int groupPosition, int childPosition) {
		return managers.get(groupPosition).getProduct().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and hasStableIds returns false, so an id does not follow an item
		// when the list shifts.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; the font change runs just on
		// that first inflate, since a recycled row already carries it.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_cosmetics_manager_group, parent, false);
			FontManager.changeFonts((ViewGroup) convertView.findViewById(R.id.main));
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.manager_group_name);
		TextView numTv = (TextView) convertView.findViewById(R.id.manager_group_num);
		TextView moneyTv = (TextView) convertView.findViewById(R.id.manager_group_money);
		TextView expireTv = (TextView) convertView.findViewById(R.id.manager_group_expire);
		ImageView arrow = (ImageView) convertView.findViewById(R.id.manager_group_arrow);

		CosmeticsManager manager = getGroup(groupPosition);
		nameTv.setText(manager.getCat_name());
		// valueOf turns a null count into "0", so a missing total shows as "0件" and a missing
		// price as "￥0".
		numTv.setText(valueOf(manager.getTotal_num()) + "件");
		moneyTv.setText("￥" + valueOf(manager.getTotal_money()));
		expireTv.setText("3个月内过期" + valueOf(manager.getOverThreeNum()) + "件  3-9个月过期"
				+ valueOf(manager.getOverThreeToNightNum()) + "件");
		// The arrow's selected state follows isExpanded, so it can be drawn differently for open
		// and closed groups.
		arrow.setSelected(isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_cosmetics_manager_child, parent, false);
			FontManager.changeFonts((ViewGroup) convertView.findViewById(R.id.main));
		}
		TextView brandTv = (TextView) convertView.findViewById(R.id.manager_child_brand);
		TextView nameTv = (TextView) convertView.findViewById(R.id.manager_child_name);
		TextView colorTv = (TextView) convertView.findViewById(R.id.manager_child_color);
		TextView numTv = (TextView) convertView.findViewById(R.id.manager_child_num);
		TextView priceTv = (TextView) convertView.findViewById(R.id.manager_child_price);
		TextView daysTv = (TextView) convertView.findViewById(R.id.manager_child_days);
		TextView openTv = (TextView) convertView.findViewById(R.id.manager_child_open);
		TextView editTv = (TextView) convertView.findViewById(R.id.manager_child_edit);
		TextView deleteTv = (TextView) convertView.findViewById(R.id.manager_child_delete);

		final CosmeticsManagerList product = getChild(groupPosition, childPosition);
		brandTv.setText(product.getBrand_name());
		nameTv.setText(product.getProduct_name());
		String color = product.getColor();
		// The literal text "null" counts as a missing colour like null and empty; visibility is
		// set in both branches because a recycled row may have had the field hidden.
		if (color == null || color.length() == 0 || "null".equals(color)) {
			colorTv.setVisibility(View.GONE);
		} else {
			colorTv.setVisibility(View.VISIBLE);
			colorTv.setText(color);
		}
		numTv.setText(valueOf(product.getProduct_num()) + "件");
		priceTv.setText("￥" + valueOf(product.getProduct_price()));
		// A product marked used shows 已用完 instead of a countdown, and its expiry time is then not
		// read.
		if ("1".equals(product.getUsed())) {
			daysTv.setText("已用完");
		} else {
			int days = NumberUtils.toInt(DateUtils.getDaysLeft(product.getExpire_time()));
			// A negative day count shows 已过期; zero or more shows the count, e.g. 12 gives 剩12天过期
			// and 0 gives 剩0天过期.
			daysTv.setText(days < 0 ? "已过期" : "剩" + days + "天过期");
		}

		if ("1".equals(product.getIs_open())) {
			openTv.setText("已开封");
			// The listener is cleared because the row may be recycled from an unopened product
			// whose listener would still open the dialog; in the other branch setOnClickListener
			// makes the view clickable again.
			openTv.setOnClickListener(null);
			openTv.setClickable(false);
		} else {
			openTv.setText("开封");
			openTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ManageOpenActivityDialog.class);
					// The product captured here is the one bound now; rebinding the row installs a
					// new listener with the new product.
					intent.putExtra("productinfo", product);
					activity.startActivity(intent);
				}
			});
		}
		editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ManageEditActivityDialog.class);
				intent.putExtra("productinfo", product);
				activity.startActivity(intent);
			}
		});
		deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(product);
			}
		});
		return convertView;
	}

	/** 确认后删除：本地标为删除，再通知列表移除这一项 */
	private void confirmDelete(final CosmeticsManagerList product) {
		final CustomDialog dialog = new CustomDialog(activity);
		// A null product name shows as "0" in the prompt through valueOf.
		dialog.setTip("确定删除" + valueOf(product.getProduct_name()) + "吗？");
		dialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only when the sure button is pressed; the dialog is closed before
				// the database call and the event post.
				dialog.dismiss();
				CosmeticsDbManager.getInstance().deleteCosmetics(CosmeticsDbManager.currentUid(),
						product.getCosmetic_id());
				// This adapter never edits managers itself; the row goes away only when a
				// subscriber to this event, built with 3 and carrying the deleted id, updates the
				// list.
				CosmeticsManageEvent event = new CosmeticsManageEvent(3);
				event.setDeleteId(product.getCosmetic_id());
				EventBus.getDefault().post(event);
			}
		});
		dialog.show();
	}

	private static String valueOf(String s) {
		// Only null becomes "0"; any other string, empty included, passes through unchanged.
		return s == null ? "0" : s;
	}
}
