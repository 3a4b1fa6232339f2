/*
 * Shows the result of a new video application: the user's avatar and the identifier from the
 * "code" extra, which UserApplyFragment sets from video_code. Tapping the main view opens
 * UserBaseManagerActivity and closes this screen.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.image.util.ImageLoader2;

/**
 * 视频申请成功
 */
public class UserApplySuccessActivity extends BaseSwipeBackFragmentActivity {
    private ImageView headerImage;
    private TextView redOwnerText;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_success);
        code = getIntent().getStringExtra("code");
        headerImage = ViewFinder.find(this, R.id.header_image);
        redOwnerText = ViewFinder.find(this, R.id.red_own_er);
        UserInfo userInfo = UIApplication.getInstance().getUserInfo();
        // Without user info neither the avatar nor the code is shown.
        if (userInfo != null) {
            ImageLoader2.load(this, userInfo.getAvatar(), "!appavatar", headerImage);
            // The label and the code get two colours through Html.fromHtml; a missing extra is
            // concatenated as the text "null".
            String html = "<font color='#323232'>识别码</font><font color='#ff4666'>" + code + "</font>";
            redOwnerText.setText(Html.fromHtml(html));
        }
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserApplySuccessActivity.this, UserBaseManagerActivity.class);
                startActivity(intent);
                // finish() removes this screen, so going back does not return to it.
                finish();
            }
        });
    }
}
