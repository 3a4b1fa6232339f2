/*
 * Lets a ListView-style BaseAdapter feed a RecyclerView by wrapping each row in a FrameLayout
 * container and calling the BaseAdapter's getView at bind time. A data set observer registered in
 * the constructor turns the BaseAdapter's change and invalidation notices into a full
 * notifyDataSetChanged here. The item count is read from the BaseAdapter each time it is asked
 * for.
 */
package com.jalsaria.cosmetics.adapter;

import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * 把 ListView 的 BaseAdapter（如 CommonAdapter 的子类）放进 RecyclerView：
 * 每行是一个容器，绑定时交给 BaseAdapter.getView（复用容器里已有的行）。
 * BaseAdapter 的 notifyDataSetChanged 会转给这里。
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.RowHolder> {

	private final BaseAdapter adapter;

	public RecyclerListAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Both notices become a full refresh because a BaseAdapter reports no positions for what
		// changed.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout container = new FrameLayout(parent.getContext());
		container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new RowHolder(container);
	}

	@Override
	public void onBindViewHolder(RowHolder holder, int position) {
		FrameLayout container = (FrameLayout) holder.itemView;
		// The container's current child is passed to getView as convertView. A BaseAdapter that
		// reuses it returns the same view, and then no views are added or removed.
		View old = container.getChildCount() > 0 ? container.getChildAt(0) : null;
		View row = adapter.getView(position, old, container);
		// When getView returns a different view, the old one is dropped, so the container always
		// holds exactly one row.
		if (row != old) {
			container.removeAllViews();
			container.addView(row);
		}
	}

	@Override
	public int getItemCount() {
		return adapter.getCount();
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		RowHolder(View itemView) {
			super(itemView);
		}
	}
}
