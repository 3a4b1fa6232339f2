/*
 * A compound view that shows a value in a large TextView and its unit in a small TextView. Each
 * constructor inflates the content layout and adds it as this layout's child, and setValue and
 * setUnit pass their text through ParamEncoder.toDisplay.
 */
package com.jalsaria.cosmetics.balance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class BalanceBigSmallView extends LinearLayout {

    private TextView bigView;
    private TextView smallView;

    private View contentView;

    public BalanceBigSmallView(Context context) {
        super(context);
        initView();
    }

    public BalanceBigSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each constructor inflates the content. setValue and setUnit need the child views
        // made here.
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.balance_big_small_layout, null);
        bigView = (TextView) contentView.findViewById(R.id._big);
        smallView = (TextView) contentView.findViewById(R.id._small);
        addView(contentView);
    }

    /**
     * The unit goes through setUnit, so both texts are passed through toDisplay; for example, the
     * analysis screen calls setValue(weight, "kg").
     */
    public void setValue(String big, String small) {
        bigView.setText(ParamEncoder.toDisplay(big));
        setUnit(small);
    }

    public void setUnit(String small) {
        smallView.setText(ParamEncoder.toDisplay(small));
    }
}
