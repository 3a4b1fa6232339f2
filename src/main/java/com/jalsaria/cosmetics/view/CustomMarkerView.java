/*
 * A chart MarkerView that shows two lines of text for the touched point. The top line is a month
 * label, and the bottom line is either a value or a year. Both lines are looked up by the entry's
 * x index in label lists filled by setMarkerData or setLabels. The text views are taken from the
 * inflated layout when there are enough of them, and created in code otherwise. Each refresh also
 * reports the entry to the BillViewListener.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图点击某个点时显示的标记: 上面一行是月份, 下面一行是该月的数值(或年份),
 * 同时把点击的点回调给 BillViewListener.
 */
public class CustomMarkerView extends MarkerView {

	/** 折线图上某个点被选中的回调 */
	public interface BillViewListener {
		void onLineChartItemClick(Entry e, int dataSetIndex);
	}

	private TextView topText;
	private TextView bottomText;
	private final List<String> topLabels = new ArrayList<String>();
	private final List<String> bottomLabels = new ArrayList<String>();
	private BillViewListener lineChartItemClick;

	public CustomMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		findTextViews();
		// 先量好大小, 调用方按宽高设置偏移
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Lays out at the measured size so that getWidth and getHeight are valid right after
		// construction, before the chart has drawn the marker.
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/** 用布局里的前两个TextView; 布局里没有时在代码里建 */
	private void findTextViews() {
		List<TextView> found = new ArrayList<TextView>();
		// Collects TextViews depth-first in layout order, so the first two found become the top
		// and bottom lines.
		collectTextViews(this, found);
		if (found.size() >= 2) {
			topText = found.get(0);
			bottomText = found.get(1);
			return;
		}
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		box.setPadding(padding, padding / 2, padding, padding / 2);
		// With exactly one TextView in the layout, that view stays where it is as the top line.
		// Only a new bottom line goes into the added box. With none, both lines are created and
		// placed in the box.
		topText = found.isEmpty() ? createText() : found.get(0);
		if (found.isEmpty()) {
			box.addView(topText);
		}
		bottomText = createText();
		box.addView(bottomText);
		// The box is added after the inflated content, so it is laid out below or over it
		// depending on the layout's root type.
		addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private TextView createText() {
		TextView text = new TextView(getContext());
		text.setTextColor(Color.WHITE);
		text.setTextSize(12);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	private static void collectTextViews(View view, List<TextView> out) {
		if (view instanceof TextView) {
			out.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTextViews(group.getChildAt(i), out);
			}
		}
	}

	public void setLineChartItemClick(BillViewListener listener) {
		this.lineChartItemClick = listener;
	}

	/**
	 * @param labels 每个点的月份, 显示为"3月"
	 * @param values 每个点的数值
	 */
	public void setMarkerData(List<String> labels, List<String> values) {
		fill(topLabels, labels, "月");
		fill(bottomLabels, values, "");
	}

	/**
	 * @param months 每个点的月份, 显示为"3月"
	 * @param years 每个点的年份, 显示为"2016年"
	 */
	public void setLabels(List<String> months, List<String> years) {
		fill(topLabels, months, "月");
		fill(bottomLabels, years, "年");
	}

	/**
	 * Replaces the target with the source plus a suffix. For example, "3" with "月" gives "3月". A
	 * null entry becomes "" with no suffix, and a null source leaves the target empty.
	 */
	private static void fill(List<String> target, List<String> source, String suffix) {
		target.clear();
		if (source != null) {
			for (String s : source) {
				target.add(s == null ? "" : s + suffix);
			}
		}
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		if (e == null) {
			return;
		}
		// The x index picks the label for each line. An index outside either list shows an empty
		// line rather than throwing.
		int index = e.getXIndex();
		topText.setText(index >= 0 && index < topLabels.size() ? topLabels.get(index) : "");
		bottomText.setText(index >= 0 && index < bottomLabels.size() ? bottomLabels.get(index) : "");
		if (lineChartItemClick != null) {
			lineChartItemClick.onLineChartItemClick(e, dataSetIndex);
		}
	}
}
