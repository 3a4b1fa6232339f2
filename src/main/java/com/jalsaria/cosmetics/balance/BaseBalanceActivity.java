/*
 * Base for balance screens that show a tappable blank view when loading fails; a tap hides it,
 * shows contentLayout and calls the subclass's reload.
 */
package com.jalsaria.cosmetics.balance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;

/**
 * 与体质仪相关的Activity的父类，统一处理数据加载失败后的页面
 *
 */
public abstract class BaseBalanceActivity extends BaseFragmentActivity {

    RelativeLayout blankView; // 数据加载失败时显示的背景view
    TextView blankText;
    /**
     * Not assigned here; a subclass must set it before the blank view can be tapped.
     */
    LinearLayout contentLayout;

    /**
     * Call after setContentView with a layout holding blank_view_main and blank_text; setBlankText
     * also needs it first.
     */
    protected void bindBlankView() {
        blankView = (RelativeLayout) findViewById(R.id.blank_view_main);
        blankText = (TextView) findViewById(R.id.blank_text);
        blankView.setOnClickListener(blankClickListener);
    }

    public void setBlankText(String s) {
        blankText.setText(s);
    }

    View.OnClickListener blankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            blankView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            reload();
        }
    };

    public abstract void reload();

}
