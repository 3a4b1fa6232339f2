/*
 * Shows the summary screen after a live broadcast ends. onCreate reads the end-bean JSON and a
 * return flag from the intent, looks up the views, then sends the JSON to the API. On success, the
 * avatar, duration, red-packet total, view count and praise count are filled in, and a share
 * helper is built from the returned share config and shown. The buttons then share through that
 * helper or close the screen, first opening the main tab screen when the flag asks for it.
 */
package com.jalsaria.cosmetics.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.LiveInfoBean;
import com.jalsaria.image.util.ImageLoader2;

import java.util.Locale;

import rx.functions.Action1;

public class LivePhoneOverActivity extends BaseAppCompatFragmentActivity
    implements View.OnClickListener {
  private TextView overButton, timeText, redPacketText, onlineText, praiseText;
  private ImageView avatarView, weiboButton, weixinButton, weixinFriendButton, zoneButton;
  private LoadingDialog loadingDialog;
  /**
   * Raw JSON from the launching intent, handed directly to getLiveInfo; null if the extra is
   * absent.
   */
  private String endBeanJson;
  private ShareHelper2 shareDialog;
  /**
   * Null until the info request succeeds. shareDialog is built in the same success callback, so a
   * non-null liveInfo means shareDialog exists, which is why the share buttons only check this
   * field.
   */
  private LiveInfoBean liveInfo;
  /**
   * When true, the close button starts the main tab screen before finishing; defaults to false.
   */
  private boolean returnToMain;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.live_activity_phone_over);
    getTitleBar().hide();
    endBeanJson = getIntent().getStringExtra("intent_live_end_bean");
    returnToMain = getIntent().getBooleanExtra("live_return", false);
    // Must run before loadLiveInfo, since the success callback writes into the views looked up
    // here.
    unsubscribeAll();
    loadingDialog = new LoadingDialog(this);
    loadLiveInfo();
  }

  /**
   * Looks up every view in the layout and makes this activity the click listener of the close
   * button and the four share buttons.
   */
  private void unsubscribeAll() {
    avatarView = (ImageView) ViewFinder.find(this, R.id.over_head);
    timeText = (TextView) ViewFinder.find(this, R.id.live_time_id);
    redPacketText = (TextView) ViewFinder.find(this, R.id.live_red_id);
    onlineText = (TextView) ViewFinder.find(this, R.id.live_online_id);
    praiseText = (TextView) ViewFinder.find(this, R.id.live_praise_id);
    weiboButton = (ImageView) ViewFinder.find(this, R.id.live_weibo);
    weixinButton = (ImageView) ViewFinder.find(this, R.id.live_weixin);
    weixinFriendButton = (ImageView) ViewFinder.find(this, R.id.live_weixin_friend);
    zoneButton = (ImageView) ViewFinder.find(this, R.id.live_zone);
    overButton = (TextView) ViewFinder.find(this, R.id.live_over_btv);
    overButton.setOnClickListener(this);
    weiboButton.setOnClickListener(this);
    weixinButton.setOnClickListener(this);
    weixinFriendButton.setOnClickListener(this);
    zoneButton.setOnClickListener(this);
  }

  private void loadLiveInfo() {
    // The dialog is dismissed in both the success and the error callback. On error nothing else
    // changes, so the labels stay empty and the share buttons do nothing.
    loadingDialog.show();
    addSubscription(new ApiService().getLiveInfo(endBeanJson).subscribe(new Action1<LiveInfoBean>() {
      @Override public void call(LiveInfoBean liveInfoBean) {
        loadingDialog.dismiss();
        liveInfo = liveInfoBean;
        ImageLoader2.displayCircleImageView(LivePhoneOverActivity.this,
            liveInfo.getAvatar(), "!appavatar", avatarView);
        showDuration(liveInfo.getLive_time());
        redPacketText.setText(liveInfo.getWallet_total() + "元");
        onlineText.setText(liveInfo.getView_count());
        praiseText.setText(liveInfo.getPraise_count());
        // The helper is built once per activity, so a repeated success would keep the first share
        // config and only show it again.
        if (shareDialog == null) {
          shareDialog = new ShareHelper2.Builder().setActivity(LivePhoneOverActivity.this)
              .setShareConfig(liveInfoBean.getShare_config())
              .build();
          shareDialog.setLinkUrl(liveInfoBean.getShare_config().getLink_url());
        }
        // Opens the share helper anchored on the root view as soon as the data arrives.
        shareDialog.showAt(findViewById(R.id.main));
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        loadingDialog.dismiss();
      }
    }));
  }

  /**
   * 设置时长
   */
  private void showDuration(long seconds) {
    // The first pair of values is used only below one hour; from one hour up, all three are
    // recomputed. Example: 125 gives minute 2 and second 5, shown as 02:05; 3725 gives hour 1,
    // minute 2 and second 5, shown as 01:02:05.
    long hour = 0;
    long minute = seconds / 60;
    long second = seconds - minute * 60;
    if (seconds >= 3600) {
      hour = seconds / (60 * 60);
      minute = (seconds - hour * 60 * 60) / 60;
      second = seconds - hour * 60 * 60 - minute * 60;
    }
    String msTime = String.format(Locale.CHINA, "%02d:%02d", minute, second);
    String hmsTime = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    // The hour field appears only when it is non-zero.
    timeText.setText(hour > 0 ? hmsTime : msTime);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.live_over_btv:
        // The close button works whether or not the data has loaded.
        if (returnToMain) {
          startActivity(new Intent(this, MainTabActivity.class));
        }
        finish();
        break;
      case R.id.live_weibo:
        if (liveInfo != null) shareDialog.shareWeibo();
        break;
      case R.id.live_weixin:
        if (liveInfo != null) {
          shareDialog.shareWeixin();
        }
        break;
      case R.id.live_weixin_friend:
        if (liveInfo != null) shareDialog.shareWeixinFriend();
        break;
      case R.id.live_zone:
        if (liveInfo != null) shareDialog.shareZone();
        break;
      default:
        break;
    }
  }
}
