/*
 * Lists live room chat messages and tracks the total height of the rows bound so far. Each bind
 * sets the sender's name and the text chosen by describe, then measures the row and recomputes
 * totalHeight from a per-position height table. listWidth, taken from the RecyclerView at attach
 * time and from the parent when views are created, limits the width used for measuring.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.List;

import io.rong.message.TextMessage;

/**
 * 直播间的消息列表. 消息的 extra 是类型: ML_1 进入, ML_2 评论, ML_4 关注, ML_5 红包, ML_6 点亮.
 * totalHeight 是已绑定各行的高度之和, 页面用它限制列表的高度(清空消息时页面把它置 0).
 */
public class CommentAdapter3 extends RecyclerView.Adapter<CommentAdapter3.MessageHolder> {

	public int totalHeight;

	private Activity activity;
	private List<TextMessage> messages;
	/**
	 * Maps a position to the last measured height of the row bound there; a rebind at the same
	 * position overwrites the entry.
	 */
	private final SparseIntArray heights = new SparseIntArray();
	private int listWidth;

	public CommentAdapter3(Activity activity, List<TextMessage> messages) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// The width can still be 0 if layout has not happened yet; onCreateViewHolder replaces it
		// once the parent reports a positive width.
		listWidth = recyclerView.getWidth();
	}

	@Override
	public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (parent.getWidth() > 0) {
			listWidth = parent.getWidth();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.item_live_message, parent, false);
		return new MessageHolder(view);
	}

	@Override
	public void onBindViewHolder(MessageHolder holder, int position) {
		TextMessage message = messages.get(position);
		// A message without user info shows an empty name.
		String name = message.getUserInfo() != null ? message.getUserInfo().getName() : "";
		holder.name.setText(name);
		holder.content.setText(describe(message));
		measure(holder.itemView, position);
	}

	/** 按类型写出消息内容 */
	private String describe(TextMessage message) {
		String type = message.getExtra();
		if ("ML_1".equals(type)) {
			return "进入了直播间";
		} else if ("ML_4".equals(type)) {
			return "关注了主播";
		} else if ("ML_5".equals(type)) {
			return "送出了" + message.getContent() + "元红包";
		} else if ("ML_6".equals(type)) {
			return "点亮了红心";
		}
		// ML_2 comments and any unlisted type show the raw message content.
		return message.getContent();
	}

	/** 量出这一行的高度, 重新累计 totalHeight */
	private void measure(View itemView, int position) {
		// With a known width, AT_MOST lets long text wrap within the list, which gives a taller
		// row. Without one, the row is measured at its natural width.
		int widthSpec = listWidth > 0 ? View.MeasureSpec.makeMeasureSpec(listWidth, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		heights.put(position, itemView.getMeasuredHeight());
		int sum = 0;
		int count = getItemCount();
		// Only positions below the current item count are summed, so entries from rows past a
		// shrunken list are ignored. For example, heights stored for 0 to 4 with 3 messages sum
		// only 0, 1 and 2.
		for (int i = 0; i < heights.size(); i++) {
			if (heights.keyAt(i) < count) {
				sum += heights.valueAt(i);
			}
		}
		totalHeight = sum;
	}

	@Override
	public int getItemCount() {
		return messages.size();
	}

	static class MessageHolder extends RecyclerView.ViewHolder {
		TextView name, content;

		MessageHolder(View view) {
			super(view);
			name = (TextView) ViewFinder.find(view, R.id.message_name);
			content = (TextView) ViewFinder.find(view, R.id.message_content);
		}
	}
}
