/*
 * Shows a live broadcast screen. It loads the live detail from a server by the "live_id" extra,
 * then, depending on the returned status, shows a blank error view, hands off to the replay
 * activity, or fills the player fragment, the host header and a three-page pager of comments,
 * tutorial and products. After a normal load, two loops run through mHandler: one refreshes
 * subscriber and online counts every 15 seconds, the other fetches advertisement texts, rotates
 * them through the marquee and then fetches again. The pager's top margin switches between a
 * computed minimum (video, indicator, header and ad heights summed) and zero for full-height mode,
 * and setMin recomputes it whenever one of those parts changes. A content observer on the user
 * table, registered only when nobody is logged in at start, reloads the comment page after a
 * login.
 */
package com.jalsaria.cosmetics.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetcs.db.CosmeticSQLiteHelper;
import com.jalsaria.cosmetcs.db.SQLiteConstant;
import com.jalsaria.cosmetcs.fragment.PlayProductFragment;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.user.red.RedSendDialogActivity;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.dao.LiveInfoDao;
import com.jalsaria.cosmetics.dao.PraiseActionDao;
import com.jalsaria.cosmetics.dao.PraiseAnimationDao;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.LiveDefaultDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.dialog.RedEmptyDialog;
import com.jalsaria.cosmetics.entity.AdvertiseEntity;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.entity.LiveInfoEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UpMarqueeTextView;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时直播
 */
