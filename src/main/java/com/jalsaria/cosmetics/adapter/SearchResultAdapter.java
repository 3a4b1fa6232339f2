/*
 * Renders a mixed search result list in which each Search entry becomes one of three rows: a
 * teacher row, a horizontal strip of lives, or a course row. getItemViewType picks the row kind
 * from which field of the entry is filled, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder's class to the bind method for that kind. The keyword
 * stored by setKeyword is shared state. highlight colours it in nicknames and titles, and the
 * teacher row's more link passes it on, so it should be set before rows are bound. Each click
 * opens another screen with an id taken from the bound entity.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.SearchMoreActivity;
import com.jalsaria.cosmetics.entity.Search;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.SearchTutorisInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;

import java.util.List;
import java.util.Locale;

/**
 * 搜索结果: 达人(第一行带标题, 被截断时最后一行带"更多"), 直播(一行横排), 教程(第一行带标题).
 * 昵称和标题里的关键字高亮.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes returned by getItemViewType and switched on in onCreateViewHolder. Each must
	 * map to exactly one holder class, because binding dispatches on the holder's class rather
	 * than on these codes.
	 */
	private static final int TYPE_TEACHER = 0;
	private static final int TYPE_LIVE = 1;
	private static final int TYPE_COURSE = 2;

	private static final int HIGHLIGHT_COLOR = Color.parseColor("#ff4666");

	private final Activity activity;
	private final List<Search> items;
	/**
	 * Mutable search term, read by highlight and by the more link. Null or empty turns
	 * highlighting off.
	 */
	private String keyword;

	public SearchResultAdapter(Activity activity, List<Search> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		Search search = items.get(position);
		// The teacher check comes first, so an entry carrying both a teacher and lives is shown as
		// a teacher row. A live list that is null or empty falls through to the course type.
		if (search.getTeacher() != null) {
			return TYPE_TEACHER;
		} else if (search.getLive() != null && !search.getLive().isEmpty()) {
			return TYPE_LIVE;
		}
		return TYPE_COURSE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (viewType) {
			case TYPE_TEACHER:
				return new SearchTeacherHolder(inflater.inflate(R.layout.item_search_teacher, parent, false));
			case TYPE_LIVE:
				return new SearchLiveHolder(inflater.inflate(R.layout.item_search_live, parent, false));
			// Any code other than the two above, which here means TYPE_COURSE, gets a course row.
			default:
				return new SearchCourseHolder(inflater.inflate(R.layout.item_search_course, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Search search = items.get(position);
		if (holder instanceof SearchTeacherHolder) {
			bindTeacher((SearchTeacherHolder) holder, search.getTeacher());
		} else if (holder instanceof SearchLiveHolder) {
			bindLives((SearchLiveHolder) holder, search.getLive());
		} else if (search.getCourse() != null) {
			bindCourse((SearchCourseHolder) holder, search.getCourse());
		}
	}

	private void bindTeacher(SearchTeacherHolder holder, final SearchTeacherInfo teacher) {
		// Only the value 1 shows the section header or the more link, and any other value hides
		// them. Because both are set on every bind, a recycled row does not keep a header from a
		// previous entry.
		holder.header.setVisibility(teacher.getFirst() == 1 ? View.VISIBLE : View.GONE);
		holder.more.setVisibility(teacher.getLast() == 1 ? View.VISIBLE : View.GONE);
		// The listener reads the keyword field when clicked, not when bound, so it sends whatever
		// setKeyword last stored.
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SearchMoreActivity.class);
				intent.putExtra("keyword", keyword);
				activity.startActivity(intent);
			}
		});
		ImageLoader2.display(activity, teacher.getAvatar(), "!appavatar", holder.avatar);
		holder.name.setText(highlight(teacher.getNickname()));
		holder.auth.setText(teacher.getAuth_text());
		holder.sign.setText(teacher.getSignature());
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.putExtra("uid", teacher.getUid());
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 已结束("3")的直播按回放打开(live_type 1), 其它按直播打开(live_type 2).
	 */
	private void bindLives(SearchLiveHolder holder, List<UserLiveEntity> lives) {
		// A recycled live holder still holds the entries of its previous binding, so clearing
		// first keeps entries from piling up across binds.
		holder.container.removeAllViews();
		for (final UserLiveEntity live : lives) {
			// One entry view is inflated per live, in list order. The container is passed for
			// layout params, but the view is attached only by addView below.
			View child = LayoutInflater.from(activity).inflate(R.layout.item_search_live_entry, holder.container, false);
			ImageView cover = (ImageView) ViewFinder.find(child, R.id.search_live_cover);
			TextView title = (TextView) ViewFinder.find(child, R.id.search_live_name);
			TextView status = (TextView) ViewFinder.find(child, R.id.search_live_status);
			ImageLoader.getInstance().getLoader().displayImage(activity, live.getLive_cover(), cover, 0);
			title.setText(highlight(live.getLive_title()));
			status.setText(Utility.getLiveState(activity, live.getStatus()));
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LivePhonePlayActivity.class);
					intent.putExtra("live_id", live.getLive_id());
					// Status "3" opens the player with live_type 1, and any other status, null
					// included, with live_type 2. Calling equals on the literal avoids a null
					// check.
					intent.putExtra("live_type", "3".equals(live.getStatus()) ? 1 : 2);
					activity.startActivity(intent);
				}
			});
			holder.container.addView(child);
		}
	}

	private void bindCourse(SearchCourseHolder holder, final SearchTutorisInfo course) {
		holder.header.setVisibility(course.getFirst() == 1 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().getLoader().displayImage(activity, course.getCourse_cover(), holder.cover, 0);
		holder.title.setText(highlight(course.getCourse_title()));
		holder.author.setText(course.getNickname());
		holder.time.setText(course.getVideo_time());
		holder.see.setText(course.getSee_count());
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", course.getCourse_id());
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * 文字里每处关键字(不分大小写)标成高亮色.
	 */
	private CharSequence highlight(String text) {
		// Returns the input unchanged, null included, when there is nothing to search in or
		// nothing to search for.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return text;
		}
		SpannableString spannable = new SpannableString(text);
		// Both strings are lowercased with the same locale so the search ignores case. Indexes
		// found in the lowercased copy are then used as span positions on the original text.
		String lowerText = text.toLowerCase(Locale.getDefault());
		String lowerKey = keyword.toLowerCase(Locale.getDefault());
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			// Each match gets its own span object, because setting one span instance again would
			// move it instead of marking a second range.
			spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + lowerKey.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Searching resumes after the end of the previous match, so matches do not overlap.
			// For example, text "Lip gloss lip" with keyword "LIP" gets spans [0,3) and [10,13),
			// while "aaa" with "aa" gets only [0,2).
			start = lowerText.indexOf(lowerKey, start + lowerKey.length());
		}
		return spannable;
	}

	static class SearchTeacherHolder extends RecyclerView.ViewHolder {
		TextView header;
		View content;
		ImageView avatar;
		TextView name;
		TextView auth;
		TextView sign;
		TextView more;

		SearchTeacherHolder(View itemView) {
			super(itemView);
			header = (TextView) ViewFinder.find(itemView, R.id.search_teacher_header);
			content = ViewFinder.find(itemView, R.id.search_teacher_content);
			avatar = (ImageView) ViewFinder.find(itemView, R.id.search_teacher_avatar);
			name = (TextView) ViewFinder.find(itemView, R.id.search_teacher_name);
			auth = (TextView) ViewFinder.find(itemView, R.id.search_teacher_auth);
			sign = (TextView) ViewFinder.find(itemView, R.id.search_teacher_sign);
			more = (TextView) ViewFinder.find(itemView, R.id.search_teacher_more);
			// The header and more labels are fixed per holder, so they are set once here rather
			// than on every bind.
			header.setText(R.string.teachers);
			more.setText(R.string.more);
		}
	}

	static class SearchLiveHolder extends RecyclerView.ViewHolder {
		TextView header;
		LinearLayout container;

		SearchLiveHolder(View itemView) {
			super(itemView);
			header = (TextView) ViewFinder.find(itemView, R.id.search_live_header);
			container = (LinearLayout) ViewFinder.find(itemView, R.id.search_live_container);
			header.setText(R.string.lives);
		}
	}

	static class SearchCourseHolder extends RecyclerView.ViewHolder {
		TextView header;
		View content;
		ImageView cover;
		TextView title;
		TextView author;
		TextView time;
		TextView see;

		SearchCourseHolder(View itemView) {
			super(itemView);
			header = (TextView) ViewFinder.find(itemView, R.id.search_course_header);
			content = ViewFinder.find(itemView, R.id.search_course_content);
			cover = (ImageView) ViewFinder.find(itemView, R.id.search_course_cover);
			title = (TextView) ViewFinder.find(itemView, R.id.search_course_name);
			author = (TextView) ViewFinder.find(itemView, R.id.search_course_author);
			time = (TextView) ViewFinder.find(itemView, R.id.search_course_time);
			see = (TextView) ViewFinder.find(itemView, R.id.search_course_see);
			header.setText(R.string.courses);
		}
	}
}
