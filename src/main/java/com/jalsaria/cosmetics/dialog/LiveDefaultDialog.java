/*
 * A full-screen guide that leads the user from a praise hint to a wallet hint. Both wallet images
 * start hidden. Tapping either praise image, or the background, reveals them, and the praise tap
 * also hides the praise images. Once the wallet images are visible, a tap on the background or on
 * either wallet image closes the dialog. The visibility of mDefaultWalletImage is the only step
 * state.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;

/**
 * 直播的默认引导弹窗：点赞后显示红包
 */
public class LiveDefaultDialog extends Dialog implements View.OnClickListener{
    
    private ImageView mPraiseImage,mShareImage,mDefaultPraiseImage,mWalletImage,mDefaultWalletImage;
    
    public LiveDefaultDialog(Context context) {
        super(context, R.style.loading_dialog_themes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default_live);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(-1, -1);
        
        mPraiseImage = (ImageView) findViewById(R.id.actionbar_praise);
        mShareImage = (ImageView) findViewById(R.id.actionbar_share);
        mDefaultPraiseImage = (ImageView) findViewById(R.id.praise_image);
        mWalletImage = (ImageView) findViewById(R.id.wallet_image);
        mDefaultWalletImage = (ImageView) findViewById(R.id.red_image);
        
        findViewById(R.id.main).setOnClickListener(this);
        mPraiseImage.setOnClickListener(this);
        mDefaultPraiseImage.setOnClickListener(this);
        mWalletImage.setOnClickListener(this);
        mDefaultWalletImage.setOnClickListener(this);
        
        // Hidden at creation; onClick uses this visibility to tell the first step from the second.
        mWalletImage.setVisibility(View.GONE);
        mDefaultWalletImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main:
            // Background tap: the first one reveals the wallet images, the next one dismisses.
            if(mDefaultWalletImage.getVisibility() == View.VISIBLE){
                dismiss();
            } else {
                mWalletImage.setVisibility(View.VISIBLE);
                mDefaultWalletImage.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.actionbar_praise:
        case R.id.praise_image:
            mWalletImage.setVisibility(View.VISIBLE);
            mDefaultWalletImage.setVisibility(View.VISIBLE);
            // Unlike the background tap, this path also hides both praise images.
            mPraiseImage.setVisibility(View.GONE);
            mDefaultPraiseImage.setVisibility(View.GONE);
            break;
        case R.id.red_image:
        case R.id.wallet_image:
            dismiss();
            break;
        default:
            break;
        }
    }
}
