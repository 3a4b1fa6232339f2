/*
 * Renders a flat list of ActivitBean entries as three row kinds: section titles, topic cards and
 * activity posts. getItemViewType decides the kind from which field is non-null,
 * onCreateViewHolder builds the matching holder and sizes topic images, and onBindViewHolder
 * dispatches on the holder's class. The RecyclerView is kept only to read its width when sizing
 * cards. A TextImageGetter is fetched lazily on the first activity bind and reused after that.
 * Clicks open the topic list, a topic's detail or an activity's detail.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.entity.ActivitBean;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.TextImageGetter;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoader;

import java.util.List;

/**
 * 发现-活动页: 标题行("专题"带"更多", "社区"), 专题卡片, 活动(标题前有置顶/精华/热门/最新图标, 最多三张图).
 */
public class SpecialActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_SPECIAL = 1;
	private static final int TYPE_ACTIVE = 2;

	private final Activity activity;
	private final RecyclerView recyclerView;
	private final List<ActivitBean> items;
	/**
	 * Null until the first bindActive call fetches it; every later activity title reuses the same
	 * instance.
	 */
	private TextImageGetter imageGetter;

	public SpecialActiveAdapter(Activity activity, RecyclerView recyclerView, List<ActivitBean> items) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		ActivitBean bean = items.get(position);
		// A special wins over an active when both are set, and an entry with neither is treated as
		// a section title.
		if (bean.getSpecial() != null) {
			return TYPE_SPECIAL;
		} else if (bean.getActive() != null) {
			return TYPE_ACTIVE;
		}
		return TYPE_TITLE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		switch (viewType) {
			case TYPE_SPECIAL:
				SpecialCardHolder specialHolder = new SpecialCardHolder(inflater.inflate(R.layout.item_special_card, parent, false));
				// 专题图铺满列表宽度, 高度取宽度的一半
				int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : UIApplication.screenWidth;
				specialHolder.image.getLayoutParams().height = width / 2;
				return specialHolder;
			case TYPE_ACTIVE:
				return new ActiveItemHolder(inflater.inflate(R.layout.item_active, parent, false));
			default:
				return new ActiveTitleHolder(inflater.inflate(R.layout.item_active_title, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ActivitBean bean = items.get(position);
		if (holder instanceof SpecialCardHolder) {
			bindSpecial((SpecialCardHolder) holder, bean.getSpecial());
		} else if (holder instanceof ActiveItemHolder) {
			bindActive((ActiveItemHolder) holder, bean.getActive());
		} else {
			ActiveTitleHolder titleHolder = (ActiveTitleHolder) holder;
			titleHolder.title.setText(bean.getTitle());
			// getMore decides, per title row, whether the more link shows. Whichever title the
			// link sits on, it opens the full topic list.
			titleHolder.more.setVisibility(bean.getMore() ? View.VISIBLE : View.GONE);
			titleHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, SpecialActivity.class));
				}
			});
		}
	}

	private void bindSpecial(SpecialCardHolder holder, final SpecialEntity special) {
		// The topic title is wrapped in # marks, so "Summer" is shown as "#Summer#".
		holder.title.setText("#" + special.getTopic_title() + "#");
		ImageLoader.getInstance().getLoader().displayImage(activity, special.getTopic_img(), holder.image, 0);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SpecialInfoActivity.class);
				intent.putExtra("special_id", special.getTopic_id());
				activity.startActivity(intent);
			}
		});
	}

	private void bindActive(ActiveItemHolder holder, final ActiveEntity active) {
		if (imageGetter == null) {
			imageGetter = TextImageGetter.getInstance(activity);
		}
		StringBuilder title = new StringBuilder();
		// Flag icons are prepended as img tags in the fixed order top, essence, hot, latest, each
		// followed by a space and added only when its flag is 1. For example, top and hot set with
		// the title "Sale" gives "<img src='icon_top'/> <img src='icon_hot'/> Sale".
		title.append(active.getTop() == 1 ? "<img src='icon_top'/> " : "");
		title.append(active.getEssence() == 1 ? "<img src='icon_essence'/> " : "");
		title.append(active.getHot() == 1 ? "<img src='icon_hot'/> " : "");
		title.append(active.getLatest() == 1 ? "<img src='icon_new'/> " : "");
		title.append(active.getActivity_title());
		// The tagged string is handed to the shared getter, and the text it returns is what the
		// title view shows.
		holder.title.setText(imageGetter.getCharSequence(title.toString()));
		holder.time.setText(Dateutil.parseTimeByFormat("yy-MM-dd", active.getAdd_time()));
		holder.comment.setText(active.getCmt_count());
		holder.scan.setText(active.getView_count());

		List<String> urls = active.getImg_url();
		// A null URL list counts as zero images, which hides the whole image strip.
		int count = urls == null ? 0 : urls.size();
		holder.images.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		ImageView[] views = {holder.first, holder.second, holder.third};
		// The first min(count, 3) slots are shown and loaded, and the rest are hidden. With 2 URLs
		// the third slot is gone; URLs past the third are never shown. Hiding unused slots matters
		// because holders are recycled.
		for (int i = 0; i < views.length; i++) {
			if (i < count) {
				views[i].setVisibility(View.VISIBLE);
				ImageLoader.getInstance().getLoader().displayImage(activity, urls.get(i) + "!appsharelist", views[i], 0);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DiscoverActiveInfoActivity.class);
				intent.putExtra("active_id", active.getActivity_id());
				activity.startActivity(intent);
			}
		});
	}

	static class ActiveTitleHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView more;

		ActiveTitleHolder(View itemView) {
			super(itemView);
			title = (TextView) ViewFinder.find(itemView, R.id.active_group_title);
			more = (TextView) ViewFinder.find(itemView, R.id.active_group_more);
		}
	}

	static class SpecialCardHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView title;

		SpecialCardHolder(View itemView) {
			super(itemView);
			image = (ImageView) ViewFinder.find(itemView, R.id.special_card_image);
			title = (TextView) ViewFinder.find(itemView, R.id.special_card_title);
		}
	}

	static class ActiveItemHolder extends RecyclerView.ViewHolder {
		TextView title;
		TextView time;
		TextView comment;
		TextView scan;
		LinearLayout images;
		ImageView first;
		ImageView second;
		ImageView third;

		ActiveItemHolder(View itemView) {
			super(itemView);
			title = (TextView) ViewFinder.find(itemView, R.id.active_item_title);
			time = (TextView) ViewFinder.find(itemView, R.id.active_item_time);
			comment = (TextView) ViewFinder.find(itemView, R.id.active_item_comment);
			scan = (TextView) ViewFinder.find(itemView, R.id.active_item_scan);
			images = (LinearLayout) ViewFinder.find(itemView, R.id.active_item_images);
			first = (ImageView) ViewFinder.find(itemView, R.id.active_item_first);
			second = (ImageView) ViewFinder.find(itemView, R.id.active_item_second);
			third = (ImageView) ViewFinder.find(itemView, R.id.active_item_third);
		}
	}
}
