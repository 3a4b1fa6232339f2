// Stand-in for the android-spinnerwheel library (not on any registry, project-modified): numbers from min to max, formatted.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item i is the number minValue + i written with the format (e.g. "%02d" gives "07"). The
 * project's additions: a typeface for the item text, a unit suffix (such as "年") shown after the
 * number, and a range that can be moved after creation.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private int minValue;
	private int maxValue;
	private final String format;
	private int itemResourceId;
	private int itemTextResourceId;
	private Typeface textTypeface;
	private String textType = "";
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** Layout inflated for each item; 0 makes a plain TextView. */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** Id of the TextView inside the item layout; 0 means the layout itself is the TextView. */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextTypeface(Typeface typeface) {
		this.textTypeface = typeface;
	}

	/** Unit written after each number on screen; getItemText stays the bare number. */
	public void setTextType(String textType) {
		this.textType = textType == null ? "" : textType;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	/** Tells the wheels that show this adapter that the items changed. */
	public void notifyDataChangedEvent() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}

	@Override
	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/** The bare formatted number of an item, or null outside the range. */
	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			view = itemResourceId != 0
					? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
					: new TextView(context);
		}
		TextView text = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId)
				: (view instanceof TextView ? (TextView) view : null);
		if (text != null) {
			text.setText(getItemText(index) + textType);
			if (textTypeface != null) {
				text.setTypeface(textTypeface);
			}
		}
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
