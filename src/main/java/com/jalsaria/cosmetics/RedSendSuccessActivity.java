/*
 * Shows the result of a sent red packet from intent extras: a sender/recipient line, the
 * description, the amount and the recipient's avatar. A bottom block is shown only when
 * "intent_red_first" is true. Tapping the root view closes the screen, and onDestroy posts an
 * "action_charge" ActionEvent that carries the amount.
 */
package com.jalsaria.cosmetics;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

/**
 * 红包发送成功
 */

public class RedSendSuccessActivity extends BaseSwipeBackFragmentActivity {

    private TextView mNameTextView, mTipTextView, mMoneyTextView, mFirstTextView;
    private ImageView mHeaderImageView, mBottonImageView;
    private LinearLayout mLayout;
    private UserInfo mUserInfo;
    /**
     * Read from the intent with a default of false, so the bottom block stays hidden unless the
     * extra is true.
     */
    private boolean isFirstSend;

    // 接收的参数
    private String sendToName, sendMoney, sendDesc, sendImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_red_success);

        // The window flag is added only on KitKat and later, and the existing flags are kept
        // through the bitwise OR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = 0x4000000 | localLayoutParams.flags;
        }
        FontManager.changeFonts(((RelativeLayout) findViewById(R.id.main)), this);
        sendToName = getIntent().getStringExtra("intent_red_to_name");
        sendMoney = getIntent().getStringExtra("intent_red_money");
        sendDesc = getIntent().getStringExtra("intent_red_desc");
        sendImage = getIntent().getStringExtra("intent_red_image");
        isFirstSend = getIntent().getBooleanExtra("intent_red_first", false);

        // Used only for the sender's nickname; when it is null, the sender part of the line is
        // empty.
        mUserInfo = UIApplication.getInstance().getUserInfo();

        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mFirstTextView = (TextView) findViewById(R.id.first_title);
        mHeaderImageView = (ImageView) ViewFinder.findViewById(this, R.id.header_image);
        mNameTextView = (TextView) findViewById(R.id.red_own_er);
        mTipTextView = (TextView) findViewById(R.id.red_tip);
        mMoneyTextView = (TextView) findViewById(R.id.red_money);
        mBottonImageView = (ImageView) ViewFinder.findViewById(RedSendSuccessActivity.this, R.id.image_view);

        // 中间文字 "红包已经发给xxx了"
        if (!TextUtils.isEmpty(sendToName)) {
            // htmlEncode escapes the names before Html.fromHtml, so "A<b" is shown as text instead
            // of being read as a tag; String.valueOf turns a null nickname into "null".
            String htmlSend = "<font color='#ff4666'>" + (mUserInfo == null ? "" : TextUtils.htmlEncode(String.valueOf(mUserInfo.getNickname()))) + "</font><font color='#9a9a9a'>" + res.getString(R.string.give) + "</font>";
            String htmlSendTo = "<font color='#ff4666'>" + TextUtils.htmlEncode(sendToName) + "</font><font color='#9a9a9a'>" + res.getString(R.string.red_success) + "</font>";
            mNameTextView.setText(Html.fromHtml(htmlSend + htmlSendTo));
        }

        // 中间描述文字 "不错的提示"
        if (!TextUtils.isEmpty(sendDesc)) {
            mTipTextView.setText(sendDesc);
        }

        // 中间金额数目 "2元"
        if (!TextUtils.isEmpty(sendMoney)) {
            mMoneyTextView.setText(sendMoney);
        }

        // The avatar URL is built by ImageUtils from sendImage and "!appavatar", and drawn with
        // the circular header options.
        UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(sendImage, "!appavatar"), mHeaderImageView, ImageLoaderOption.getHeaderCircleOption());

        // The bottom layout is GONE, not just invisible, on non-first sends, so it takes no space.
        if (!isFirstSend) {
            mLayout.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.VISIBLE);

            String htmlSend = "<font color='#9a9a9a'>" + res.getString(R.string.red_success_weibo1) + "</font>";
            String htmlSendTo = "<font color='#ff4666'>@" + res.getString(R.string.red_success_weibo2) + "</font>";
            String htmlls = "<font color='#9a9a9a'>" + res.getString(R.string.red_success_weibo3) + "</font>";
            mFirstTextView.setText(Html.fromHtml(htmlSend + htmlSendTo + htmlls));
        }

        // A tap anywhere on the root view closes the screen.
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UIApplication.mImageLoader.displayImage("drawable://2130837716", mBottonImageView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 发送通知，购买红包金额
        ActionEvent event = new ActionEvent("action_charge");
        event.setMoney(sendMoney);
        EventBus.getDefault().post(event);

        System.gc();
    }
}
