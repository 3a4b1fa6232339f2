/*
 * RelativeLayout that inflates user_left_right_layout into itself and exposes its image and its
 * RedTextView name. Callers can set the picture, the text and the red dot without reaching into
 * the layout.
 */
package com.jalsaria.cosmetics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetics.R;

/**
 * 头像+名称的View
 */
public class UserLeftRightLayout extends RelativeLayout {

    private ImageView imageView;
    private RedTextView nameView;

    public UserLeftRightLayout(Context context) {
        this(context, null);
    }

    public UserLeftRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are attached to this view, and the lookups below need the layout to define
        // left_image and user_left_name, the latter as a RedTextView, or the cast throws.
        LayoutInflater.from(context).inflate(R.layout.user_left_right_layout,this,true);
        imageView = (ImageView)findViewById(R.id.left_image);
        nameView = (RedTextView) findViewById(R.id.user_left_name);
    }

    public void setImageResource(int id){
        imageView.setImageResource(id);
    }

    public void setTextView(String name){
        nameView.setText(name);
    }

    public void setShowRed(boolean show) {
        nameView.setShowRed(show);
    }
}
