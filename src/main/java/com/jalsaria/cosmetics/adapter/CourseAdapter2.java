/*
 * Binds CourseBean items to large course cards with cover, duration, title, author and watch
 * count, and starts CosmeticPlayActivity with the course id on tap. Views are found once in
 * CourseHolder through ViewFinder; onBindViewHolder only fills them and sets a fresh click
 * listener.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 课程列表(热门视频、专题): 大封面、时长、标题、作者和观看数, 点击进入播放页
 */
public class CourseAdapter2 extends RecyclerView.Adapter<CourseAdapter2.CourseHolder> {

	private Activity activity;
	private List<CourseBean> courses;

	public CourseAdapter2(Activity activity, List<CourseBean> courses) {
		this.activity = activity;
		this.courses = courses;
	}

	@Override
	public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_course_big, parent, false);
		return new CourseHolder(view);
	}

	@Override
	public void onBindViewHolder(CourseHolder holder, int position) {
		final CourseBean course = courses.get(position);
		holder.title.setText(course.getCourse_title());
		holder.nickname.setText(course.getNickname());
		// See count and video time are shown as the raw strings from the bean, with no formatting.
		holder.seeCount.setText(course.getSee_count());
		holder.videoTime.setText(course.getVideo_time());
		// The cover URL is passed to ImageLoader2 together with the "!appcover" string, the same
		// pairing CourseAdapter3 uses.
		ImageLoader2.display(activity, course.getCourse_cover(), "!appcover", holder.cover);
		// The listener captures the course bound now; each rebind of a recycled holder installs a
		// new listener, so a tap matches the row's current data.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", course.getCourse_id());
				activity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The list is counted directly, so the adapter expects a non-null list.
		return courses.size();
	}

	static class CourseHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView title, nickname, seeCount, videoTime;

		CourseHolder(View view) {
			super(view);
			cover = (ImageView) ViewFinder.find(view, R.id.course_cover);
			title = (TextView) ViewFinder.find(view, R.id.course_title);
			nickname = (TextView) ViewFinder.find(view, R.id.course_nickname);
			seeCount = (TextView) ViewFinder.find(view, R.id.course_see_count);
			videoTime = (TextView) ViewFinder.find(view, R.id.course_video_time);
		}
	}
}
