/*
 * Shows the result of a sent red bag: sender and recipient names, the amount, the message and the
 * recipient avatar, all taken from intent extras and the cached user. onCreate reads the extras
 * and initViews fills the views. An extra bottom block appears only when intent_red_first is true,
 * and a tap on the main view closes the screen.
 */
package com.jalsaria.cosmetics.user.red;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.image.util.ImageLoader2;

public class RedSendSuccessActivity extends BaseSwipeBackFragmentActivity {

    private LinearLayout bottomLayout;
    private ImageView avatarImage;
    private TextView titleText;
    private TextView ownerText;
    private TextView tipText;
    private TextView moneyText;

    private String toName;
    private String money;
    private String desc;
    private String image;
    private UserInfo user;
    private boolean first;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_red_activity_red_success);
        // On KitKat and later the status bar is made translucent by setting the flag directly on
        // the window's attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        toName=getIntent().getStringExtra("intent_red_to_name");
        money=getIntent().getStringExtra("intent_red_money");
        desc=getIntent().getStringExtra("intent_red_desc");
        image=getIntent().getStringExtra("intent_red_image");
        // Defaults to false when the extra is missing, which hides the bottom layout.
        first=getIntent().getBooleanExtra("intent_red_first",false);
        user = UIApplication.getInstance().getUserInfo();
        initViews();
    }

    private void initViews(){
        bottomLayout=(LinearLayout)findViewById(R.id.bottom_layout);
        titleText = (TextView) findViewById(R.id.first_title);
        avatarImage=(ImageView) ViewFinder.fromActivity(this, R.id.header_image);
        ownerText=(TextView)findViewById(R.id.red_own_er);
        tipText=(TextView)findViewById(R.id.red_tip);
        moneyText=(TextView)findViewById(R.id.red_money);
        
        // Built only when a recipient name is present; it reads as nickname, give text, recipient
        // name, success text, with the names in the accent color and the fixed text in grey.
        if(!TextUtils.isEmpty(toName)){
            // names are escaped so they are shown as text, not parsed as markup
            String first="<font color='#ff4666'>"
            + TextUtils.htmlEncode(String.valueOf(null == user ? "" : user.getNickname()))
            + "</font><font color='#9a9a9a'>"
            +resources.getString(R.string.give)
            +"</font>";
            String second="<font color='#ff4666'>"+TextUtils.htmlEncode(toName)+"</font><font color='#9a9a9a'>"+resources.getString(R.string.red_success)+"</font>";
            ownerText.setText(Html.fromHtml(first+second));
        }
        // An empty desc or money leaves the text the layout already has.
        if(!TextUtils.isEmpty(desc)){
            tipText.setText(desc);
        }
        if(!TextUtils.isEmpty(money)){
            moneyText.setText(money);
        }
        // Called even when image is null; what appears then is up to ImageLoader2.
        ImageLoader2.display(this,image, "!appavatar", avatarImage);
        // When shown, the bottom title joins three resource strings, the middle one prefixed with
        // @ and drawn in the accent color.
        if(!first){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            String first1="<font color='#9a9a9a'>" + resources.getString(R.string.red_success_weibo1) + "</font>";
            String second2="<font color='#ff4666'>@" + resources.getString(R.string.red_success_weibo2) + "</font>";
            String third3="<font color='#9a9a9a'>" + resources.getString(R.string.red_success_weibo3) + "</font>";
            titleText.setText(Html.fromHtml(first1+second2+third3));
        }
        // The whole root view acts as a close area.
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();                
            }
        });
    }
    
   
}
