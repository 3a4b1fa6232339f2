/*
 * Lays out a small grid of banner images from URL strings, sizing each cell from the screen width
 * by its position and tying fixed destinations to positions 0, 1 and 2. CommonAdapter supplies the
 * row layout through getItemResouce and passes a ViewHolder to getItemView. Position 1 also
 * carries a badge showing activeNum when it is positive. Tapping that cell sets isClickActive,
 * which callers read through getClickActive.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.active.ActiveActivity;
import com.jalsaria.cosmetics.discover.SpecialActivity;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class BannerImageAdapter extends CommonAdapter<String>{
	
	/**
	 * Count shown on the badge at position 1; zero or a negative value hides the badge.
	 */
	private int activeNum;
	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}
	
	public int geteActiveNum() {
        return activeNum;
    }
	
	/**
	 * Becomes true when the position 1 cell is tapped; nothing in this adapter resets it.
	 */
	public boolean isClickActive;
	
	public boolean getClickActive(){
		return isClickActive;
	}
	
	
	public BannerImageAdapter(Context context, List<String> datas) {
		super(context, datas);
	}


    @Override
    public int getItemResouce() {
        return R.layout.adapter_cosmetics_main;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {

        final ImageView imageView = (ImageView) holder.findViewById(R.id.image_view);
        final TextView tv=(TextView) holder.findViewById(R.id.msg_badgeView);
        // Sizing runs first because the badge placement below reads the image height set here.
        setCoverImage(position,datas.get(position), imageView);
        
        if(position==1){
            if(activeNum>0){
            	tv.setVisibility(View.VISIBLE);
            	tv.setText(String.valueOf(activeNum));
            	RelativeLayout.LayoutParams parentParam=(RelativeLayout.LayoutParams)imageView.getLayoutParams();
                RelativeLayout.LayoutParams tvParam=(RelativeLayout.LayoutParams) tv.getLayoutParams();
                // The badge's top margin is half the image height, which puts its top edge at the
                // image's vertical middle.
                tvParam.topMargin=parentParam.height/2;
                tv.setLayoutParams(tvParam);
            }else{
            	tv.setVisibility(View.GONE);
            }
        }else{
        	tv.setVisibility(View.GONE);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=null;
				// Positions past 2 leave the intent null, so their taps start nothing.
				switch (position) {
					case 0:
						intent=new Intent(mContext,SpecialActivity.class);
						break;
					case 1:
						isClickActive=true;
						intent=new Intent(mContext,ActiveActivity.class);
						break;
					case 2:
					    // The context must be a BaseFragmentActivity; when the user is not logged
					    // in, the intent stays null and the tap does nothing.
					    if(((BaseFragmentActivity)mContext).isAlreadyLogined()){
	                          intent = new Intent(mContext, AboutActivity.class);
	                          intent.putExtra("intent_web_url", "http://m.brand.example/wmx/apply/");
	                          intent.putExtra("intent_web_title", mContext.getResources().getString(R.string.action_bar_apply_text));
	                          intent.putExtra("intent_web_sso", true);
					    }
						break;
				}
				if(intent!=null){
					mContext.startActivity(intent);
				}
			}
		});
        return convertView;
    }



    @Override
    public void setTypeface(ViewHolder holder) {

    }

    
    /**
     * The width halves the screen width minus 24 dp for position 0 and odd positions other than 1
     * (&& binds before ||), and minus 12 dp otherwise. The height is (W - 24 dp) * 206 / 2 / 498.
     * Position 0 is twice that plus 6 dp, so it spans two rows and their gap. Example: W = 1080,
     * 24 dp = 72 px, so 1008 * 206 / 2 / 498 = 208 after truncation. Position 0 is then 208 * 2 +
     * 18 = 434 px tall.
     */
    private void setCoverImage(int position,String url, ImageView image) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        if(position == 0 || position % 2 == 1 && position != 1){
            params.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(mContext,
                    24)) / 2;
        }else{
            params.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(mContext,
                    12)) / 2;
        }
        if(position == 0){
            params.height = ((UIApplication.ScreenWidth - DisplayUtil.dip2px(mContext,
                    24)) * 206 / 2 / 498) * 2 +DisplayUtil.dip2px(mContext,
                    6);
        }else{
            params.height = (UIApplication.ScreenWidth - DisplayUtil.dip2px(mContext,
                    24)) * 206 / 2 / 498;
        }
        image.setLayoutParams(params);
        UIApplication.mImageLoader.displayImage(url, image, ImageLoaderOption.getDefaultOption());
    }


}
