/*
 * Backs an expandable list in which groups come from the FaqGroup list and each group's children
 * are its getItems. Group rows show the group title. Child rows show the question title and, on
 * tap, go through FaqHeaderAdapter.openFaq, so grouped and ungrouped questions open the same
 * detail screen. A null group list or a null item list counts as empty.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.jalsaria.cosmetcs.data.model.FaqGroup;
import com.jalsaria.cosmetcs.data.model.FaqItem;
import com.jalsaria.cosmetics.R;

import java.util.List;

/**
 * 分组的常见问答：组标题展开后列出组内的问题，点问题打开它的问答详情。
 */
public class FaqGroupAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<FaqGroup> groups;

	public FaqGroupAdapter(Context context, List<FaqGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null item list counts as zero children, but a null group entry would throw here.
		List<FaqItem> items = getGroup(groupPosition).getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public FaqGroup getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public FaqItem getChild(int groupPosition, int childPosition) {
		// There is no null guard; this is reached only for positions below getChildrenCount, which
		// is zero for a null list.
		return getGroup(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within the group, so they repeat across groups; hasStableIds
		// reports false accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_group, parent, false);
		}
		TextView titleText = (TextView) convertView.findViewById(R.id.item_faq_group_title);
		titleText.setText(getGroup(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_faq_question, parent, false);
		}
		final FaqItem item = getChild(groupPosition, childPosition);
		TextView titleText = (TextView) convertView.findViewById(R.id.item_faq_title);
		titleText.setText(item.getTitle());
		// The listener is replaced on every bind because a recycled row may still carry another
		// question's listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FaqHeaderAdapter.openFaq(context, item);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
