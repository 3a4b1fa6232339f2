/*
 * Binds subscribed teacher entries into rows that show avatar, nickname, auth text and signature,
 * with the order button fixed to a subscribed label. setOnclickListener creates two OrderClick
 * listeners and stores them as tags on the row view. getItemView fetches them on every bind and
 * resets their type and position, so one listener object serves whichever entry the recycled row
 * currently shows. Tapping the row body opens the user's profile. Tapping the button sends an
 * unsubscribe request; on success the entry is removed from datas and the hosting
 * MyOrderUserActivity is told.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.MyOrderUserActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.util.List;

public class MyOrderUserAdapter extends CommonAdapter<SearchTeacherInfo> {


    public MyOrderUserAdapter(Context context, List<SearchTeacherInfo> datas) {
        super(context, datas);
    }

    @Override
    public int getItemResouce() {
        return R.layout.search_tearch_layout;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final SearchTeacherInfo tearcherInfo = datas.get(position);
        ImageView tearchUserImage = (ImageView) holder.findViewById(R.id.teach_user_head);
        TextView teachUserName = (TextView) holder.findViewById(R.id.teach_user_name);
        TextView teachUserSign = (TextView) holder.findViewById(R.id.user_sign);
        TextView teachUserContent = (TextView) holder.findViewById(R.id.user_content);
        TextView teachTitle = (TextView) holder.findViewById(R.id.search_teach_title);
        Button teachOrderBtn = (Button) holder.findViewById(R.id.order_btn);

        LinearLayout mRippleView = (LinearLayout) holder.findViewById(R.id.tearch_search_layout);
        Button orderLayout = (Button) holder.findViewById(R.id.order_btn);

        setHeadView(tearchUserImage, tearcherInfo.getAvatar());
        teachUserName.setText(tearcherInfo.getNickname());
        teachUserSign.setText(tearcherInfo.getAuth_text());
        teachUserContent.setText(tearcherInfo.getSignature());
        teachOrderBtn.setText("已订阅");
        // The title view in this shared row layout is hidden for every entry here.
        teachTitle.setVisibility(View.GONE);

        // Listeners are looked up by the same ids used as tag keys in setOnclickListener; a null
        // tag means that method never ran for this view, and then no listener is re-pointed.
        OrderClick oc = (OrderClick) convertView.getTag(R.id.tearch_search_layout);
        if (oc != null) {
            // Type 1 matches OrderClick.USER_TYPE and type 2 below matches ORDER_TYPE; the
            // position must be refreshed on each bind because the row view is recycled across
            // entries.
            oc.setType(1);
            oc.setPosition(position);
            mRippleView.setOnClickListener(oc);
        }

        OrderClick order = (OrderClick) convertView.getTag(R.id.order_btn);
        if (order != null) {
            order.setType(2);
            order.setPosition(position);
            orderLayout.setOnClickListener(order);
        }

        return convertView;
    }

    @Override
    public void setOnclickListener(ViewHolder holder, View convertView) {
        // Each OrderClick starts with type 0, which matches neither branch of onClick until
        // getItemView assigns its type.
        OrderClick oc = new OrderClick();
        LinearLayout mRippleView = (LinearLayout) holder.findViewById(R.id.tearch_search_layout);
        mRippleView.setOnClickListener(oc);
        convertView.setTag(R.id.tearch_search_layout, oc);

        OrderClick orderOc = new OrderClick();
        Button orderLayout = (Button) holder.findViewById(R.id.order_btn);
        orderLayout.setOnClickListener(orderOc);
        convertView.setTag(R.id.order_btn, orderOc);
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        LinearLayout tearchView = (LinearLayout) holder.findViewById(R.id.search_teacher_view);
        FontManager.changeFonts(tearchView);
    }

    class OrderClick extends BaseClick {
        public static final int USER_TYPE = 1;
        public static final int ORDER_TYPE = 2;

        private int type;


        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The entry is read when the click happens, using the position last set by
            // getItemView.
            final SearchTeacherInfo tearcherInfo = datas.get(position);
            if (type == USER_TYPE) {
                Intent userIntent = new Intent(mContext, UserInfoActivity.class);
                userIntent.putExtra("uid", tearcherInfo.getUid());
                mContext.startActivity(userIntent);
            } else if (type == ORDER_TYPE) {
                doOrderOrUnorder(position, tearcherInfo);
            }
        }
    }

    /**
     * One dialog is shared by all unsubscribe requests from this adapter; it is shown when a
     * request starts and dismissed in both the success and error callbacks.
     */
    private LoadDialog mLoadDialog = new LoadDialog(mContext);

    private void setHeadView(ImageView headView, String url) {
        // The avatar URL goes through ImageUtils.getImageUrl with a fixed suffix and is loaded
        // with the circular header option.
        UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(url, "!appsharesmall"), headView, ImageLoaderOption.getHeaderCircleOption());
    }

    private void doOrderOrUnorder(final int position, final SearchTeacherInfo info) {
        mLoadDialog.show();

        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        // Although the method name covers both actions, the request built here always targets the
        // unsubscribe endpoint, passing the entry's uid.
        vrp.setHost("http://app.example/api/user/unsubscribe/");
        vrp.addParam("uid", info.getUid());


        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadDialog.dismiss();

                // The entry is removed by the position captured at click time and the list is
                // redrawn; the activity then records the uid through addOrderUsers.
                datas.remove(position);
                ToastUtil.show(mContext.getString(R.string.order_cancle));
                notifyDataSetChanged();
                if (mContext instanceof MyOrderUserActivity) {
                    ((MyOrderUserActivity) mContext).addOrderUsers(info.getUid());
                }
                // When the last subscription is removed the activity reloads with doGetData(0);
                // for example, unsubscribing the only remaining teacher leaves datas empty and
                // triggers that reload.
                if (datas.isEmpty()) {
                    if (mContext instanceof MyOrderUserActivity) {
                        ((MyOrderUserActivity) mContext).doGetData(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                // The toast prefers the message from the VolleyError and falls back to the
                // cancel-failed string when the error is null or its message is empty.
                ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : mContext.getString(R.string.order_cancle_failed));
            }
        });
        // The request is handed to the activity's addRequest, under a fixed tag, only when the
        // context is a MyOrderUserActivity.
        if (mContext instanceof MyOrderUserActivity) {
            ((MyOrderUserActivity) mContext).addRequest("MyOrderUserAdapter_doOrderOrUnorder", request);
        }

    }
}
