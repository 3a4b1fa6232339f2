/*
 * Gives ListView-style adapters a holder pattern. getView inflates the subclass's layout only when
 * no view is recycled. A new view gets a ViewHolder stored as its tag and runs the setTypeface and
 * setOnclickListener hooks once; a reused view only has its holder read back. Either way,
 * getItemView then binds the row. ViewHolder caches child views by id, and BaseClick lets one
 * listener per row follow the row's current position.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局（getItemResouce）和绑定（getItemView）。
 * 新建条目时创建 ViewHolder 并依次调用 setTypeface 与 setOnclickListener，复用时直接取 ViewHolder。
 * A null list counts as empty.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> datas;

	public CommonAdapter(Context context, List<T> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	/** 条目布局 id */
	public abstract int getItemResouce();

	/** 绑定第 position 条数据，返回 convertView。 */
	public abstract View getItemView(int position, View convertView, ViewHolder holder);

	/** 新建条目时设置字体，默认不做事。 */
	public void setTypeface(ViewHolder holder) {
	}

	/** 新建条目时设置点击监听，默认不做事。 */
	public void setOnclickListener(ViewHolder holder, View convertView) {
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Per-view setup runs only here, once per inflated view. Work done in the two hooks
		// therefore must not depend on a position, and anything bound per position belongs in
		// getItemView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getItemResouce(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			setTypeface(holder);
			setOnclickListener(holder, convertView);
		} else {
			// Relies on the holder being set as the view's plain tag above; tags set with keys, as
			// subclasses do, do not replace it.
			holder = (ViewHolder) convertView.getTag();
		}
		return getItemView(position, convertView, holder);
	}

	/**
	 * 条目内的 View 缓存：同一个 id 只查找一次。
	 */
	public static class ViewHolder {
		private final View itemView;
		private final SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V findViewById(int id) {
			// Each id is searched in the item view once. Later calls for the same id read the
			// cache, unless the first search found nothing and stored null.
			View view = views.get(id);
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			// The cast is unchecked here, so a mismatched view type fails with ClassCastException
			// where the caller assigns the result.
			return (V) view;
		}

		public <V extends View> V findView(int id) {
			return findViewById(id);
		}
	}

	/**
	 * 条目里的点击监听，position 在每次绑定时更新。
	 */
	public abstract class BaseClick implements View.OnClickListener {
		/**
		 * Subclasses update this from getItemView on every bind so a recycled row's listener acts
		 * on its current item.
		 */
		protected int position;

		public void setPosition(int position) {
			this.position = position;
		}

		/** 子类先调用 super.onClick(v)，默认不做事。 */
		@Override
		public void onClick(View v) {
		}
	}
}
