/*
 * Shows the user's own videos with cover, title, review status and time, and opens
 * VedioSendActivity for the clicked video. statusText turns the status code into a label from
 * resources. The click handler looks up the video by the holder's current adapter position.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.VedioManagerBean;
import com.jalsaria.cosmetics.user.UserBaseManagerActivity;
import com.jalsaria.cosmetics.user.VedioSendActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 我发布的视频：封面、标题、审核状态（0 审核中、1 已通过、2 未通过）、时间。
 * 点一行打开 VedioSendActivity 修改这个视频（intent_type 2，intent_id 为课程 id）。
 */
public class VedioManagerAdapter extends RecyclerView.Adapter<VedioManagerAdapter.VedioHolder> {

	private final UserBaseManagerActivity activity;
	private final List<VedioManagerBean> vedios;

	public VedioManagerAdapter(UserBaseManagerActivity activity, List<VedioManagerBean> vedios) {
		this.activity = activity;
		this.vedios = vedios;
	}

	@Override
	public VedioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new VedioHolder(LayoutInflater.from(activity).inflate(R.layout.item_vedio_manager, parent, false));
	}

	@Override
	public void onBindViewHolder(final VedioHolder holder, int position) {
		VedioManagerBean bean = vedios.get(position);
		// Cover images load through the app-wide loader with its default option.
		UIApplication.mImageLoader.displayImage(bean.getCourse_cover(), holder.coverView, ImageLoaderOption.getDefaultOption());
		holder.titleView.setText(bean.getCourse_title());
		holder.statusView.setText(statusText(bean.getStatus()));
		holder.timeView.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", bean.getAdd_time()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is looked up at click time, so a click follows the item if rows moved.
				// NO_POSITION (-1), or an index beyond the list, ignores the click. Otherwise the
				// current video's course id is sent with intent_type 2.
				int index = holder.getAdapterPosition();
				if (index < 0 || index >= vedios.size()) return;
				Intent intent = new Intent(activity, VedioSendActivity.class);
				intent.putExtra("intent_type", 2);
				intent.putExtra("intent_id", vedios.get(index).getCourse_id());
				activity.startActivity(intent);
			}
		});
	}

	private String statusText(String status) {
		// Only "1" and "2" have their own labels. "0", null or any other value shows the checking
		// label; for example, "3" also reads as under review.
		if ("1".equals(status)) {
			return activity.getString(R.string.vedio_status_passed);
		} else if ("2".equals(status)) {
			return activity.getString(R.string.vedio_status_refused);
		}
		return activity.getString(R.string.vedio_status_checking);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return vedios == null ? 0 : vedios.size();
	}

	static class VedioHolder extends RecyclerView.ViewHolder {
		ImageView coverView;
		TextView titleView, statusView, timeView;

		VedioHolder(View itemView) {
			super(itemView);
			coverView = (ImageView) itemView.findViewById(R.id.vedio_cover);
			titleView = (TextView) itemView.findViewById(R.id.vedio_title);
			statusView = (TextView) itemView.findViewById(R.id.vedio_status);
			timeView = (TextView) itemView.findViewById(R.id.vedio_time);
		}
	}
}
