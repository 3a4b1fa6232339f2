/*
 * Binds CourseBean items to compact rows with the cover beside title, author and watch count, and
 * opens CosmeticPlayActivity on tap. Two int fields change the binding: itemType 1 also shows the
 * author avatar and an add time, and mode 2 with a UserFavoriteActivity host adds a long-press
 * that calls that activity's showDeleteConfirm. Both fields start at 0, giving the plain row
 * without long-press. They are read only in onBindViewHolder, so setting them after rows are bound
 * takes effect only once those rows rebind.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.user.UserFavoriteActivity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;

/**
 * 课程列表(标签、订阅、收藏): 左封面右标题. itemType 1 多显示作者头像和发布时间;
 * mode 2 (收藏) 长按询问取消收藏.
 */
public class CourseAdapter3 extends RecyclerView.Adapter<CourseAdapter3.CourseHolder> {

	private Activity activity;
	private List<CourseBean> courses;
	/**
	 * Only the value 1 is checked; any other value hides the avatar and time.
	 */
	private int itemType;
	/**
	 * Only the value 2 is checked, and only together with a UserFavoriteActivity host.
	 */
	private int mode;

	public CourseAdapter3(Activity activity, List<CourseBean> courses) {
		this.activity = activity;
		this.courses = courses;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_course, parent, false);
		return new CourseHolder(view);
	}

	@Override
	public void onBindViewHolder(CourseHolder holder, final int position) {
		final CourseBean course = courses.get(position);
		holder.title.setText(course.getCourse_title());
		holder.nickname.setText(course.getNickname());
		holder.seeCount.setText(course.getSee_count());
		ImageLoader2.display(activity, course.getCourse_cover(), "!appcover", holder.cover);
		// Visibility is set in both branches because a holder may be recycled between rows of
		// either look.
		if (itemType == 1) {
			holder.avatar.setVisibility(View.VISIBLE);
			holder.addTime.setVisibility(View.VISIBLE);
			ImageLoader2.displayCircleImageView(activity, course.getAvatar(), "!appavatar", holder.avatar);
			// An empty add time shows "" instead of being passed to change2DateInfo.
			holder.addTime.setText(TextUtils.isEmpty(course.getAdd_time()) ? "" : Dateutil.change2DateInfo(course.getAdd_time()));
		} else {
			holder.avatar.setVisibility(View.GONE);
			holder.addTime.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", course.getCourse_id());
				activity.startActivity(intent);
			}
		});
		// The cast to UserFavoriteActivity happens only after this instanceof check, so any other
		// host never gets the long-press.
		if (mode == 2 && activity instanceof UserFavoriteActivity) {
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((UserFavoriteActivity) activity).showDeleteConfirm(position);
					return true;
				}
			});
		} else {
			// Clearing the listener keeps a recycled holder from carrying a long-press over from a
			// favourites row.
			holder.itemView.setOnLongClickListener(null);
		}
	}

	@Override
	public int getItemCount() {
		return courses.size();
	}

	/**
	 * Avatar and add-time views are looked up for every row even though only itemType 1 shows
	 * them.
	 */
	static class CourseHolder extends RecyclerView.ViewHolder {
		ImageView cover, avatar;
		TextView title, nickname, seeCount, addTime;

		CourseHolder(View view) {
			super(view);
			cover = (ImageView) ViewFinder.find(view, R.id.course_cover);
			avatar = (ImageView) ViewFinder.find(view, R.id.course_avatar);
			title = (TextView) ViewFinder.find(view, R.id.course_title);
			nickname = (TextView) ViewFinder.find(view, R.id.course_nickname);
			seeCount = (TextView) ViewFinder.find(view, R.id.course_see_count);
			addTime = (TextView) ViewFinder.find(view, R.id.course_add_time);
		}
	}
}
