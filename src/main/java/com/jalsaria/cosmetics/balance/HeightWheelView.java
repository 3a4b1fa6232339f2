/*
 * Picks a height with two cyclic wheels, one for the hundreds digit (0 to 2) and one for the last
 * two digits (00 to 99), and joins them into one number. The one-argument constructor skips
 * initViews, so that call must come before getUserHeight or setUserHeight. The wheels start at
 * item 1 and item 60, which reads as 160.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;

/**
 * 描述：滚动选择身高
 */
public class HeightWheelView extends LinearLayout {
    private WheelVerticalView hundredsWheel;// 百位
    private WheelVerticalView unitsWheel;// 十位和个位

    private NumericWheelAdapter hundredsAdapter;
    private NumericWheelAdapter unitsAdapter;

    private Context context;

    public HeightWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HeightWheelView(Context context) {
        super(context);
        this.context = context;
    }

    public View initViews() {
        View heightWheelView = LayoutInflater.from(getContext()).inflate(R.layout.widget_height, null);

        // The two wheels are found under the ids year and month inside widget_height.
        hundredsWheel = (WheelVerticalView) heightWheelView.findViewById(R.id.year);
        unitsWheel = (WheelVerticalView) heightWheelView.findViewById(R.id.month);

        // 百位
        hundredsAdapter = new NumericWheelAdapter(context, 0, 2, "%01d");
        hundredsAdapter.setItemResource(R.layout.adapter_text);
        hundredsAdapter.setItemTextResource(R.id.textView1);
        hundredsAdapter.setTextTypeface(UIApplication.typeface);
        hundredsAdapter.setTextType("");
        hundredsWheel.setViewAdapter(hundredsAdapter);
        hundredsWheel.setCyclic(true);
        // Item 1 shows the digit 1.
        hundredsWheel.setCurrentItem(1);

        // 十位和个位
        unitsAdapter = new NumericWheelAdapter(context, 0, 99, "%02d");
        unitsAdapter.setItemResource(R.layout.adapter_text);
        unitsAdapter.setItemTextResource(R.id.textView1);
        unitsAdapter.setTextTypeface(UIApplication.typeface);
        unitsAdapter.setTextType("");
        unitsWheel = (WheelVerticalView) heightWheelView.findViewById(R.id.month);
        unitsWheel.setViewAdapter(unitsAdapter);
        unitsWheel.setCyclic(true);
        // With the hundreds wheel on 1, item 60 gives a starting height of 160.
        unitsWheel.setCurrentItem(60);

        addView(heightWheelView);
        return heightWheelView;
    }

    /**
     * 获取用户身高
     */
    public String getUserHeight() {
        // Parses both item texts: "1" and "75" give 1 * 100 + 75, returned as "175".
        String hundreds = (String) ((NumericWheelAdapter) hundredsWheel.getViewAdapter()).getItemText(hundredsWheel
                .getCurrentItem());
        String units = (String) ((NumericWheelAdapter) unitsWheel.getViewAdapter()).getItemText(unitsWheel.getCurrentItem());
        return String.valueOf(Integer.valueOf(hundreds) * 100 + Integer.valueOf(units));
    }

    /**
     * 设置身高
     */
    public void setUserHeight(int height) {
        // 175 splits into 1 and 75. Both adapters start at 0, so these are also the item indexes.
        // A height of 300 or more gives a hundreds item beyond the 0 to 2 range.
        int hundreds = height / 100;
        int units = height % 100;
        unitsWheel.setCurrentItem(units);
        hundredsWheel.setCurrentItem(hundreds);
    }
}
