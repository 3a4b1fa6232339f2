/*
 * Hosts the app's four-tab home screen. It keeps one lazily created fragment per tab index 1–4 and
 * shows one of them at a time in the content layout. onCreate opens an advertised page if one was
 * passed, builds the tab bar and starts on tab 2. It then loads user info, defers local data and
 * ShareSDK setup by one second, subscribes to RxBus, binds push, and opens a live room if the
 * intent carries an id. RxBus login, logout and profile events are routed to UserStateHelper and
 * to the tab-4 UserFragment, while the back key exits only on a second press within two seconds.
 */
package com.jalsaria.cosmetics.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.helper.LiveRoomHelper;
import com.jalsaria.cosmetics.helper.UserInfoCallback;
import com.jalsaria.cosmetics.helper.UserStateHelper;
import com.jalsaria.cosmetics.dao.LocalDataLoader;
import com.jalsaria.cosmetics.discover.DiscoverFragment;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.AdvertiseBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.ThirdLoginEvent;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.push.PushIntentFactory;
import com.jalsaria.cosmetics.push.PushManager;
import com.jalsaria.cosmetics.user.UserFragment;
import com.jalsaria.cosmetics.vedio.OnlineFragment;
import com.jalsaria.cosmetics.vedio.VedioFragment;
import com.jalsaria.image.util.ImageLoader;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 主页
 */