public class LiveActivity extends BaseSwipeBackFragmentActivity implements
        View.OnClickListener {
    /**
     * Milliseconds between polling rounds and between successive advertisement texts; also the
     * delay used before the next round when a fetch fails or returns nothing usable.
     */
    private static final int DEFAULT_DATA_TIME = 15000;
    /**
     * Message codes dispatched by mHandler; any other code falls to its last branch, which shrinks
     * the pager and calls the comment page's script.
     */
    private static final int ONLINE_NUM = 1;
    private static final int AD_NUM = 2;
    private static final int LOGIN_SUCCESS = 3;
    private static final int REFRESH_AD = 4;
    private static final String TAG = "LiveActivity";
    /**
     * Delay in milliseconds before runnable hides the header; it is posted from setData and again
     * each time setHeadViewGone makes the header visible.
     */
    private static final int HEADER_DISMISS_TIME = 30000;

    private TextView mActionbarTextView;
    /**
     * Player fragment placed in layout_fragment by initVedioPlay; setMin reads its video height,
     * so it has to exist before setMin runs, which onCreate ensures through initInfoView.
     */
    private LiveFragment mFragment;
    /**
     * Pages of downPager, rebuilt by initView in the order comment, tutorial, product; index 0 is
     * cast to LiveCommentFragment in several places, so that order must be kept.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ShareDao mShareDao;// 分享

    private ImageView mActionbarBack, mActionbarShare, mPraiseImageView;

    // 分页展示
    private ViewPagerIndicator mIndicator;
    private ViewPager downPager;
    private FragmentPagerAdapter pagerAdapter;

    private LinearLayout mHeader, mAdLayout;

    private ImageView mHeaderImageView;

    private TextView mDescTextView, mUserNameTextView;

    private TextView mSubscribeActionText, mSubscrible_num;

    private UpMarqueeTextView marqueeTv;

    private LinearLayout mIndicatorLayout;

    // ----------------------------------------
    private LiveInfoDao mliveInfoDao;// 实时数据加载

    /**
     * Last parsed live detail; it stays null until the first usable doGetData reply, which is why
     * the click handlers check it before use.
     */
    private LiveInfoEntity liveInfoJson;
    private List<CosmeticProduct> relation_goods_list;

    /**
     * Id sent with every live request; taken from the starting intent and replaced by
     * startOtherLive.
     */
    private String live_id;
    private int live_status = 1;
    private LoadDialog mLoadDialog;

    private TextView mBlankTv;
    private View mBlankView, mView;
    private ViewStub mViewStub;

    private FrameLayout mVedioLayout;
    private LinearLayout levelLayout;
    private View mActionBarView;

    private UserInfo mUserInfo;

    private UserInfoContentObserver observer;

    /**
     * Advertisement currently shown in the marquee, set by each REFRESH_AD message and read when
     * the marquee is tapped.
     */
    private AdvertiseEntity advertise;
    /**
     * Replaced wholesale by the Gson result of each advertisement reply.
     */
    private List<AdvertiseEntity> ads = new ArrayList<AdvertiseEntity>();
    /**
     * The "status" value from the latest counts reply, passed to the player together with the
     * cover image.
     */
    private int state;
    private LiveDefaultDialog mLiveDefaultDialog;// 进入直播提示框
    /**
     * Keeps showDefault to at most one dialog per activity instance, apart from the stored
     * preference.
     */
    private boolean isShowDefaultDialog;
    /**
     * Number of star views setLevelView put at the front of levelLayout, so the next call removes
     * exactly those and leaves the layout's other children in place.
     */
    private int levelStarCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
 
        // 设置Layout里面所有Fontview的字体
        FontManager.changeFonts((ViewGroup) findViewById(R.id.main));

        initActionBar();

        setSwipeBackEnable(false);

        // The id may be absent; requests are then sent with whatever value it holds.
        live_id = getIntent().getStringExtra("live_id");

        // Reads the cached user first, because the decision below about observing logins depends
        // on it.
        getUserInfo();

        // The observer is registered only when no user is cached at start; a user already logged
        // in here never gets the login reload.
        if (mUserInfo == null) {
            // 没有登陆的情况下观察登陆状态
            observer = new UserInfoContentObserver(mHandler);
            getContentResolver().registerContentObserver(SQLiteConstant.CONENT_URI, true,
                    observer);
        }

        mliveInfoDao = new LiveInfoDao();
        mLoadDialog = new LoadDialog(this);
        // Volley delivers the reply later on the main thread, so initInfoView below still runs
        // first and the views and player fragment that setData needs exist before the reply
        // arrives.
        doGetData(0);
        initInfoView();

    }

    /**
     * Shows the first-visit hint dialog while the "first_live" preference is false; the preference
     * becomes true only when the dialog is dismissed, so it appears again on later visits until
     * the user dismisses it once.
     */
    public void showDefault() {
        if (!isShowDefaultDialog) {
            boolean isNotFirst = UIApplication.mSharePreference
                    .getBoolean("first_live");
            if (!isNotFirst) {
                mLiveDefaultDialog = new LiveDefaultDialog(this);
                mLiveDefaultDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                UIApplication.mSharePreference.put(
                                        "first_live", true);
                            }
                        });
                mLiveDefaultDialog.show();
                isShowDefaultDialog = true;
            }
        }
    }

    /**
     * Inflates a custom action bar holding back, share and praise buttons on a transparent
     * background; all three clicks go to onClick.
     */
    private void initActionBar() {

        mActionBarView = LayoutInflater.from(this).inflate(
                R.layout.actionbar_cosmetic_layout, null);
        mActionbarBack = (ImageView) ViewFinder.findViewById(mActionBarView,
                R.id.actionbar_back);
        mActionbarShare = (ImageView) ViewFinder.findViewById(mActionBarView,
                R.id.actionbar_share);
        mActionbarTextView = (TextView) ViewFinder.findViewById(mActionBarView,
                R.id.main_action_title);
        mPraiseImageView = (ImageView) ViewFinder.findViewById(mActionBarView,
                R.id.actionbar_praise);

        // Home-as-up is turned off so only the custom back button handles going back.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getSupportActionBar().setCustomView(mActionBarView);

        mActionbarTextView.setTypeface(UIApplication.tf);
        mPraiseImageView.setVisibility(View.VISIBLE);

        mActionbarBack.setOnClickListener(this);
        mActionbarShare.setOnClickListener(this);
        mPraiseImageView.setOnClickListener(this);
    }

    /**
     * Inflates the blank view stub once; a non-null mViewStub marks that this already happened,
     * since a ViewStub can be inflated only once.
     */
    private void initBlankView() {
        if (mViewStub == null) {
            mViewStub = (ViewStub) ViewFinder.findViewById(this, R.id.bank_viewstub_id);
            if (mBlankView == null) {
                mView = mViewStub.inflate();
                mBlankView = ViewFinder.findViewById(mView, R.id.blank_view_main);
                mBlankTv = (TextView) ViewFinder.findViewById(mView, R.id.blank_text);
                // Touching the blank view retries the detail request and hides the view until the
                // next failure shows it again.
                mBlankView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        doGetData(0);
                        mBlankView.setVisibility(View.GONE);
                        // onTouch runs for each touch event delivered to the view; returning false
                        // leaves the event unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Chooses the screen from the detail's status: 15 shows the blank view with the live error
     * text, 20 opens CosmeticPlayActivity for this live id marked as live and finishes this
     * activity, and any other value builds the pages and fills the header.
     */
    private void setData() {

        if (liveInfoJson.getStatus() == 15) {
 
            initBlankView();
            mBlankView.setVisibility(View.VISIBLE);
            mBlankTv.setText(res.getString(R.string.error_live_msg)); 
        } else if (liveInfoJson.getStatus() == 20) {
            // 跳转到回放界面
            Intent intent = new Intent(LiveActivity.this,
                    CosmeticPlayActivity.class);
            intent.putExtra("intent_course_id", liveInfoJson.getLive_id());
            intent.putExtra("intent_islive", true);
            startActivity(intent);
            LiveActivity.this.finish();
        }

        else {// 正常显示	 
            // initView must come first, because it finds levelLayout and downPager and builds the
            // pages that setLevelView and setMin use.
            initView();
            mDescTextView.setText(liveInfoJson.getLive_title());
            String headerUrl = liveInfoJson.getAvatar();
            // The avatar URL is passed through ImageUtils.getImageUrl with a size suffix and drawn
            // with the circular header option.
            UIApplication.mImageLoader.displayImage(
                    ImageUtils.getImageUrl(headerUrl,
                            "!appsharesmall"), mHeaderImageView,
                    ImageLoaderOption.getHeaderCircleOption());
            mUserNameTextView.setText(liveInfoJson.getNickname());
            mSubscrible_num.setText(liveInfoJson.getSubscribe_count());
            // An is_praise of 1 shows the filled heart; any other value shows the empty one.
            if (liveInfoJson.getIs_praise() == 1) {
                mPraiseImageView.setImageResource(R.drawable.icon_s_like_p);
            } else {
                mPraiseImageView.setImageResource(R.drawable.icon_s_like_n);
            }
            // An is_subscribe of 0 offers the subscribe action; any other value shows the
            // already-subscribed text.
            if (liveInfoJson.getIs_subscribe() == 0) {
                mSubscribeActionText.setText(getResources().getString(
                        R.string.order));
            } else {
                mSubscribeActionText.setText(getResources().getString(
                        R.string.order_over));
            }

            // The player receives the stream URL and cover here, replacing the placeholder
            // argument it was created with.
            mFragment.setLiveUrl(liveInfoJson.getRtmp_url());
            mFragment.setCoverImageUrl(liveInfoJson.getLive_cover());// 封面
            mFragment.showLiveCover(liveInfoJson.getLive_cover());
            setMin();

            // 30秒后隐藏头部
            mHandler.postDelayed(runnable, HEADER_DISMISS_TIME);
            // 查询订阅数和在线人数
            doGetSubscripAndOnlineNums();
            // 广告词
            doGetAdNums();
            // 设置等级
            setLevelView();
        }

    }

    /**
     * Finds the header, indicator and advertisement views that exist before any data arrives,
     * wires their clicks, and adds the player fragment.
     */
    private void initInfoView() {
        mIndicator = (ViewPagerIndicator) ViewFinder.findViewById(this, R.id.live_tab);
        // The three titles match the three pages initView adds, in the same order.
        mIndicator.setTitles(new String[] {
                res.getString(R.string.live_tab_discuss),
                res.getString(R.string.live_tab_cursor),
                res.getString(R.string.live_tab_reference) });
        mHeader = (LinearLayout) ViewFinder.findViewById(this, R.id.header_controller_layout);
        marqueeTv = (UpMarqueeTextView) ViewFinder.findViewById(this, R.id.marquee_tv);
        mHeaderImageView = (ImageView) ViewFinder.findViewById(this,
                R.id.cosmetic_user_header_img);
        mDescTextView = (TextView) ViewFinder.findViewById(this, R.id.cosmetic_desc_tv);
        mUserNameTextView = (TextView) ViewFinder.findViewById(this,
                R.id.cosmetic_user_name_tv);
        mSubscrible_num = (TextView) ViewFinder.findViewById(this, R.id.subscribe_num);
        mSubscribeActionText = (TextView) ViewFinder.findViewById(this,
                R.id.sub_action_tv);
        mIndicatorLayout = (LinearLayout) ViewFinder.findViewById(this,
                R.id.center_indictor);
        mAdLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.ad_layout);
        marqueeTv.setOnClickListener(this);
        mSubscrible_num.setOnClickListener(this);
        mHeaderImageView.setOnClickListener(this);
        // The string given here only becomes the fragment's argument; the real stream URL is set
        // later by setData.
        initVedioPlay("initFragment");
    }

    /**
     * Builds the three pages from liveInfoJson and attaches them to downPager, so liveInfoJson and
     * relation_goods_list must be set before this runs.
     */
    private void initView() {
        downPager = (ViewPager) ViewFinder.findViewById(this, R.id.down);
        mVedioLayout = (FrameLayout) ViewFinder.findViewById(this, R.id.layout_fragment);
        levelLayout = (LinearLayout) ViewFinder.findViewById(this, R.id.grade_layout);
        ViewFinder.findViewById(this, R.id.subscribe_layout).setOnClickListener(this);
        // Clearing first means a repeat call, as after startOtherLive, rebuilds the list instead
        // of appending to it.
        fragments.clear();
        // The comment page gets the host uid and the chat URL from the detail.
        LiveCommentFragment fragment = LiveCommentFragment.newInstance(liveInfoJson.getUid());
        fragment.setURL(liveInfoJson.getChat_url());
        fragments.add(fragment);
        LiveTutorialFragment tutorialFragment = LiveTutorialFragment
                .newInstance("2");
        tutorialFragment.setUserId(liveInfoJson.getUid());
        tutorialFragment.setLiveId(liveInfoJson.getLive_id());
        fragments.add(tutorialFragment);
        PlayProductFragment proFragment = PlayProductFragment
                .newInstance(liveInfoJson.getUid());
        proFragment.setProducts(relation_goods_list);
        fragments.add(proFragment);
        // The adapter only hands out the prebuilt fragments, so page count and order follow the
        // list.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        };
        downPager.requestDisallowInterceptTouchEvent(false);
        downPager.setAdapter(pagerAdapter);
        // Links the tab indicator to the pager, starting on the first page.
        mIndicator.setViewPager(downPager, 0);
        // On each page change the comment page's script is called, pages other than the first hide
        // the header and advertisement, the first page shows the advertisement again but not the
        // header, and setMin recomputes the margin for the changed heights.
        mIndicator.setPageChangeListener(new ViewPagerIndicator.PageChangeListener() {

            @Override
            public void onPageSelected(int position) { 
                if (mFragment != null) {
                    ((LiveCommentFragment) fragments.get(0)).invokeWebviewJs();
                } 
                if(position != 0){
                    mHeader.setVisibility(View.GONE);
                    mAdLayout.setVisibility(View.GONE);
                }
                else if (position == 0) {
                    mAdLayout.setVisibility(View.VISIBLE); 
                }
                setMin();
            }
        });
    }

    /**
     * Shows one star per grade level; for example a grade of "3" adds three stars at indices 0 to
     * 2 with 5 dp left padding and sets levelStarCount to 3, and the next call removes those three
     * before adding again.
     */
    private void setLevelView() {
        int level = Utility.stringToIntger(liveInfoJson.getGrade());
        // On the first call levelStarCount is 0, so nothing is removed.
        levelLayout.removeViews(0, levelStarCount);
        levelStarCount = 0;
        for (int i = 0; i < level; i++) {
            ImageView lImage = new ImageView(this);
            lImage.setImageResource(R.drawable.icon_star_selected);
            lImage.setPadding(DisplayUtil.dip2px(this, 5), 0, 0, 0);
            levelLayout.addView(lImage, i);
            levelStarCount++;
        }
    }

    /**
     * 实时直播
     */
    private void initVedioPlay(String vedioUrl) {
        // Replaces whatever sits in layout_fragment with a new LiveFragment tagged "vedioUrl";
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved.
        mFragment = LiveFragment.newInstance(vedioUrl);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.layout_fragment, mFragment, "vedioUrl");
        ft.commitAllowingStateLoss();
    }

    /**
     * Fetches subscriber count, online count and status for live_id, then schedules itself again
     * through ONLINE_NUM, so the loop runs until those messages are removed.
     */
    private void doGetSubscripAndOnlineNums() {
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://app.live-service.example/api/live/getcontext/");
        vrp.addParam("live_id", live_id);
        StringRequest request = new StringRequest(vrp.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                live_status = object.getInt("live_status");
                                if (object.has("subscribe_count")) {
                                    // The shown subscriber count is only ever raised here: with
                                    // "12" on screen, a server value of 10 leaves "12" while 15
                                    // shows "15".
                                    int num = object.getInt("subscribe_count");
                                    String _num = mSubscrible_num.getText()
                                            .toString().trim();
                                    // Empty text is treated as "0" so the number comparison still
                                    // has a value to parse.
                                    if (TextUtils.isEmpty(_num)) {
                                        _num = "0";
                                    }
                                    if (num > Integer.parseInt(_num))
                                        mSubscrible_num
                                                .setText(String.valueOf(num));
                                }

                                state = object.getInt("status");

                                // Online count and status go to the player only when it exists.
                                if (mFragment != null) {
                                    mFragment.setOnlineNum(object
                                            .getString("user_count"));
                                    mFragment.setLiveStatus(state,
                                            liveInfoJson.getLive_cover());
                                }
                            } catch (JSONException e) {
                                // A JSON error skips the remaining fields but still reaches the
                                // scheduling below.
                                e.printStackTrace();
                            }
                        }
                        // The next round is scheduled whether or not the reply was usable.
                        mHandler.sendEmptyMessageDelayed(ONLINE_NUM,
                                DEFAULT_DATA_TIME);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessageDelayed(ONLINE_NUM,
                                DEFAULT_DATA_TIME);
                    }

                });
        addRequest("LiveActivity_doGetSubscripAndOnlineNums",
                request);
    }

    /**
     * Fetches a list of advertisements and rotates them through the marquee: each is posted as a
     * REFRESH_AD message at i times 15 seconds, and the next fetch comes after the list length
     * times 15 seconds. For example three items show at 0, 15 and 30 seconds and the list is
     * fetched again at 45 seconds, so each stays up for 15 seconds.
     */
    private void doGetAdNums() {
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://app.live-service.example/api/live/getdynamic/");
        vrp.addParam("live_id", live_id);
        StringRequest request = new StringRequest(vrp.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        int num = 0;
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            Type type = new TypeToken<List<AdvertiseEntity>>() {
                            }.getType();

                            ads.clear();

                            // Gson can return null here; the check below handles that case the
                            // same as an empty list.
                            ads = new Gson().fromJson(response, type);

                            if (ads != null && !ads.isEmpty()) {
                                int size = ads.size();
                                for (int i = 0; i < size; i++) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = REFRESH_AD;
                                    msg.obj = ads.get(i);
                                    mHandler.sendMessageDelayed(msg, i	* DEFAULT_DATA_TIME);
                                    num += DEFAULT_DATA_TIME;
                                }
                            }
                        }
                        // With no usable items the next fetch still follows after the default
                        // delay, keeping the loop alive.
                        if (num == 0) {
                            num = DEFAULT_DATA_TIME;
                        }
                        mHandler.sendEmptyMessageDelayed(AD_NUM, num);

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch retries after the default delay.
                        mHandler.sendEmptyMessageDelayed(AD_NUM,
                                DEFAULT_DATA_TIME);
                    }

                });
        addRequest("LiveActivity_doGetAdNums", request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            LiveActivity.this.finish();
            break;
        case R.id.actionbar_praise:

            // Praising needs a login and loaded data; the flag is set to 1 locally as soon as the
            // request is sent, so a second tap shows the already-praised toast without waiting for
            // the server.
            if (isAlreadyLogined() && liveInfoJson != null) {
                if (liveInfoJson.getIs_praise() == 0) {
                    PraiseAnimationDao praiseAnimationDao = new PraiseAnimationDao(
                            mPraiseImageView, R.drawable.icon_s_like_p);
                    praiseAnimationDao.doPraise();
                    PraiseActionDao.getInstance().doPraiseByType("3",	live_id);
                    liveInfoJson.setIs_praise(1);
                } else if (liveInfoJson.getIs_praise() == 1) {
                    ToastUtil.show(getResources().getString(
                            R.string.praise_over));
                }
            }

            break;
        case R.id.actionbar_share:
            // Sharing needs the loaded detail for its share config; the keyboard is hidden first
            // and the popup is anchored on the main layout.
            if (liveInfoJson != null) { 
                hideKeyword();
                // The share has no prefix or suffix and the collect entry is removed, with the
                // live link taken from the same config.
                mShareDao = new ShareDao.Builder()
                        .setContext(this)
                        .setShareConfig(liveInfoJson.getShare_config())
                        .setSharePrefix("")
                        .setShareSuffix("").setRemoveCollect(true).build();
                mShareDao.setLive(true);
                mShareDao.setLiveUrl(liveInfoJson.getShare_config()
                        .getLink_url());
                mShareDao.showPopupWindow(findViewById(R.id.main));
            }
            break;
        // Subscribing toggles through doOrderOrUnOrder, which checks the login and the detail
        // again itself.
        case R.id.subscribe_layout:
            if (isAlreadyLogined()) {
                doOrderOrUnOrder();
            }

            break;
        // Opens the host's profile using the uid from the loaded detail.
        case R.id.cosmetic_user_header_img:
            if (liveInfoJson != null) {
                Intent userIntent = new Intent(this, UserInfoActivity.class);
                userIntent.putExtra("uid", liveInfoJson.getUid());
                startActivity(userIntent);
            }
            break;
        // Acts on the advertisement currently shown in the marquee.
        case R.id.marquee_tv:
            clickAdvertiseAction();
            break;
        }

    }

    /**
     * Shows the loading dialog and fetches the user's account balance; both the reply and the
     * error path dismiss the dialog, and a usable reply goes on to parseRich.
     */
    private void doGetUserRich() {
        mLoadDialog.show();
        VolleyRequestParams params = new VolleyRequestParams();
        params.setHost("http://app.live-service.example/api/my/getaccountinfo/");
        StringRequest request = new StringRequest(params.getUrl(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mLoadDialog.dismiss();
                        try {
                            parseRich(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadDialog.dismiss();
                        // The toast uses the error's own message when it has one, otherwise the
                        // no-network string.
                        ToastUtil
                                .show(((error != null && !TextUtils
                                        .isEmpty(error.getErrMsg())) ? error
                                        .getErrMsg()
                                        : getString(R.string.error_no_netWord)));
                    }

                });
        addRequest("UserRichDao_getUserRich", request);

    }

    /**
     * 解析抢红包余额和钻石数目
     */
    private void parseRich(String response) throws JSONException {
        // Reads diamonds and balance, stores them on the cached user with empty values replaced by
        // "0", then opens RedSendDialogActivity with pay type "2" and the host's id, name, avatar
        // and balance, or shows the empty-balance dialog.
        if (!VolleyRequestParams.isResultUnableData(response)) {
            JSONObject object = new JSONObject(response);
            String diamond = object.getString("diamond");
            String money = object.getString("balance");
            mUserInfo = UIApplication.getInstance().getUserInfo();

            if (mUserInfo != null) {
                mUserInfo.setBalance(TextUtils.isEmpty(money) ? "0" : money);
                mUserInfo.setDiamond(TextUtils.isEmpty(diamond) ? "0"
                        : diamond);
            }
            
            // Only the exact string "0" counts as zero here: "0.00" differs from String.valueOf(0)
            // and opens the send screen.
            if (!TextUtils.isEmpty(money)
                    && !String.valueOf(0).equals(money)) {
                Intent _intent = new Intent(this,
                        RedSendDialogActivity.class);
                _intent.putExtra("intent_pay_type",
                        "2");
                _intent.putExtra("intent_pay_id",
                        liveInfoJson.getLive_id());
                _intent.putExtra("intent_wmx_uid",
                        liveInfoJson.getUid());
                _intent.putExtra("intent_wmx_name",
                        liveInfoJson.getNickname());
                _intent.putExtra(
                        "intent_wmx_header_image",
                        liveInfoJson.getAvatar());
                _intent.putExtra("intent_wmx_money", money);
                startActivity(_intent);
            }else{
                showEmptyDialog();
            } 
        } else {
            ToastUtil.show(res.getString(R.string.error_no_msg));
        }
    }

    /**
     * Offers the daily sign-in screen when the balance is empty; its button dismisses the dialog
     * before starting that activity.
     */
    private void showEmptyDialog(){
        final RedEmptyDialog redEmptyDialog = new RedEmptyDialog(this);
        redEmptyDialog.setClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) { 
                redEmptyDialog.dismiss();
                Intent intent = new Intent(LiveActivity.this,DailyDaySignActivity.class);
                startActivity(intent);
            }
        });
        redEmptyDialog.show();
        
    }

    /**
     * Parses the advertisement's redirect type as an int and opens the target: 1 switches this
     * screen to another live, 2 opens CosmeticPlayActivity, 3 opens SpecialInfoActivity, and 4
     * opens ActiveInfoActivity with active number "0"; other values do nothing, and a non-numeric
     * type makes Integer.parseInt throw NumberFormatException.
     */
    private void clickAdvertiseAction() {
        if (advertise != null) {
            LogUtil.e("跳转类型", advertise.getRedirect_type());
            LogUtil.e("跳转ID", advertise.getRedirect_id());

            switch (Integer.parseInt(advertise.getRedirect_type())) {
            case 1:

                startOtherLive(advertise.getRedirect_id());

                break;

            case 2:
                Intent intent_2 = new Intent(LiveActivity.this,
                        CosmeticPlayActivity.class);
                intent_2.putExtra("intent_course_id", advertise.getRedirect_id());
                startActivity(intent_2);
                break;

            case 3:
                Intent intent_4 = new Intent(LiveActivity.this,
                        SpecialInfoActivity.class);
                intent_4.putExtra("special_id", advertise.getRedirect_id());
                startActivity(intent_4);
                break;

            case 4:
                Intent intent_3 = new Intent(LiveActivity.this,
                        ActiveInfoActivity.class);
                intent_3.putExtra("active_id", advertise.getRedirect_id());
                intent_3.putExtra("active_number", "0");
                startActivity(intent_3);
                break;

            }

        }
    }

    /**
     * Sends subscribe or unsubscribe for the host depending on the current is_subscribe, and on a
     * usable reply flips the state and moves the count by one from liveInfoJson's value, for
     * example "41" becomes "42" after subscribing.
     */
    private void doOrderOrUnOrder() {
        if (liveInfoJson != null && isAlreadyLogined()) {
            VolleyRequestParams vrp = VolleyRequestParams.getInstance();
            if (liveInfoJson.getIs_subscribe() == 0) {
                vrp.setHost("http://app.live-service.example/api/user/subscribe/");
            } else {
                vrp.setHost("http://app.live-service.example/api/user/unsubscribe/");
            }
            vrp.addParam("uid", liveInfoJson.getUid());
            StringRequest request = new StringRequest(vrp.getUrl(),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // An unusable reply only shows a toast and leaves state and count
                            // unchanged.
                            if (VolleyRequestParams.isResultUnableData(response)) {
                                ToastUtil.show(res.getString(R.string.error_no_msg));
                                return;
                            }
                            // The branch reads the flag again at reply time, which still holds the
                            // value that chose the endpoint because only setSubscribe changes it.
                            if (liveInfoJson.getIs_subscribe() == 0) {
                                setSubscribe(1,
                                        String.valueOf(Integer
                                                .parseInt(liveInfoJson
                                                        .getSubscribe_count()) + 1),
                                        res.getString(R.string.order_over));
                            } else {

                                setSubscribe(0,
                                        String.valueOf(Integer
                                                .parseInt(liveInfoJson
                                                        .getSubscribe_count()) - 1),
                                        res.getString(R.string.order));
                            }
                        }

                    }, getErrorListener(true));
            addRequest("LiveActivity_doOrderOrUnOrder",
                    request);

        }

    }

    /**
     * Writes state and count back to liveInfoJson so the next toggle and the display both start
     * from the same values, then shows the success or cancel toast chosen by state.
     */
    private void setSubscribe(int state, String count, String msg) {
        liveInfoJson.setIs_subscribe(state);
        liveInfoJson.setSubscribe_count(count);
        mSubscribeActionText.setText(msg);
        mSubscrible_num.setText(liveInfoJson.getSubscribe_count());

        ToastUtil
                .show(state == 1 ? res.getString(R.string.order_success)
                        : res.getString(R.string.order_cancle));
    }

    /**
     * 获取数据
     */
    public void doGetData(final int type) {
        // Fetches the live detail for live_id: a usable reply is parsed and passed to setData, an
        // unusable one shows the blank view with the generic error text, and a network error shows
        // text derived from the error.
        VolleyRequestParams params = VolleyRequestParams.getInstance();
        params.setHost("http://app.live-service.example/api/live/detail/");
        params.addParam("live_id", live_id);
        StringRequest request = new StringRequest(Request.Method.GET,
                params.getUrl(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            liveInfoJson = mliveInfoDao
                                    .parseLiveInfoJson(response);

                            // The goods list is stored before setData because initView hands it to
                            // the product page.
                            relation_goods_list = liveInfoJson
                                    .getRelation_goods_list();
                            
                            setData();
                        } else {
                            initBlankView();
                            mBlankView.setVisibility(View.VISIBLE);
                            mBlankTv.setText(res.getString(R.string.error_msg)); 
                        }
 
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // initBlankView must run before the view is touched, since the stub is
                        // inflated only on first use.
                        initBlankView();
                        mBlankView.setVisibility(View.VISIBLE);
                        mBlankTv.setText(Utility.getStringByError(error));
                    }

                });
        addRequest("LiveActivity_doGetData", request);
    }

    /**
     * 屏幕旋转的时候，更改最小高度
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the action bar and portrait shows it again; setMin then recomputes the
        // pager margin for the new layout.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismissActionBar();
        } else {
            showActionBar();
        }

        setMin();
    }

    public boolean isActionBar() {
        // Reports whether the support action bar is currently showing.
        return getSupportActionBar().isShowing();
    }

    public void showActionBar() {
        // Showing is skipped outside portrait, so a call made while landscape leaves the bar
        // hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
        }
    }

    public void dismissActionBar() {
        getSupportActionBar().hide();
    }

    @Override
    public void onBackPressed() {
        if (isMax()) {
            // Shrinking also hides the keyboard through setCommentHeight.
            setCommentHeight(2);
            if (mFragment != null) {
                ((LiveCommentFragment) fragments.get(0)).invokeWebviewJs();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFragment != null) {
                mFragment.setPortrait();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to this running activity pauses the player and switches to the
        // live id it carries, but only once the player fragment exists.
        super.onNewIntent(intent);
        LogUtil.w("LiveFragment", "--- start an new Live from other activity ---");
        if (mFragment != null) {
            mFragment.closePause();
            startOtherLive(intent.getStringExtra("live_id"));
        }

    }

    /**
     * 播放其他直播
     */
    public void startOtherLive(String live_id) {
        // Switches only for a non-empty id that differs from the current one: it cancels the
        // header timer and the pending counts and advertisement fetches, then reloads the detail.
        // The same or an empty id just shows a toast; for example requesting the id already
        // playing changes nothing.
        if (!TextUtils.isEmpty(live_id) && !(this.live_id.equals(live_id))) {
            this.live_id = live_id;
            mHandler.removeCallbacks(runnable);
            mHandler.removeMessages(ONLINE_NUM);
            mHandler.removeMessages(AD_NUM);
            doGetData(0);
        } else {
            ToastUtil.show(res.getString(R.string.live_is_same));
        }
    }

    /**
     * 发红包
     */
    public void sendRedMoney() {
        // Shrinks the pager first, then, for a logged-in user, fetches the balance that decides
        // between the send screen and the empty dialog.
        setMin();
        if (isAlreadyLogined()) {
            doGetUserRich();
        }
    }

    /**
     * Toggles the header while the pager is not full height: showing it restarts the 30-second
     * hide timer, hiding it leaves the timer cancelled, and setMin then adjusts the margin. In
     * full-height mode nothing happens.
     */
    public void setHeadViewGone() {
        if (isMax()) {
        } else {
            mHandler.removeCallbacks(runnable);
            if (mHeader.getVisibility() == View.VISIBLE) {
                mHeader.setVisibility(View.GONE);
            } else {
                mHeader.setVisibility(View.VISIBLE);
                // 30秒后隐藏头部
                mHandler.postDelayed(runnable, HEADER_DISMISS_TIME);
            }
            setMin();
        }
    }

    /**
     * 设置底部是否最大
     */
    public void setCommentHeight(int type) {
        // Type 1 makes the pager full height, type 2 shrinks it and hides the keyboard; any other
        // value does nothing.
        if (type == 1) {
            setMax();
        } else if (type == 2) {
            setMin();
            hideKeyword();
        }
    }

    /**
     * 是否高度最大
     */
    public boolean isMax() {
        // Full height is recognised purely by a top margin of 0; before initView has found the
        // pager this always answers false.
        if (downPager != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) downPager
                    .getLayoutParams();
            if (param.topMargin == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全屏最小
     */
    public void setMin() {
        // Sets the pager's top margin to the sum of video, indicator, visible header and visible
        // advertisement heights. For example video 600, indicator 80, a visible header of 120 and
        // a hidden advertisement give a margin of 800.
        if (downPager != null) { 
            // View heights read here are 0 until the views have been laid out, so an early call
            // can give a smaller margin.
            int vedioHeight = mFragment.getLiveVedioHeight();
            int centerHeight = mIndicatorLayout.getHeight();
            int adHeight =  (mAdLayout.getVisibility() == View.GONE ? 0
                    : mAdLayout.getHeight());
            int headHeight = (mHeader.getVisibility() == View.GONE) ? 0
                    : mHeader.getHeight();
          int height =  vedioHeight + centerHeight + headHeight + adHeight;
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) downPager
                    .getLayoutParams();
             // setLayoutParams is called only when the margin actually differs.
             if (param.topMargin != height) {
                param.topMargin = height;
                downPager.setLayoutParams(param);
                LogUtil.w(TAG, "min = " + param.topMargin);
            }
           // The comment page's script is invoked on every run that gets this far, whether or not
           // the margin changed.
           LiveCommentFragment liveCommentFragment = (LiveCommentFragment) fragments.get(0);
           if(liveCommentFragment != null)
        	   liveCommentFragment.invokeWebviewJsShowRed();
        }
    }

    /**
     * 全屏最大
     */
    public void setMax() {
        // A top margin of 0 lets the pager cover everything above it; the header timer is
        // cancelled and the header hidden, and nothing is done when the margin is already 0.
        if (downPager != null) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) downPager
                    .getLayoutParams();
            if (param.topMargin != 0) {
                mHandler.removeCallbacks(runnable);
                mHeader.setVisibility(View.GONE);
                LogUtil.w(TAG, "max = " + param.topMargin);
                param.topMargin = 0;
                downPager.setLayoutParams(param);
            }

        }
    }

    /**
     * Created with the no-argument constructor during field setup, so it runs on the main thread's
     * looper; the ONLINE_NUM and AD_NUM branches restart fetches whose replies post the same codes
     * again, which forms the two polling loops.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOGIN_SUCCESS) {
                // The comment page is reloaded only after initView has built the pages.
                if (!fragments.isEmpty())
                    ((LiveCommentFragment)fragments.get(0)).reload();
            } else if (msg.what == ONLINE_NUM) {
                doGetSubscripAndOnlineNums();
            } else if (msg.what == AD_NUM) {
                doGetAdNums();
            } else if (msg.what == REFRESH_AD) {
                // Each timed REFRESH_AD message carries one advertisement; storing it lets a tap
                // on the marquee act on the text now shown.
                advertise = (AdvertiseEntity) msg.obj;
                if(advertise != null)
                marqueeTv.setText(advertise.getTitle());
            } else {
                // Any unlisted message code shrinks the pager and calls the comment page's script.
                setCommentHeight(2);
                if (mFragment != null) {
                    ((LiveCommentFragment) fragments.get(0)).invokeWebviewJs();
                }
            }
        };
    };


    /**
     * Hides the header after its timer and recomputes the pager margin for the lost height.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            mHeader.setVisibility(View.GONE);
            setMin();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the observer only if onCreate registered it.
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
        }
        // Requests finalization and garbage collection after teardown.
        System.runFinalization();
        System.gc();
    }
    
    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // 首先取本地数据库缓存
        Cursor c = getContentResolver().query(SQLiteConstant.CONENT_URI, SQLiteConstant.COLUMNS, null, null,
                null);
        // Converts the cursor from the user content URI into a UserInfo, which stays null when
        // nobody is logged in.
        mUserInfo = CosmeticSQLiteHelper.getUserInfoByCursor(c);
        if (mUserInfo != null)
            LogUtil.w("CosmeticContentProvider",
                    "--- mUserInfo = " + mUserInfo.toString());
    }

    /**
     * Watches the user content URI and its descendants; because it is built with mHandler,
     * onChange runs on that handler's thread.
     */
    class UserInfoContentObserver extends ContentObserver {
        public UserInfoContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change rereads the cached user and asks mHandler to reload the comment page,
            // which only happens once the pages exist.
            getUserInfo();
            mHandler.sendEmptyMessage(LOGIN_SUCCESS);
        }
    }

}
