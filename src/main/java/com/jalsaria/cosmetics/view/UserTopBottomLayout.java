/*
 * Vertical, centred LinearLayout that inflates user_up_down_layout into itself, sets a selector
 * background and exposes setters for its top name label and its bottom value label.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

/**
 * 上名字，下数值
 */
public class UserTopBottomLayout extends LinearLayout {

    private TextView topView;
    private TextView bottomView;

    public UserTopBottomLayout(Context context) {
        this(context, null);
    }

	public UserTopBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in code after super has applied the XML attributes, so stacking and centring hold
        // whatever the XML says.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.user_up_down_layout,this,true);
        // Replaces any background given in XML.
        setBackgroundResource(R.drawable.white_bound_selector);
        topView = (TextView) findViewById(R.id.top_name);
        bottomView = (TextView)findViewById(R.id.bottom_value);
    }

    public void setUpTextView(String name) {

        topView.setText(name);
    }

    public void setBottomTextView(String text) {
        bottomView.setText(text);
    }
}
