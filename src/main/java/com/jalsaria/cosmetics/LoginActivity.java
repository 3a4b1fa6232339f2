/*
 * Presents the login choices and sends phone login to LoginAndRegisterActivity. When HttpExtra
 * reports the country as "zh-tw", the wechat_ripple, qq_ripple and tel_ripple layouts and the tip
 * are hidden, and the separate tel_login_ripple row is shown. For any other country that row is
 * hidden instead. Social login clicks are wired through LoginDao, which is closed in onDestroy.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.dao.LoginDao;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.materialdesign.MaterialRippleLayout;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {


    private MaterialRippleLayout wechatLayout, qzonelayout, telLayout, telLoginLayout;
    /**
     * 手机登录按钮
     */
    private TextView mTextView;
    private TextView mTopTextView;

    private LoginDao loginDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_login);

        FontManager.changeFonts((LinearLayout) findViewById(R.id.login_main), this);
        initView();
    }

    private void initView() {
        mTextView = (TextView) ViewFinder.findViewById(this, R.id.tel_textview);
        mTextView.setOnClickListener(this);
        mTopTextView = (TextView) ViewFinder.findViewById(this, R.id.view_tip);
        wechatLayout = (MaterialRippleLayout) ViewFinder.findViewById(this, R.id.wechat_ripple);
        qzonelayout = (MaterialRippleLayout) ViewFinder.findViewById(this, R.id.qq_ripple);
        telLayout = (MaterialRippleLayout) ViewFinder.findViewById(this, R.id.tel_ripple);
        telLoginLayout = (MaterialRippleLayout) ViewFinder.findViewById(this, R.id.tel_login_ripple);
        ViewFinder.findViewById(this, R.id.close).setOnClickListener(this);
        ViewFinder.findViewById(this, R.id.tel_login_lalyout).setOnClickListener(this);
        // The literal is the receiver of equals, so a null country simply takes the else branch.
        if ("zh-tw".equals(HttpExtra.getInstance().getCountry())) {
            wechatLayout.setVisibility(View.GONE);
            qzonelayout.setVisibility(View.GONE);
            telLayout.setVisibility(View.GONE);
            mTopTextView.setVisibility(View.GONE);
            telLoginLayout.setVisibility(View.VISIBLE);
        } else {
            telLoginLayout.setVisibility(View.GONE);
        }
        initLoginDao();
    }

    private void initLoginDao() {
        loginDao = new LoginDao(this);
        // LoginDao receives the inner wechat_layout, weibo_layout and qq_layout views, not the
        // ripple wrappers hidden above.
        loginDao.initViewforClickListener(
                ViewFinder.findViewById(this, R.id.wechat_layout),
                ViewFinder.findViewById(this, R.id.weibo_layout),
                ViewFinder.findViewById(this, R.id.qq_layout));
    }

    @Override
    public void onClick(View rippleView) {
        switch (rippleView.getId()) {
            // Both phone entries open LoginAndRegisterActivity and close this screen so it is not
            // left on the back stack.
            case R.id.tel_textview:
            case R.id.tel_login_lalyout:
                Intent intent = new Intent(this, LoginAndRegisterActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // closeLogin runs before super.onDestroy, and clearing the field drops the reference to
        // the LoginDao.
        if (loginDao != null) {
            loginDao.closeLogin();
            loginDao = null;
        }
        super.onDestroy();
    }

}
