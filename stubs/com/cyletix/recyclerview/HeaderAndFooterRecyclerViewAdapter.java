// Stand-in for the HeaderAndFooterRecyclerView helpers (renamed package, not on any registry): wraps an adapter with header and footer rows.
package com.cyletix.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the header views, then the inner adapter's rows, then the footer views. Changes the
 * inner adapter announces are passed on with their positions shifted past the headers. Header
 * and footer rows span the whole width in grid layouts.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER_VIEW = Integer.MIN_VALUE;
	private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1000;

	private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
	private final List<View> mHeaderViews = new ArrayList<View>();
	private final List<View> mFooterViews = new ArrayList<View>();

	private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
		}

		@Override
		public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
			int headers = getHeaderViewsCount();
			if (itemCount == 1) {
				notifyItemMoved(fromPosition + headers, toPosition + headers);
			} else {
				notifyDataSetChanged();
			}
		}
	};

	public HeaderAndFooterRecyclerViewAdapter() {
	}

	public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
		setAdapter(innerAdapter);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		if (mInnerAdapter != null) {
			notifyItemRangeRemoved(getHeaderViewsCount(), mInnerAdapter.getItemCount());
			mInnerAdapter.unregisterAdapterDataObserver(mDataObserver);
		}
		mInnerAdapter = adapter;
		if (mInnerAdapter != null) {
			mInnerAdapter.registerAdapterDataObserver(mDataObserver);
			notifyItemRangeInserted(getHeaderViewsCount(), mInnerAdapter.getItemCount());
		}
	}

	public RecyclerView.Adapter getInnerAdapter() {
		return mInnerAdapter;
	}

	public void addHeaderView(View header) {
		if (header == null) {
			throw new RuntimeException("header is null");
		}
		mHeaderViews.add(header);
		notifyDataSetChanged();
	}

	public void addFooterView(View footer) {
		if (footer == null) {
			throw new RuntimeException("footer is null");
		}
		mFooterViews.add(footer);
		notifyDataSetChanged();
	}

	public View getHeaderView() {
		return mHeaderViews.isEmpty() ? null : mHeaderViews.get(0);
	}

	public View getFooterView() {
		return mFooterViews.isEmpty() ? null : mFooterViews.get(0);
	}

	public void removeFooterView(View view) {
		if (mFooterViews.remove(view)) {
			notifyDataSetChanged();
		}
	}

	public int getHeaderViewsCount() {
		return mHeaderViews.size();
	}

	public int getFooterViewsCount() {
		return mFooterViews.size();
	}

	private int innerCount() {
		return mInnerAdapter == null ? 0 : mInnerAdapter.getItemCount();
	}

	@Override
	public int getItemCount() {
		return getHeaderViewsCount() + innerCount() + getFooterViewsCount();
	}

	@Override
	public int getItemViewType(int position) {
		int headers = getHeaderViewsCount();
		if (position < headers) {
			return TYPE_HEADER_VIEW + position;
		}
		int inner = innerCount();
		if (position < headers + inner) {
			int innerType = mInnerAdapter.getItemViewType(position - headers);
			if (innerType >= Integer.MAX_VALUE / 2) {
				throw new IllegalArgumentException("your adapter's return value of getViewTypeCount() must < Integer.MAX_VALUE / 2");
			}
			return innerType + Integer.MAX_VALUE / 2;
		}
		return TYPE_FOOTER_VIEW + position - headers - inner;
	}

	@Override
	public long getItemId(int position) {
		int headers = getHeaderViewsCount();
		if (mInnerAdapter != null && position >= headers && position < headers + innerCount()) {
			return mInnerAdapter.getItemId(position - headers);
		}
		return RecyclerView.NO_ID;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType >= TYPE_HEADER_VIEW && viewType < TYPE_HEADER_VIEW + getHeaderViewsCount()) {
			return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_VIEW));
		}
		if (viewType >= TYPE_FOOTER_VIEW && viewType < TYPE_FOOTER_VIEW + getFooterViewsCount()) {
			return new FixedViewHolder(mFooterViews.get(viewType - TYPE_FOOTER_VIEW));
		}
		return mInnerAdapter.onCreateViewHolder(parent, viewType - Integer.MAX_VALUE / 2);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int headers = getHeaderViewsCount();
		if (position >= headers && position < headers + innerCount()) {
			mInnerAdapter.onBindViewHolder(holder, position - headers);
		} else {
			ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
			if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
				((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
			}
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			final GridLayoutManager grid = (GridLayoutManager) manager;
			final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
			grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int headers = getHeaderViewsCount();
					if (position < headers || position >= headers + innerCount()) {
						return grid.getSpanCount();
					}
					return inner != null ? inner.getSpanSize(position) : 1;
				}
			});
		}
		if (mInnerAdapter != null) {
			mInnerAdapter.onAttachedToRecyclerView(recyclerView);
		}
	}

	/** Holds a header or footer view, taken out of any parent other than a RecyclerView. */
	static class FixedViewHolder extends RecyclerView.ViewHolder {
		FixedViewHolder(View itemView) {
			super(detach(itemView));
		}

		private static View detach(View view) {
			if (view.getParent() instanceof ViewGroup && !(view.getParent() instanceof RecyclerView)) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return view;
		}
	}
}
