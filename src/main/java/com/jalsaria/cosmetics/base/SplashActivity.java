/*
 * Shows a full-screen launch screen, may overlay a cached splash advertisement, and then opens
 * either the guide screen or the main tab screen, after a fixed delay or when the user taps. After
 * wiring the views, it starts two independent Rx chains. The first reads the cached advertisement
 * JSON from preferences off the main thread and displays it. The second is a 4000 ms timer that
 * picks the next screen. The cache chain also requests fresh advertisements, which overwrite the
 * cache and go to a background service for later launches. The shared skipped flag stops the timer
 * from opening a second screen after a tap, and the advertise field decides whether an ad travels
 * in the launch intent.
 */
package com.jalsaria.cosmetics.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.MainIntentService;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.util.Encryptor;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.AdvertiseBean;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.image.util.ImageLoader;
import com.jalsaria.image.util.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseAppCompatFragmentActivity {

    /**
     * Screen class chosen by the timer chain; it is set in onNext and read in onCompleted, both on
     * the main thread.
     */
    private Class nextActivity;
    private ImageView splashView;//启动页背景
    /**
     * 广告图片
     */
    private ImageView adImage;
    /**
     * 跳过
     */
    private TextView adSkipText;
    private ImageView iconImage;
    /**
     * Active advertisement, set as a side effect of parseAdvertise; it is attached to the launch
     * intent only if it is still non-null when startTargetActivity runs.
     */
    private AdvertiseBean advertise;
    /**
     * Set by either tap before skipAdvertise runs, so the timer's onCompleted and onError do not
     * start a second activity.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTranslucentBars();
        setContentView(R.layout.base_activity_splash);
        initViews();
    }

    /**
     * 设置窗体颜色
     */
    @Override
    public void setTranslucentBars() {
        // The translucent status and navigation flags exist from API 19; older releases keep the
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    @SuppressWarnings({"unchecked", "Anonymous2MethodRef"})
    private void initViews() {
        splashView = (ImageView) ViewFinder.find(this, R.id.splsh);
        adImage = (ImageView) ViewFinder.find(this, R.id.image_ad);
        adSkipText = (TextView) ViewFinder.find(this, R.id.tv_advertise);
        iconImage = (ImageView) ViewFinder.find(this, R.id.image_icon);
        adSkipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The skip text drops the ad, so the next screen receives no advertise extra.
                skipped = true;
                skipAdvertise(true);
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the ad keeps advertise, so startTargetActivity passes it to the next
                // screen.
                skipped = true;
                skipAdvertise(false);
            }
        });
        // The cache load runs alongside the timer and does not delay navigation.
        loadCachedAdvertise();
        // After 4000 ms the version check and the guide-or-main decision run off the main thread,
        // and the chosen class is delivered on the main thread.
        Subscription subscription = Observable.timer(4000, TimeUnit.MILLISECONDS)
                .map(new Func1<Long, Class>() {

                    @Override
                    public Class call(Long aLong) {
                        // Must run before resolveTargetActivity: on an upgrade it resets the
                        // first-run flag, so the guide screen is chosen.
                        updateVersionState();
                        return resolveTargetActivity();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Class>() {

                    @Override
                    public void onNext(Class aClass) {
                        this.setNextActivity(aClass);
                    }

                    @Override
                    public void onCompleted() {
                        // If a tap already launched a screen, nothing happens here. Otherwise the
                        // ad is cleared first, so a timed launch never carries the advertise
                        // extra.
                        if (!skipped) {
                            advertise = null;
                            startTargetActivity(nextActivity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in the version check or in the target choice falls back to the
                        // main tab screen.
                        if (!skipped) {
                            advertise = null;
                            nextActivity = MainTabActivity.class;
                            startTargetActivity(nextActivity);
                        }
                    }

                    private void setNextActivity(Class class1) {
                        nextActivity = class1;
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Runs the same version check and target choice as the timer chain, but synchronously on the
     * main thread from the click, then launches and closes this screen.
     */
    private void skipAdvertise(boolean discardAdvertise) {
        if (discardAdvertise) {
            advertise = null;
        }
        updateVersionState();
        startTargetActivity(resolveTargetActivity());
        finish();
    }

    /**
     * Returns GuideActivity while the first-run flag is false and sets the flag in the same call,
     * so the next call returns MainTabActivity. For example, after an upgrade clears the flag, the
     * next launch shows the guide and later launches show the main tabs.
     */
    private Class resolveTargetActivity() {
        Class targetClass;
        if (!UIApplication.preferences.getBoolean("isfrist")) {
            targetClass = GuideActivity.class;
            UIApplication.preferences.putBoolean("isfrist", true);
        } else {
            targetClass = MainTabActivity.class;
        }
        return targetClass;
    }

    private void startTargetActivity(Class targetActiviy) {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, targetActiviy);
        // Only a non-null advertise is attached, under the intent_advertise key.
        if (advertise != null) {
            intent.putExtra("intent_advertise", advertise);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Compares the installed versionCode with the one stored as a string. On a higher code it
     * saves the new code and clears the first-run and isPlay flags. Example: stored "12" and
     * installed 13 clears the flags; installed 12 changes nothing.
     */
    private void updateVersionState() {
        try {
            int code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String codes = UIApplication.preferences.getString("code");
            // An empty stored value counts as 0, so a fresh install is always treated as an
            // upgrade; a non-numeric value throws and lands in the catch, leaving all flags
            // untouched.
            int oldcode = TextUtils.isEmpty(codes) ? 0 : Integer.parseInt(codes);
            if (code > oldcode) {
                UIApplication.preferences.putString("code", String.valueOf(code));
                //判断应用版本
                UIApplication.preferences.putBoolean("isfrist", false);
                UIApplication.preferences.putBoolean("isPlay", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Emits at most one currently active cached advertisement. A missing or expired cache goes to
     * the error branch instead. Both branches end in fetchSplashAdvertise, so fresh data is
     * requested on every launch unless the activity is already destroyed.
     */
    private void loadCachedAdvertise() {
        Subscription subscription = Observable.create(new Observable.OnSubscribe<AdvertiseBean>() {

            @Override
            public void call(Subscriber<? super AdvertiseBean> subscriber) {
                emitCachedAdvertise(subscriber);
            }

            private void emitCachedAdvertise(Subscriber<? super AdvertiseBean> subscriber) {
                // Returning without emitting means neither callback runs, so no display and no
                // network fetch happen.
                if (subscriber.isUnsubscribed() || isDestroyed) {
                    return;
                }
                String advertiseJson = UIApplication.preferences.getString("splash_advertise_tag");
                Logger.info("SplashActivity",
                        "--- 本地缓存的JSON = " + advertiseJson);
                if (!StringUtil.isEmpty(advertiseJson)) {
                    // Besides returning the ad, parseAdvertise stores it in the advertise field.
                    AdvertiseBean advertise = parseAdvertise(advertiseJson);
                    if (advertise == null) {
                        subscriber.onError(new ApiException("数据为空"));
                        return;
                    } else {
                        subscriber.onNext(advertise);
                        subscriber.onCompleted();
                        return;
                    }
                } else {
                    subscriber.onError(new ApiException("本地不存在数据"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdvertiseBean>() {

                    @Override
                    public void call(AdvertiseBean advertiseBean) {
                        showCachedAdvertise(advertiseBean);
                    }

                    private void showCachedAdvertise(AdvertiseBean advertise) {
                        // The image is read from the local cache directory under a file name made
                        // from the picture URL by Encryptor plus .jpg; nothing is downloaded here.
                        String filePath = ImageLoader2.getCacheDir(SplashActivity.this) + File.separator
                                + Encryptor.encrypt(advertise.getPic()) + ".jpg";
                        ImageLoader.getInstance().getLoader().display(SplashActivity.this,
                                filePath, adImage, 2);
                        // The ad image, skip text and icon stay hidden unless a cached ad is
                        // shown.
                        adImage.setVisibility(View.VISIBLE);
                        adSkipText.setVisibility(View.VISIBLE);
                        iconImage.setVisibility(View.VISIBLE);
                        fetchSplashAdvertise();//显示完缓存图片后再加载新的图片
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onCacheMissing(throwable);
                    }

                    private void onCacheMissing(Throwable t) {
                        Logger.info("SplashActivity",
                                "--- 本地不存在图片  开启网络进行后台数据请求 ---");
                        fetchSplashAdvertise();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Returns the first ad whose time window contains the current time, start inclusive and end
     * exclusive, and also stores it in advertise. Example: at time 1000, windows 900–1000 and
     * 950–1100 give the second ad. When none match, the cached JSON is removed during the last
     * iteration, so the next launch goes straight to the fetch branch.
     */
    private AdvertiseBean parseAdvertise(String advertiseJson) {
        final List<AdvertiseBean> advertiseList = JSON.parseArray(advertiseJson, AdvertiseBean.class);
        if (advertiseList == null || advertiseList.isEmpty()) {
            return null;
        }
        // Current time is in seconds, so start_time and end_time are compared as epoch seconds; a
        // non-numeric value throws NumberFormatException.
        final long startTime = System.currentTimeMillis() / 1000;
        final int adCount = advertiseList.size();
        for (int i = 0; i < adCount; i++) {
            AdvertiseBean advertise = advertiseList.get(i);
            if (startTime >= Long.parseLong(advertise.getStart_time())
                    && startTime < Long.parseLong(advertise.getEnd_time())) {
                this.advertise = advertise;
                return this.advertise;
            } else if (i == adCount - 1) {
                UIApplication.preferences.remove("splash_advertise_tag");
                Logger.info("SplashActivity",
                        "--- 删除json ---");
            }
        }
        return null;
    }

    /**
     * On a non-empty response, overwrites the cache read by loadCachedAdvertise on the next launch
     * and passes the parsed list to MainIntentService under intent_splash_url. No schedulers are
     * applied here, so callbacks run on whatever thread getSplashAdvertises delivers on.
     */
    private void fetchSplashAdvertise() {
        ApiService service = new ApiService();
        Subscription subscription = service.getSplashAdvertises()
                .subscribe(ErrorMessages.wrap(new Action1<String>() {

                    @Override
                    public void call(String splashAdvertisesJson) {
                        cacheAndStartService(splashAdvertisesJson);
                    }

                    private void cacheAndStartService(String splashAdvertisesJson) {
                        if (!StringUtil.isEmpty(splashAdvertisesJson)) {
                            UIApplication.preferences.putString(
                                    "splash_advertise_tag", splashAdvertisesJson);
                            Intent startService = new Intent(SplashActivity.this, MainIntentService.class);
                            startService.putParcelableArrayListExtra(
                                    "intent_splash_url", (ArrayList) JSON.parseArray(splashAdvertisesJson,
                                            AdvertiseBean.class));
                            startService(startService);
                        }
                    }
                }));
        addSubscription(subscription);
    }

    @Override
    public void onBackPressed() {
        // 不让它返回
    }

    @Override
    protected void onDestroy() {
        // Any exception from the image loaders is logged, so super.onDestroy still runs.
        advertise = null;
        try {
            ImageLoader.getInstance().getLoader().cancel(adImage);
            ImageLoader2.release(splashView);
            ImageLoader2.release(adImage);
            ImageLoader2.release(iconImage);
        } catch (Exception e) {
            Logger.error("SplashActivity", e.toString());
        }
        super.onDestroy();
    }

}
