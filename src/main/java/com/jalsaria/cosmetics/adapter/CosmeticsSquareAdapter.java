/*
 * Lays out cover images in two columns with the first cell twice as tall. Each cell's size is
 * worked out from the screen width and its position, and a tap opens TutorialCategoryActivity for
 * that item's category. The same tag-stored click handler pattern as the other adapters rebinds
 * the position on each recycled row.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.TutorialCategoryActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.image.util.ImageLoaderOption;

import java.util.List;

/**
 * 发现页面
 */
public class CosmeticsSquareAdapter extends
        CommonAdapter<CusmeticsSquareInfo.CusmeticsSquareItemInfo>
{
    public CosmeticsSquareAdapter(
            Context context,
            List<CusmeticsSquareInfo.CusmeticsSquareItemInfo> datas)
    {
        super(context, datas);
    }

    @Override
    public int getItemResouce()
    {
        return R.layout.adapter_cosmetic_square;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder)
    {
        ImageView imageView = (ImageView) holder.findViewById(R.id.image_view);

        CusmeticsSquareInfo.CusmeticsSquareItemInfo info = datas.get(position);
        // The position decides both the width and the height, so sizes must be worked out again on
        // every bind.
        setCoverImage(position, info.getIcon(), imageView);

        // A missing tag leaves the image's existing listener in place.
        ImageClick ic = (ImageClick) convertView.getTag(R.id.image_view);
        if (ic != null)
        {
            ic.setPosition(position);
            imageView.setOnClickListener(ic);
        }
        return convertView;
    }

    @Override
    public void setOnclickListener(ViewHolder holder, View convertView)
    {
        ImageClick ic = new ImageClick();
        ImageView imageView = (ImageView) holder.findViewById(R.id.image_view);
        imageView.setOnClickListener(ic);
        convertView.setTag(R.id.image_view, ic);
    }

    @Override
    public void setTypeface(ViewHolder holder)
    {

    }

    /**
     * Widths are half the screen minus a margin, and heights come from a 206:498 ratio on half the
     * screen minus 24dp, in integer math.
     */
    private void setCoverImage(int position, String ulr, ImageView image)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image
                .getLayoutParams();

        // Position 0 and odd positions from 3 on subtract 24dp; positions 1, 2 and other even ones
        // subtract 12dp. For example, with a 1080px screen where 24dp is 72px and 12dp is 36px,
        // positions 0 and 3 get 504 and positions 1 and 2 get 522.
        if (position == 0
                || (position % 2 == 1 && position > 1))
        {
            params.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(
                    mContext, 24)) / 2;
        }
        else
        {
            params.width = (UIApplication.ScreenWidth - DisplayUtil.dip2px(
                    mContext, 12)) / 2;
        }

        // The first cell spans two rows: twice the normal height plus the 6dp gap. With the
        // numbers above, the normal height is 1008*206/2/498 = 208, so if 6dp is 18px, position 0
        // gets 434.
        if (position == 0)
        {
            params.height = ((UIApplication.ScreenWidth - DisplayUtil
                    .dip2px(mContext, 24)) * 206 / 2 / 498) * 2
                    + DisplayUtil.dip2px(mContext, 6);
        }
        else
        {
            params.height = ((UIApplication.ScreenWidth - DisplayUtil
                    .dip2px(mContext, 24)) * 206 / 2 / 498);
        }
        image.setLayoutParams(params);
        UIApplication.mImageLoader.displayImage(ulr, image,
                ImageLoaderOption.getDefaultOption());
    }

    /**
     * Passes the tapped item's category id and name as the "category_id" and "category_name"
     * extras.
     */
    class ImageClick extends BaseClick
    {
        @Override
        public void onClick(View v)
        {
            CusmeticsSquareInfo.CusmeticsSquareItemInfo info = datas.get(position);

            Intent cateIntent = new Intent(mContext,
                    TutorialCategoryActivity.class);
            cateIntent.putExtra("category_id", info.getCategory_id());
            cateIntent.putExtra("category_name", info.getName());
            mContext.startActivity(cateIntent);
        }
    }
}
