/*
 * Binds CourseBean items to user course rows showing cover, title, formatted watch count and a
 * yyyy-MM-dd publish date, and opens CosmeticPlayActivity with the course id when a row is tapped.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 用户主页的视频列表：封面、标题、观看数、发布时间；点一行打开播放页。
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {

	private final Context context;
	/**
	 * The list reference is used as passed; null makes getItemCount return 0.
	 */
	private final List<CourseBean> courses;

	public CourseAdapter(Context context, List<CourseBean> courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_user_course, parent, false));
	}

	@Override
	public void onBindViewHolder(final CourseHolder holder, int position) {
		CourseBean course = courses.get(position);
		UIApplication.mImageLoader.displayImage(course.getCourse_cover(), holder.coverView, ImageLoaderOption.getDefaultOption());
		holder.titleView.setText(course.getCourse_title());
		// formatCount shapes the raw see count before the watch-label string resource is appended.
		holder.seeView.setText(PhoneValidator.formatCount(course.getSee_count()) + context.getString(R.string.order_people_watch));
		holder.timeView.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd", course.getAdd_time()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at click time rather than taken from
				// binding, so a row that moved after binding still opens its own course; a holder
				// no longer in the list reports a negative position, and the size check covers a
				// list that shrank before a notify.
				int index = holder.getAdapterPosition();
				if (index < 0 || index >= courses.size()) return;
				Intent intent = new Intent(context, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", courses.get(index).getCourse_id());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return courses == null ? 0 : courses.size();
	}

	/**
	 * The four views are looked up once per inflated row, so binding does no repeated
	 * findViewById.
	 */
	static class CourseHolder extends RecyclerView.ViewHolder {
		ImageView coverView;
		TextView titleView, seeView, timeView;

		CourseHolder(View itemView) {
			super(itemView);
			coverView = (ImageView) itemView.findViewById(R.id.user_course_cover);
			titleView = (TextView) itemView.findViewById(R.id.user_course_title);
			seeView = (TextView) itemView.findViewById(R.id.user_course_see);
			timeView = (TextView) itemView.findViewById(R.id.user_course_time);
		}
	}
}
