/*
 * Shows a vertical list of pictures, each with a caption, sized to the screen width at the
 * picture's own aspect ratio. Each item is a string list: index 0 is the URL, 1 the caption, 2 the
 * width and 3 the height. A tapped picture with a non-empty URL opens ImagePhotoActivity, with the
 * URL passed as the "intent_photo" extra.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.ImagePhotoActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.AutoBgImageView;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

public class CosmeticImagesAdapter extends CommonAdapter<List<String>>
{

    public CosmeticImagesAdapter(Context context, List<List<String>> datas)
    {
        super(context, datas);
    }

    @Override
    public int getItemResouce()
    {
        return R.layout.adapter_images;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder)
    {
        AutoBgImageView mImage = (AutoBgImageView) holder
                .findViewById(R.id.image_show_img);
        TextView mText = (TextView) holder.findViewById(R.id.image_show_text);
        // Indexes 0 to 3 must all be present; a shorter list throws IndexOutOfBoundsException.
        List<String> pics = datas.get(position);
        mText.setText(pics.get(1));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mImage
                .getLayoutParams();
        param.width = UIApplication.ScreenWidth
                - DisplayUtil.dip2px(mContext, 20);
        // The height is the width times the height over the width, in integer math. For example,
        // width 1020 and a 800x600 picture give 1020*600/800 = 765. A width string of "0" would
        // divide by zero.
        param.height = param.width * Integer.parseInt(pics.get(3))
                / Integer.parseInt(pics.get(2));
        mImage.setLayoutParams(param);
        UIApplication.mImageLoader.displayImage(pics.get(0) + "!720.720",
                mImage, ImageLoaderOption.getDefaultOption());

        // The handler created in setOnclickListener travels with the recycled row; only its
        // position changes on each bind.
        ImageClick ic = (ImageClick) convertView.getTag(R.id.image_show_img);
        if (ic != null)
        {
            ic.setPosition(position);
            mImage.setOnClickListener(ic);
        }
        return convertView;
    }

    /**
     * Registers the handler and keeps it under the image's view id as the row tag, so getItemView
     * can find it again.
     */
    @Override
    public void setOnclickListener(ViewHolder holder, View convertView)
    {
        AutoBgImageView mImage = (AutoBgImageView) holder
                .findViewById(R.id.image_show_img);
        ImageClick ic = new ImageClick();
        mImage.setOnClickListener(ic);
        convertView.setTag(R.id.image_show_img, ic);
    }

    @Override
    public void setTypeface(ViewHolder holder)
    {
        FontManager.changeFonts((LinearLayout) holder
                .findViewById(R.id.images_id));
    }

    /**
     * Reads the item at the position from the last bind, so a recycled row opens the picture it is
     * currently showing.
     */
    class ImageClick extends BaseClick
    {
        @Override
        public void onClick(View v)
        {
            List<String> pics = datas.get(position);
            if (!TextUtils.isEmpty(pics.get(0)))
            {
                Intent intent = new Intent(mContext, ImagePhotoActivity.class);
                intent.putExtra("intent_photo", pics.get(0));
                mContext.startActivity(intent);
            }
        }
    }
}
