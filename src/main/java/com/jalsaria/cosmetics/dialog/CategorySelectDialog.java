/*
 * Shows category entries in a non-scrolling list inside a themed dialog, with a close control that
 * dismisses it. Only the constructor that takes a list stores the context and data. onCreate
 * builds the adapter from that list and passes on a click listener if one was set beforehand. The
 * listener is applied only in onCreate, so it must be set before the dialog is first shown.
 */
package com.jalsaria.cosmetics.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CategorySelectAdapter;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.OnGridViewItemClickListener;
import com.jalsaria.cosmetics.view.UnScrollListView;

import java.util.List;

public class CategorySelectDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private List<CusmeticsSquareInfo> info;
    private CategorySelectAdapter adapter;
    private OnGridViewItemClickListener onGridViewClick;
    private UnScrollListView mLisView;

    public void setOnGridViewItemClickListener(OnGridViewItemClickListener onItemClickListener) {
        this.onGridViewClick = onItemClickListener;
    }

    @SuppressLint("NewApi")
    public CategorySelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CategorySelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public CategorySelectDialog(Context context, List<CusmeticsSquareInfo> info) {
        super(context, R.style.loading_dialog_themes);
        this.context = context;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_category);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        // Applies the app font to every view under the root layout; the cast requires the stored
        // context to be an Activity.
        FontManager.changeFonts(view, (Activity)context);
        // These calls override the ones above, so the dialog ends up cancelable both by back and
        // by touching outside.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.close_popub).setOnClickListener(this);
        mLisView = (UnScrollListView) findViewById(R.id.fashion_listview);
        // With a null list no adapter is created, the list stays empty and any click listener is
        // ignored.
        if(info != null){
            adapter = new CategorySelectAdapter(context, info);
            mLisView.setAdapter(adapter);
        }
        if(onGridViewClick != null && adapter != null){
            adapter.setItemClickListener(onGridViewClick);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close control is registered with this listener, so any click here closes the
        // dialog.
        dismiss();
    }

}
