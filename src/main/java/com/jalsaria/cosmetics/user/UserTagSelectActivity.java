/*
 * Lists tags from the server in a grid and opens VedioTagActivity with the tapped tag's name and
 * id. The tags list is shared by reference with the adapter and the click handler, so positions
 * match what is shown. loadTags replaces the list's contents on success and notifies the adapter.
 * On failure it hides the loading view and shows the error on a blank view; tapping that view
 * starts another load.
 */
package com.jalsaria.cosmetics.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CommonAdapter;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.entity.TagEntity;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 标签：列出全部视频标签，点一个打开这个标签下的视频（VedioTagActivity）。
 * 加载失败时显示空白页，点空白页重试。
 */
public class UserTagSelectActivity extends BaseSwipeBackFragmentActivity {

	/**
	 * The same list object is given to the adapter and read by the click listener; only loadTags
	 * changes it, through clear and addAll.
	 */
	private final List<TagEntity> tags = new ArrayList<TagEntity>();
	private TagAdapter adapter;
	private View loadingLayout;
	private View blankView;
	private TextView blankText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_tag_select);
		setTitleText(res.getString(R.string.user_tag));

		loadingLayout = ViewFinder.find(this, R.id.loading_layout);
		blankView = ViewFinder.find(this, R.id.blank_view_main);
		blankText = (TextView) ViewFinder.find(this, R.id.blank_text);
		// Hidden at start; only the error callback shows it.
		blankView.setVisibility(View.GONE);
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry swaps the blank view for the loading view before the new request, because
				// loadTags does not show the loading view itself.
				blankView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadTags();
			}
		});

		GridView gridView = (GridView) ViewFinder.find(this, R.id.tag_gridview);
		adapter = new TagAdapter(this, tags);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// tags is the adapter's list, so the position picks the tapped tag.
				TagEntity tag = tags.get(position);
				Intent intent = new Intent(UserTagSelectActivity.this, VedioTagActivity.class);
				intent.putExtra("tag_name", tag.getName());
				intent.putExtra("tag_id", tag.getTag_id());
				startActivity(intent);
			}
		});
		loadTags();
	}

	private void loadTags() {
		addSubscription(new ApiService().getTags().subscribe(new Action1<List<TagEntity>>() {
			@Override
			public void call(List<TagEntity> list) {
				loadingLayout.setVisibility(View.GONE);
				// Clearing before adding makes a reload replace the contents instead of appending.
				tags.clear();
				tags.addAll(list);
				adapter.notifyDataSetChanged();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				loadingLayout.setVisibility(View.GONE);
				blankText.setText(ErrorMessages.getMessage(throwable));
				blankView.setVisibility(View.VISIBLE);
			}
		}));
	}

	/**
	 * Static, so it keeps no reference to the activity; it reads rows from the datas list passed
	 * in.
	 */
	private static class TagAdapter extends CommonAdapter<TagEntity> {

		TagAdapter(Context context, List<TagEntity> datas) {
			super(context, datas);
		}

		@Override
		public int getItemResouce() {
			return R.layout.item_tag_select;
		}

		@Override
		public View getItemView(int position, View convertView, ViewHolder holder) {
			TextView nameView = holder.findViewById(R.id.tag_name);
			// Only the tag name is set on the item_tag_select row from the holder.
			nameView.setText(datas.get(position).getName());
			return convertView;
		}
	}
}
