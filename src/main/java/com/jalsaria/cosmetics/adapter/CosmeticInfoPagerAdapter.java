/*
 * Shows a list of cosmetic photo posts as pages in a ViewPager, building one page view for each
 * position. instantiateItem inflates the page layout, gathers its child views into a
 * CopyViewHolder, and fills them through bindItem and renderStars. It then adds the view to the
 * container and returns that same view as the page key, which isViewFromObject compares by
 * identity and destroyItem removes again. Tapping the grade label opens CosmeticGradeActivity with
 * the parent position given at construction, the page position and the photo's makeup id.
 */
package com.jalsaria.cosmetics.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.CosmeticGradeActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;

import java.util.List;

public class CosmeticInfoPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Set only by the constructor and sent unchanged as the "parent_position" extra on each grade
     * click.
     */
    private int parentPosition;
    private List<CosmeticPhoto> photos;

    public CosmeticInfoPagerAdapter(Context context, List<CosmeticPhoto> photos, int parentPosition) {
        this.context = context;
        this.photos = photos;
        this.parentPosition = parentPosition;
    }

    @Override
    public int getCount() {
        int n = photos.size();
        Logger.e("CosmeticInfoPagerAdapter", "--- size --- " + n);
        return n;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so a plain reference comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View copy_view = LayoutInflater.from(context).inflate(R.layout.adapter_cosmetic_copy, null);
        // The cast needs the constructor's context to be an Activity; any other Context throws
        // ClassCastException here.
        ViewUtils.adaptLayoutToScreen((LinearLayout) copy_view.findViewById(R.id.pager_main), (Activity) context);
        CopyViewHolder holder = new CopyViewHolder();
        holder.copyImage = (ImageView) copy_view.findViewById(R.id.copy_image);
        holder.userHeader = (ImageView) copy_view.findViewById(R.id.user_header);
        holder.copyContent = (TextView) copy_view.findViewById(R.id.copy_content);
        holder.copyName = (TextView) copy_view.findViewById(R.id.copy_name);
        holder.copyNum = (TextView) copy_view.findViewById(R.id.copy_num);
        holder.gradeTextView = (TextView) copy_view.findViewById(R.id.grade_textview);
        holder.starLayout = (LinearLayout) copy_view.findViewById(R.id.star_layout);
        // position comes from the pager and indexes photos directly, so it must lie within 0 to
        // getCount() - 1.
        bindItem(holder, photos.get(position), position);
        container.addView(copy_view);
        return copy_view;
    }

    private void bindItem(CopyViewHolder holder, CosmeticPhoto copy, final int position) {
        // makeup_pics is read as a list of lists, and the photo shown is element 0 of its element
        // 0; an empty list at either level throws IndexOutOfBoundsException.
        UIApplication.imageLoader.displayImage((String) ((List) copy.getMakeup_pics().get(0)).get(0),
                holder.copyImage, UIApplication.photoOptions);
        UIApplication.imageLoader.displayImage(copy.getAvatar(), holder.userHeader, UIApplication.avatarOptions);
        holder.copyContent.setText(copy.getMakeup_content());
        holder.copyName.setText(copy.getNickname());
        // The grade string is shown as text here, and renderStars parses the same string into a
        // star count.
        holder.copyNum.setText(copy.getGrade());
        renderStars(holder, copy);

        holder.gradeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CosmeticGradeActivity.class);
                intent.putExtra("parent_position", parentPosition);
                // position is captured when the page is bound, and the click handler looks up
                // photos.get(position) only at click time, so the list must still hold that index.
                intent.putExtra("child_position", position);
                intent.putExtra("makeup_id", photos.get(position).getMakeup_id());
                context.startActivity(intent);
            }
        });
    }

    private void renderStars(CopyViewHolder holder, CosmeticPhoto photo) {
        // parseInt throws NumberFormatException for any non-integer grade. A grade of "0" or less
        // adds no stars; "3" adds three 15dp stars, each with a 5dp left margin.
        int n = Integer.parseInt(photo.getGrade());
        // Clearing first means the star count always equals the grade, even if this runs again on
        // the same holder.
        holder.starLayout.removeAllViews();
        for (int i = 0; i < n; i++) {
            ImageView star = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 15.0F), DensityUtil.dip2px(context, 15.0F));
            star.setLayoutParams(params);
            // The margin still takes effect although it is set after setLayoutParams, because star
            // keeps a reference to this same params object.
            params.leftMargin = DensityUtil.dip2px(context, 5.0F);
            star.setScaleType(ImageView.ScaleType.CENTER_CROP);
            star.setImageResource(R.drawable.icon_star_selected);
            holder.starLayout.addView(star);
        }
    }

    /**
     * The object is the view returned by instantiateItem; the container must be a ViewPager for
     * this cast to succeed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Used only while one page is being bound; it is not stored on the view, so each page gets a
     * fresh holder.
     */
    class CopyViewHolder {
        ImageView copyImage;
        ImageView userHeader;
        TextView copyContent;
        TextView copyName;
        TextView copyNum;
        TextView gradeTextView;
        LinearLayout starLayout;
    }
}
