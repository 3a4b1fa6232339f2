/*
 * Fills the rows of a side menu list from MenuInfo items and sends each row's tap to a screen or
 * an action chosen by the item's numeric id. getItemView sets the title and icon, shows the four
 * account-binding icons only on the row with id 1, and attaches a listener that passes that row's
 * MenuInfo to startListenerAction. startListenerAction switches on ids 1 to 8. Most ids start an
 * activity through mContext, some only after MainActivity reports a login, while ids 7 and 8 run
 * an update check and clear the image caches.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.user.base.BindCountActivity;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.MyFavoriteActivity;
import com.jalsaria.cosmetics.MyOrderUserActivity;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.entity.MenuInfo;
import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.view.materialdesign.MaterialRippleLayout;

import java.util.List;

public class DragmenuAdapter extends CommonAdapter<MenuInfo> {

    public DragmenuAdapter(Context context, List<MenuInfo> datas) {
        super(context, datas);
    }

    private void initentBindCount() {
        Intent bindIntent = new Intent(mContext, BindCountActivity.class);
        mContext.startActivity(bindIntent);
    }

    /**
     * A new listener is built on every getItemView call and captures that row's MenuInfo, so a
     * recycled row view dispatches the item it shows now, not one bound earlier.
     */
    private View.OnClickListener getOncliClickListener(final MenuInfo menu) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startListenerAction(menu);
            }

        };
        return listener;
    }

    private void startListenerAction(MenuInfo menu) {

        // Ids not handled below, including any outside 1 to 8, fall through the switch and do
        // nothing on tap.
        switch (menu.getId()) {
            case 1:

                initentBindCount();
                break;
            case 2:

                // The uid comes from the user info held by UIApplication rather than from the menu
                // item, and this case does not ask MainActivity about login first.
                UserInfo info = UIApplication.getInstance().getUserInfo();
                Intent userIntent = new Intent(mContext, UserInfoActivity.class);
                userIntent.putExtra("uid", info.getUid());
                mContext.startActivity(userIntent);
                break;
            case 3:

                // Cases 3 to 6 start their screen only when isAlreadyLogined returns true;
                // otherwise the tap starts nothing here. The cast requires the adapter to have
                // been built with a MainActivity context.
                if (((MainActivity) mContext).isAlreadyLogined()) {
                    Intent managerIntent = new Intent(mContext, OrderManagerActivity.class);
                    mContext.startActivity(managerIntent);
                }
                break;
            case 4:
                if (((MainActivity) mContext).isAlreadyLogined()) {

                    Intent orderIntent = new Intent(mContext, MyOrderUserActivity.class);
                    mContext.startActivity(orderIntent);
                }
                break;
            case 5:
                if (((MainActivity) mContext).isAlreadyLogined()) {
                    Intent fIntent = new Intent(mContext, MyFavoriteActivity.class);
                    mContext.startActivity(fIntent);
                }
                break;
            case 6:
                if (((MainActivity) mContext).isAlreadyLogined()) {
                    Intent fIntent = new Intent(mContext, DailyDaySignActivity.class);
                    mContext.startActivity(fIntent);
                }
                break;
            case 7:
                // Unlike the cases above, this one checks the context type before casting, so from
                // any other context the tap does nothing; the update check runs through
                // MainActivity's mSystemDao with the flag true.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).mSystemDao.checkVersionUpdate(true);
                }
                break;
            case 8:
                // The memory and disk caches of the shared image loader are both cleared with no
                // condition, then a success toast is shown from a string resource.
                UIApplication.mImageLoader.clearMemoryCache();
                UIApplication.mImageLoader.clearDiskCache();
                ToastUtil.show(mContext.getResources().getString(R.string.menu_clear_cache_success));
                break;
        }
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_drag;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {

        ImageButton mWechat = (ImageButton) holder.findViewById(R.id.lock_weixin);
        ImageButton mQQ = (ImageButton) holder.findViewById(R.id.lock_qq);
        ImageButton mWeibo = (ImageButton) holder.findViewById(R.id.lock_weibo);
        ImageView mImage = (ImageView) holder.findViewById(R.id.item_image);
        TextView mText = (TextView) holder.findViewById(R.id.item_name);
        ImageButton mPhone = (ImageButton) holder.findViewById(R.id.lock_phone);
        MaterialRippleLayout materialLayout = (MaterialRippleLayout) holder
                .findViewById(R.id.item_main);

        MenuInfo menu = datas.get(position);
        mText.setText(menu.getTitle());
        mImage.setImageResource(menu.getIcon());
        // Only the id 1 row carries the binding icons; every other row hides all four in the else
        // branch below.
        if (menu.getId() == 1) {
            // When HttpExtra reports the country "zh-tw", the WeChat and QQ icons are hidden,
            // while the phone and Weibo icons are shown in every case on this row.
            if ("zh-tw".equals(HttpExtra.getInstance().getCountry())) {
                mWechat.setVisibility(View.GONE);
                mQQ.setVisibility(View.GONE);
            } else {
                mWechat.setVisibility(View.VISIBLE);
                mQQ.setVisibility(View.VISIBLE);
            }

            mPhone.setVisibility(View.VISIBLE);
            mWeibo.setVisibility(View.VISIBLE);
            UserBindInfo bind = menu.getBindInfo();
            // Each icon uses its _p image when the matching bind field is non-empty and its _n
            // image otherwise. With no bind info the images are not set and stay as the layout or
            // a recycled row left them.
            if (bind != null) {

                if (!TextUtils.isEmpty(bind.getQq())) {
                    mQQ.setImageResource(R.drawable.icon_lock_qq_p);
                } else {
                    mQQ.setImageResource(R.drawable.icon_lock_qq_n);
                }

                if (!TextUtils.isEmpty(bind.getWeixin())) {
                    mWechat.setImageResource(R.drawable.icon_lock_weixin_p);
                } else {
                    mWechat.setImageResource(R.drawable.icon_lock_weixin_n);
                }

                if (!TextUtils.isEmpty(bind.getSina())) {
                    mWeibo.setImageResource(R.drawable.icon_lock_weibo_p);
                } else {
                    mWeibo.setImageResource(R.drawable.icon_lock_weibo_n);
                }

                if (!TextUtils.isEmpty(bind.getMobile())) {
                    mPhone.setImageResource(R.drawable.icon_lock_phone_p);
                } else {
                    mPhone.setImageResource(R.drawable.icon_lock_phone_n);
                }
            }

        } else {
            // Visibility is set in both branches because a row view recycled from the id 1 row
            // would otherwise keep its icons visible.
            mWechat.setVisibility(View.GONE);
            mQQ.setVisibility(View.GONE);
            mWeibo.setVisibility(View.GONE);
            mPhone.setVisibility(View.GONE);
        }

        materialLayout.setOnClickListener(getOncliClickListener(menu));

        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        // Fonts are applied starting from the ripple layout that is the item's main container.
        FontManager.changeFonts((MaterialRippleLayout)holder.findViewById(R.id.item_main));
    }
    
}
