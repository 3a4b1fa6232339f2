/*
 * Lists welfare rewards that can be bought with diamonds. Each row shows an image, a description,
 * the diamond price, and a button whose background shows whether the current user can afford an
 * available reward. Tapping the button on an available reward either asks the user to bind a phone
 * number or, after a confirmation dialog, sends an exchange request. On success, the cached user's
 * diamond balance is lowered locally, a RichEvent is posted on the default EventBus, and a hosting
 * DailyDaySignActivity is asked to reload. The user info is read in the constructor and again
 * after each successful exchange.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.user.base.BindPhoneActivity;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.WelFareEntity;
import com.jalsaria.cosmetics.entity.event.RichEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WelfareAdapter extends CommonAdapter<WelFareEntity> {


    /**
     * One loading dialog per adapter. It is shown when an exchange starts and dismissed by either
     * response callback.
     */
    private LoadDialog mLoadDialog;
    /**
     * Snapshot of the logged-in user, which may be null; each use here checks for null. It is
     * re-read only after a successful exchange, so a balance or phone change made elsewhere shows
     * up only then or in a new adapter.
     */
    private UserInfo mUserInfo;

    public WelfareAdapter(Context mContext, List<WelFareEntity> datas) {
        super(mContext, datas);
        mLoadDialog = new LoadDialog(mContext);
        mUserInfo = UIApplication.getInstance().getUserInfo();
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_welfare;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ImageView updateLevelIv = (ImageView) holder.findViewById(R.id.update_level_image);
        TextView updateContentTv = (TextView) holder.findViewById(R.id.update_level_content);
        TextView updateUseTv = (TextView) holder.findViewById(R.id.update_level_up_use);
        Button updateLevelBtn = (Button) holder.findViewById(R.id.update_level_btn);
        final WelFareEntity welFareEntity = datas.get(position);
        UIApplication.mImageLoader.displayImage(welFareEntity.getImage_url(), updateLevelIv, ImageLoaderOption.getDefaultOption());
        updateContentTv.setText(welFareEntity.getDesc());
        updateUseTv.setText(mContext.getString(R.string.sign_use) + welFareEntity.getValue() + mContext.getString(R.string.sign_diamond));
        // The highlighted style needs status 1 and a balance that covers the price. A balance of
        // "50" against a value of "30" is highlighted; "20" against "30" is not.
        if (welFareEntity.getStatus() == 1 && mUserInfo != null && Utility.stringToIntger(mUserInfo.getDiamond()) >= Utility.stringToIntger(welFareEntity.getValue())) {

            updateLevelBtn.setBackgroundResource(R.drawable.login_sure_btn);

        } else {
            updateLevelBtn.setBackgroundResource(R.drawable.sign_update_n);
        }

        // The handler checks only the status, not the balance, so a row with the unaffordable
        // style still opens the flow when its status is 1.
        updateLevelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows whose status is not 1 do nothing. A missing user, an empty mobile
                // or the value "0" all count as unbound and open the bind dialog instead of the
                // confirmation.
                if (welFareEntity.getStatus() == 1) {
                    // exchanging requires a bound phone number
                    if (mUserInfo == null || TextUtils.isEmpty(mUserInfo.getMobile()) || "0".equals(mUserInfo.getMobile())) {
                        showBindDialog();
                        return;
                    }
                    showDialog(welFareEntity);
                }
            }
        });

        return convertView;
    }

    /**
     * Confirmation step. The dialog is dismissed before doExchange runs, so it is already closed
     * when the loading dialog appears.
     */
    private void showDialog(final WelFareEntity welFareEntity) {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTip(mContext.getString(R.string.cosmetic_red_change));
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                doExchange(welFareEntity);
            }
        });
        dialog.show();
    }

    /**
     * The sure button opens the phone binding screen and then closes the dialog. The exchange is
     * not resumed afterwards.
     */
    private void showBindDialog() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTip(mContext.getString(R.string.cosmetic_not_bind));
        dialog.setSureString(mContext.getString(R.string.cosmetic_to_bind));
        dialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BindPhoneActivity.class);
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Builds the exchange request for one reward, identified by welfare_id. The request is handed
     * to a hosting DailyDaySignActivity's addRequest under a fixed key, and the listeners below
     * handle its response.
     */
    private void doExchange(final WelFareEntity welFareEntity) {
        mLoadDialog.show();
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://app.cosmetics.example/api/welfare/exchangewallet/");
        vrp.addParam("welfare_id", welFareEntity.getWelfare_id());
        StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadDialog.dismiss();
                ToastUtil.show(mContext.getString(R.string.cosmetic_charge_success));
                // Re-reads the shared user so the newest balance is decremented. The result is
                // clamped at zero: 50 - 30 stores "20", and 20 - 30 stores "0".
                mUserInfo = UIApplication.getInstance().getUserInfo();
                if (mUserInfo != null) {
                    int dimondTotal = Utility.stringToIntger(mUserInfo.getDiamond());
                    int num = Utility.stringToIntger(welFareEntity.getValue());
                    mUserInfo.setDiamond((dimondTotal - num <= 0) ? "0" : String.valueOf(dimondTotal - num));
                    // Posted only when a user object existed and its balance was updated locally.
                    EventBus.getDefault().post(new RichEvent());
                }
                // Only a DailyDaySignActivity host is asked to reload its data and its welfare
                // list; with any other host the rows stay as they are.
                if (mContext instanceof DailyDaySignActivity) {
                    ((DailyDaySignActivity) mContext).doGetData(3);
                    ((DailyDaySignActivity) mContext).doGetWelfareList();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                // Shows the error's own message when it has one, otherwise the generic network
                // error text. The loading dialog is closed first in both cases.
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    ToastUtil.show(error.getErrMsg());
                } else {
                    ToastUtil.show(mContext.getString(R.string.error_no_netWord));
                }
            }
        });
        if (mContext instanceof DailyDaySignActivity) {
            ((DailyDaySignActivity) mContext).addRequest("WelfareAdapter_doExchange", request);
        }

    }

    @Override
    public void setTypeface(ViewHolder holder) {
        ViewGroup viewGroup = (ViewGroup) holder.findViewById(R.id.main);
        FontManager.changeFonts(viewGroup);
    }
}