public class MainTabActivity extends BaseAppCompatFragmentActivity implements View.OnClickListener,
        UserInfoCallback {

    /**
     * 连续双击退出app标记
     */
    private static Boolean exitPending = false;

    /**
     * 直播selectTabBtn
     */
    private TextView liveTabButton;
    /**
     * 视频selectTabBtn
     */
    private TextView vedioTabButton;
    /**
     * 发现selectTabBtn
     */
    private TextView discoverTabButton;
    /**
     * 我的selectTabBtn
     */
    private TextView mineTabButton;
    /**
     * 直播selectTabText
     */
    private TextView liveTabText;
    /**
     * 视频selectTabText
     */
    private TextView vedioTabText;
    /**
     * 发现selectTabText
     */
    private TextView discoverTabText;
    /**
     * 我的selectTabText
     */
    private TextView mineTabText;
    /**
     * 上次选中tabButton
     */
    private TextView lastTabButton;
    /**
     * 上次选中tabName
     */
    private TextView lastTabText;

    /**
     * "直播",布局
     */
    private LinearLayout liveLayout;
    /**
     * "视频",布局
     */
    private LinearLayout vedioLayout;
    /**
     * "发现",布局
     */
    private LinearLayout discoverLayout;
    /**
     * "我的",布局
     */
    private LinearLayout mineLayout;

    /**
     * Keyed by tab index 1–4. Each entry is created on the first visit and reused afterwards, so
     * returning to a tab shows the same fragment instead of building a new one.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * The fragment that the next switchTab call hides; null means there is nothing to hide.
     */
    private Fragment currentFragment;
    /**
     * 广告数据
     */
    private AdvertiseBean advertise;

    /**
     * 状态栏占位view,"我的"页面时隐藏
     */
    private View stateView;

    /**
     * Created in onCreate before any call that uses it, so every later method can rely on it being
     * non-null.
     */
    private UserStateHelper userStateHelper;
    /**
     * Created lazily by refreshLiveRoomHelper, so it stays null until a live id arrives or a
     * type-10 event is posted; onDestroy checks for null for that reason.
     */
    private LiveRoomHelper liveRoomHelper;

    /**
     * The running two-second back-press timer, kept so a new press or onDestroy can unsubscribe
     * it.
     */
    private Subscription exitTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("MainTabActivity", "--- MainTabActivity-> onCreate ---");
        //5.0及以上系统设置透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // The status bar is drawn over the content, and stateView in the layout fills the
            // space it covers.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        getActivityHelper().init();
        setContentView(R.layout.activity_mian_layout);
        userStateHelper = new UserStateHelper(this);
        // Must be read before handleAdvertise, which does nothing when the extra is absent.
        advertise = getIntent().getParcelableExtra("intent_advertise");
        handleAdvertise();
        // Must run before switchTab, because switchTab dereferences stateView, and before
        // setTabSelected, which needs the tab views.
        initViews();
        switchTab(2);
        setTabSelected(vedioTabButton, vedioTabText);
        userStateHelper.loadUserInfo(0, 0);
        delayedInit();
        subscribeRxBus();
        Logger.info("MainTabActivity", "--- \u5f00\u59cb\u7ed1\u5b9a\u4e2a\u63a8 ---");
        PushManager.bindClient(this);
        // Runs last, so the live player is started after any advertised page and ends up in front
        // of it.
        openLiveFromIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a new intent delivered to this existing instance. Only the live-id check is
        // repeated; tabs, subscriptions and the push binding are kept as they are.
        super.onNewIntent(intent);
        openLiveFromIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Stop any pending exit-flag reset and clear the flag before the activity goes away.
        if (exitTimer != null) {
            exitTimer.unsubscribe();
            exitPending = false;
        }
        currentFragment = null;
        if (liveRoomHelper != null) liveRoomHelper.destroy();
        super.onDestroy();
    }

    private void openLiveFromIntent(Intent intent) {
        //intent中带有直播id时打开直播播放页
        String pcLiveId = intent.getStringExtra("live_id");
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as "no live
        // room", so nothing is started.
        if (!TextUtils.isEmpty(pcLiveId)) {
            Intent liveIntent = new Intent(this, LivePhonePlayActivity.class);
            liveIntent.putExtra("live_type", 2);
            liveIntent.putExtra("live_id", pcLiveId);
            startActivity(liveIntent);
            // The helper is created or refreshed only after the player activity has been
            // requested.
            refreshLiveRoomHelper();
        }
    }

    /**
     * 首次调用时创建LiveRoomHelper,之后调用时刷新
     */
    public void refreshLiveRoomHelper() {
        // On the first call the helper is built with this activity; later calls pass the activity
        // to refresh, so only one helper ever exists per instance.
        if (liveRoomHelper == null) {
            liveRoomHelper = new LiveRoomHelper(this);
        } else {
            liveRoomHelper.refresh(this);
        }
    }

    private void handleAdvertise() {
        if (advertise != null) {
            int type = Integer.parseInt(advertise.getType());
            // The numeric type picks the target page together with the source id; a null intent
            // from the factory is skipped, so an unmatched type opens nothing.
            Intent intent = PushIntentFactory.createIntent(this, type, advertise.getSource_id());
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        stateView = findViewById(R.id.state_view);

        liveTabButton = (TextView) ViewFinder.find(this, R.id.live_btn);
        vedioTabButton = (TextView) ViewFinder.find(this, R.id.vedio_btn);
        discoverTabButton = (TextView) ViewFinder.find(this, R.id.discover_btn);
        mineTabButton = (TextView) ViewFinder.find(this, R.id.mine_btn);

        liveTabText = (TextView) ViewFinder.find(this, R.id.live_btn_text);
        vedioTabText = (TextView) ViewFinder.find(this, R.id.vedio_btn_text);
        discoverTabText = (TextView) ViewFinder.find(this, R.id.discover_btn_text);
        mineTabText = (TextView) ViewFinder.find(this, R.id.mine_btn_text);

        liveLayout = (LinearLayout) ViewFinder.find(this, R.id.live_layout);
        vedioLayout = (LinearLayout) ViewFinder.find(this, R.id.vedio_layout);
        discoverLayout = (LinearLayout) ViewFinder.find(this, R.id.discover_layout);
        mineLayout = (LinearLayout) ViewFinder.find(this, R.id.mine_layout);

        // Clicks are handled on these four layout ids, and onClick dispatches on exactly these
        // ids.
        liveLayout.setOnClickListener(this);
        vedioLayout.setOnClickListener(this);
        discoverLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    /**
     * 延迟加载
     */
    private void delayedInit() {
        // 1秒后加载本地数据并初始化ShareSDK
        addSubscription(Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The raw Action1 delivers the value as Object, so it is cast back to Long here.
                initThirdPartySdk((Long) o);
            }

            public void initThirdPartySdk(Long aLong) {
                Logger.debug("MainTabActivity", "--- \u5ef6\u8fdf\u52a0\u8f7d ---");
                final LocalDataLoader localDataLoader = new LocalDataLoader(MainTabActivity.this);
                localDataLoader.setForceRefresh(false);
                localDataLoader.load();
                // Any exception from ShareSDK initialisation is logged and swallowed, so the timer
                // callback never propagates it.
                try {
                    {
                        ShareSDK.initSDK(MainTabActivity.this, "YOUR_SHARESDK_APP_KEY");
                    }
                } catch (Exception e) {
                    Logger.info("MainTabActivity", e.toString());
                }
            }
        }));

        // Runs at once, outside the timer callback, so the login check is not delayed with the SDK
        // setup.
        userStateHelper.checkLoginState();
    }

    @Override
    public void onClick(View v) {

        // Each case switches the fragment first and then moves the tab highlight; any other id
        // falls through the switch and changes nothing.
        switch (v.getId()) {
            case R.id.live_layout://直播
                switchTab(1);
                setTabSelected(liveTabButton, liveTabText);
                break;
            case R.id.vedio_layout://视频
                switchTab(2);
                setTabSelected(vedioTabButton, vedioTabText);
                break;
            case R.id.discover_layout://发现
                switchTab(3);
                setTabSelected(discoverTabButton, discoverTabText);
                break;
            case R.id.mine_layout://我的
                switchTab(4);
                setTabSelected(mineTabButton, mineTabText);
                break;
        }
    }

    private void subscribeRxBus() {
        // Receives every object posted on the default bus. Objects that are not a BaseEvent are
        // logged and then dropped.
        addSubscription(
                RxBus.getDefault().toObservable()
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object object) {
                                Logger.info("MainTabActivity", "--- RxBus onEvent ---");
                                if (object instanceof BaseEvent) {
                                    onEventMainThread((BaseEvent) object);
                                }
                            }
                        })
        );
    }

    /**
     * 处理RxBus发来的事件
     */
    public void onEventMainThread(BaseEvent event) {
        // Dispatches on the event class: MainCosmeticsEvent by its type, ThirdLoginEvent only for
        // type 1, and ActionEvent only for "action_collect". Anything else is ignored.
        if (event != null) {
            if (event instanceof MainCosmeticsEvent) {
                if (((MainCosmeticsEvent) event).getType() == 10) {
                    // Type 10 does nothing but create or refresh the live-room helper.
                    refreshLiveRoomHelper();
                    // 登录成功
                } else if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.LOGINSUCESS) {
                    Logger.debug("MainTabActivity", "---\u767b\u5f55\u6210\u529f,\u8bf7\u6c42\u7ed1\u5b9a\u60c5\u51b5---");
                    // On login, the bind state is requested, the user tab is refreshed and user
                    // info is reloaded without a dialog, in that order.
                    userStateHelper.requestBindState();
                    refreshUserFragment();
                    userStateHelper.refreshUserInfo(false);
                    // The user is bound to push only when the application cache holds an "sso"
                    // entry.
                    if (UIApplication.cache.get("sso") != null) {
                        PushManager.bindUser(UIApplication.getInstance().getLoginUser());
                    }
                    // 退出登录
                } else if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.LOGINOUT) {
                    Logger.debug("MainTabActivity", "---\u9000\u51fa\u767b\u5f55---");
                    // The helper clears login state before the user tab is refreshed, so the tab
                    // redraws in its logged-out form.
                    userStateHelper.onLogout();
                    refreshUserFragment();
                    // 更新资料
                } else if (((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.UPDATE_USERINFO) {
                    Logger.debug("MainTabActivity", "---\u66f4\u65b0\u8d44\u6599---");
                    userStateHelper.refreshUserInfo(false);
                    // 绑定手机
                } else if ((((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.BIND_PHONE
                        || ((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.BIND_SUCESS)) {
                    Logger.debug("MainTabActivity", "---\u7ed1\u5b9a\u7535\u8bdd\u6210\u529f---");
                    userStateHelper.refreshUserInfo(false);
                }
            } else if (event instanceof ThirdLoginEvent) {
                // 三方快速登录
                if (((ThirdLoginEvent) event).getType() == 1) {
                    Logger.info("MainTabActivity",
                            "===\u5728menu\u4e2d\u70b9\u51fb\u7b2c\u4e09\u65b9\u5feb\u901f\u767b\u5f55\u6309\u94ae\uff0c\u5e76\u6210\u529f\u767b\u5f55===");
                    // Unlike the other refreshes, this one passes true, so a dialog can be shown.
                    userStateHelper.refreshUserInfo(true);
                }
            } else if (event instanceof ActionEvent) {
                if (((ActionEvent) event).getActionName().equals(
                        "action_collect")) {
                    // The "action_collect" action brings the user back to the video tab.
                    switchTab(2);
                    setTabSelected(vedioTabButton, vedioTabText);
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate has already switched to tab 2. Clearing currentFragment here means this
        // switchTab(2) hides nothing and then adds or shows the tab-2 fragment, so restore always
        // lands on the video tab.
        currentFragment = null;
        switchTab(2);
        setTabSelected(vedioTabButton, vedioTabText);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a marker string is written; no tab index is saved, which matches restore always
        // returning to tab 2.
        outState.putString("type", "activity_state_changed");
    }

    /**
     * 选中直播tab
     */
    public void selectLiveTab() {
        // A public entry point for other code to jump to the live tab with both the fragment and
        // the highlight updated.
        switchTab(1);
        setTabSelected(liveTabButton, liveTabText);
    }

    /**
     * switch fragment
     */
    private void switchTab(int index) {
        // Only tab 4 hides the status-bar placeholder; the other tabs show it.
        if (index == 4) {
            stateView.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.VISIBLE);
        }

        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }

        // A fragment is created when none is stored or the stored one is not added, and it is then
        // added with its index as the tag. For example, the first tap on tab 3 finds get(3) null,
        // adds DiscoverFragment.newInstance("3") tagged "3" and stores it, while a later tap finds
        // it added and only shows it.
        if (fragment == null
                || (fragment != null && !fragment.isAdded())) {
            switch (index) {
                case 1:
                    fragment = OnlineFragment.newInstance(String.valueOf(index));
                    break;
                case 2:
                    fragment = VedioFragment.newInstance(String.valueOf(index));
                    break;
                case 3:
                    fragment = DiscoverFragment.newInstance(String.valueOf(index));
                    break;
                case 4:
                    fragment = UserFragment.newInstance(String.valueOf(index));
                    break;
            }
            ft.add(R.id.content_layout, fragment, String.valueOf(index));
            fragments.put(index, fragment);
        } else if (fragment != null && fragment.isAdded()) {
            ft.show(fragment);
        }
        // Set before commit, so the next switch hides this fragment even if the transaction has
        // not executed yet.
        currentFragment = fragment;
        // commit schedules the transaction; the hide, add or show take effect when the fragment
        // manager runs it.
        ft.commit();
    }

    private void setTabSelected(TextView tabButton, TextView tabText) {
        // Resets the previously selected tab to unselected and 12sp, and marks the new one
        // selected at 14sp. On the first call both last fields are null, so only the new tab
        // changes.
        if (lastTabButton != null)
            lastTabButton.setSelected(false);
        if (lastTabText != null) {
            lastTabText.setSelected(false);
            lastTabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        tabButton.setSelected(true);
        tabText.setSelected(true);
        lastTabButton = tabButton;
        lastTabText = tabText;
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        // When the application holds no user info, GET_USERINFO is posted on the bus whatever the
        // userInfo argument is.
        if (UIApplication.getInstance().getUserInfo() == null)
            RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.GET_USERINFO, "main_getuser"));
        if (userInfo != null) {
            refreshUserFragment();
        }
    }

    @Override
    public void onUserInfoFailed(Throwable e) {

    }


    public void updateUserData(boolean showDialog) {
        // A public wrapper that passes showDialog through to the helper unchanged.
        userStateHelper.refreshUserInfo(showDialog);
    }

    /**
     * 刷新UserFragment
     */
    private void refreshUserFragment() {
        // fragments.get(4) is non-null only after tab 4 has been visited, so before that nothing
        // is refreshed.
        if (fragments.get(4) != null) {
            UserFragment userFragment = (UserFragment) fragments.get(4);
            if (userFragment != null) {
                userFragment.refreshUserInfo();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // The cases have no break. UI_HIDDEN logs all three messages and clears the image cache,
        // RUNNING_CRITICAL logs twice and clears, COMPLETE logs once and clears, and any other
        // level does nothing beyond super.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                //用户运行了另一个程序离开了当前程序
                Logger.info("MainTabActivity", "--- \u7528\u6237\u8fd0\u884c\u4e86\u53e6\u4e00\u4e2a\u7a0b\u5e8f\u79bb\u5f00\u4e86\u5f53\u524d\u7a0b\u5e8f ---");
            case TRIM_MEMORY_RUNNING_CRITICAL:
                //运行时内存在危险边缘
                Logger.info("MainTabActivity", "--- \u8fd0\u884c\u65f6\u5185\u5b58\u5728\u5371\u9669\u8fb9\u7f18 ---");
            case TRIM_MEMORY_COMPLETE:
                //后台时内存在危险边缘
                Logger.info("MainTabActivity", "--- \u540e\u53f0\u65f6\u5185\u5b58\u5728\u5371\u9669\u8fb9\u7f18 ---");
                ImageLoader.getInstance().getCache().clear(UIApplication.getInstance());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, back included, without calling super; the back key is
        // routed into the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
        }
        return false;
    }

    private void exitOnDoubleBack() {
        // For example, a first press at 0s sets the flag, shows the toast and starts a two-second
        // timer. A press at 1s finds the flag set and exits, while a press at 3s finds it reset
        // and shows the toast again.
        if (!exitPending) {
            exitPending = true;
            ToastUtil.show(resources.getString(R.string.exit));
            // Unsubscribing any earlier timer first keeps at most one reset pending.
            if (exitTimer != null) exitTimer.unsubscribe();
            exitTimer = Observable.timer(2, TimeUnit.SECONDS)
                    .subscribe(new Action1() {
                                   @Override
                                   public void call(Object o) {
                                       resetExitFlag((Long) o);
                                   }

                                   public void resetExitFlag(Long aLong) {
                                       exitPending = false;
                                   }
                               }
                            ,
                            new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    ignoreExitError((Throwable) throwable);
                                }

                                public void ignoreExitError(Throwable throwable) {

                                }
                            });
        } else {
            finish();
            // After finish, System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
        }
    }
}
