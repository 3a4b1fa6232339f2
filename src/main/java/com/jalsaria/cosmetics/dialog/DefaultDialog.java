/*
 * A full-screen guide overlay with a red-packet panel showing the amount obtained and a
 * subscriber-count panel. The counts are passed in through setOrderAndRedNums before the dialog is
 * created and are formatted in onCreate. onCreate also sets the height of the display area from
 * the y given to the constructor. Clicking the red-packet panel or its image swaps to the top
 * image and subscriber panel. A click on the background, the subscriber panel or the top image
 * records a flag and closes the dialog.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.FontManager;

/**
 * 显示订阅人数和红包金额的引导弹窗
 */
public class DefaultDialog  extends Dialog implements View.OnClickListener{

    
    private LinearLayout mOrderLayout,mRedLayout;
    private TextView mOrderTextView,mRedTextView;
    /**
     * y becomes the height of the show_layout area, in pixels as layout parameters use.
     */
    public int x,y;
    private ImageView mTopImageView,mImageView;
    private String order,red;

    
    public DefaultDialog(Context context, int x,int y) {
        super(context, R.style.loading_dialog_themes);
        this.x = x;
        this.y = y;
    }
    /**
     * 设置订阅人数和红包金额，金额单位是元
     */
    public void setOrderAndRedNums(String order,String red){
        this.order = order;
        this.red = red;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default);
        setCanceledOnTouchOutside(true);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view);
        mImageView = (ImageView) findViewById(R.id.default_imageView);
        mTopImageView = (ImageView) findViewById(R.id.default_imageView_top);
        mOrderLayout = (LinearLayout) findViewById(R.id.subscribe_layout);
        mRedLayout = (LinearLayout) findViewById(R.id.red_bag_linearlayout);
        mOrderTextView = (TextView) findViewById(R.id.subscribe_num);
        mRedTextView = (TextView) findViewById(R.id.cosmetic_money_tv);
        // Example: order "25" gives "25人订阅"; a null or empty red gives "已获得0元".
        mOrderTextView.setText((TextUtils.isEmpty(order) ? "0" : order) + "人订阅");
        mRedTextView.setText("已获得" + (TextUtils.isEmpty(red) ? "0" : red) + "元");
        LinearLayout layout = (LinearLayout) findViewById(R.id.show_layout);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // Only the height is changed; the other layout parameters keep what the layout file
        // defines.
        param.height = y;
        layout.setLayoutParams(param);
        findViewById(R.id.main).setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mTopImageView.setOnClickListener(this);
        mOrderLayout.setOnClickListener(this);
        mRedLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main:
        case R.id.subscribe_layout:
        case R.id.default_imageView_top:
            // Saves isNeedTeach as true in shared preferences before closing.
            UIApplication.mSharePreference.put("isNeedTeach", true);
            dismiss();
            break;
        case R.id.red_bag_linearlayout:
        case R.id.default_imageView:
            // Switches panels without dismissing, so the dialog stays up for the next click.
            mTopImageView.setVisibility(View.VISIBLE);
            mRedLayout.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mOrderLayout.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
        
    }
    
    
}
