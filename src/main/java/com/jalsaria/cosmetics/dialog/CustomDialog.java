/*
 * A confirmation dialog with a tip line and cancel and confirm buttons. The caller can set their
 * texts and click handling before the dialog is shown. onCreate fills the layout from the tip and
 * sure fields, so setTip and setSureString only take effect if called before the dialog is first
 * created. Clicks on both buttons come to onClick, which forwards them to the caller's listeners.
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
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.FontManager;

/**
 * 确认弹窗
 */

public class CustomDialog extends Dialog implements android.view.View.OnClickListener{

    private Context context;
    private String tip = "数据加载";
    private String sure = "确定";
    private View.OnClickListener cancleListener;
    private View.OnClickListener sureListener;
    private static final String TAG = "ManageDeleteDialog";
    
    public void setCancleListener(View.OnClickListener cancleListener) {
        this.cancleListener = cancleListener;
    }
    
    public void setSureListener(View.OnClickListener sureListener) {
        this.sureListener = sureListener;
    }

    /**
     * Stores the context and replaces the default tip and button text with string resources; the
     * other constructors keep the field defaults and leave context unset.
     */
    public CustomDialog(Context context) {
        super(context, R.style.loading_dialog_themes);
        this.context = context;
        tip = context.getResources().getString(R.string.loading);
        sure = context.getResources().getString(R.string._sure);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    @SuppressLint("NewApi")
    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public void setTip(String tip) {
        this.tip = tip;
    }
    
    public void setSureString(String sure) {
        this.sure = sure;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_delete);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height fitting the
        // content.
        getWindow().setLayout(-1, -2);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, (Activity)context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView tipTv = (TextView) findViewById(R.id.dialog_tips);
        // A null tip leaves whatever text the layout defines.
        if(tip != null) tipTv.setText(tip);
        Button btn=(Button) findViewById(R.id.delete_sure);
        btn.setText(sure);
        findViewById(R.id.delete_cancle).setOnClickListener(this);
        findViewById(R.id.delete_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.delete_cancle:
            if(cancleListener != null){
                // A cancel listener replaces the default dismiss, so that listener must close the
                // dialog itself if it should close.
                cancleListener.onClick(findViewById(R.id.delete_cancle));
            } else {
                dismiss();
            }
            
            break;
        case R.id.delete_sure:
            // The confirm button never dismisses by itself; with no sure listener a click does
            // nothing and the dialog stays open.
            if(sureListener != null){
                sureListener.onClick(findViewById(R.id.delete_sure));
            } 
            break;
        default:
            break;
        }
        
    }
}
