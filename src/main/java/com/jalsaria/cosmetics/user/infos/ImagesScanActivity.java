/*
 * Shows a list of image URLs full screen in a ViewPager, with a "current/total" indicator,
 * starting at the index given in the intent. A delete button appears when IDs are present and the
 * intent's uid matches the signed-in user, or when comment mode is on. In comment mode the
 * activity binds MeilyService, and confirming a delete tells the service over the binder, posts an
 * empty ImageDelEvent and closes. Otherwise, an http image is deleted on the server first, while a
 * local image is only reported back with its position and ID. In both of these cases an
 * ImageDelEvent carries that position and ID.
 */
package com.jalsaria.cosmetics.user.infos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.fragment.ImageDetailFragment;
import com.jalsaria.cosmetics.live.IMeilyService;
import com.jalsaria.cosmetics.live.MeilyService;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 显示图片的Activity
 */

public class ImagesScanActivity extends BaseAppCompatFragmentActivity {
    private TextView indicator;
    /**
     * Kept parallel to imageIds: a delete reads both lists at the pager's current index.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ArrayList<String> imageIds = new ArrayList<>();
    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private View deleteButton;
    private int startIndex;
    private String uid;
    private boolean commentMode;
    /**
     * Null until the service connects, so a delete confirmed before the connection skips the
     * service call.
     */
    private IMeilyService meilyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the translucent status bar flag on API 19 and above, keeping the flags already set.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        setContentView(R.layout.activity_image_scan);
        ArrayList<String> image_urls = getIntent().getStringArrayListExtra("image_urls");
        if (image_urls != null) {
            imageUrls.addAll(image_urls);
        }
        ArrayList<String> ids = getIntent().getStringArrayListExtra("image_ids");
        if (ids != null) {
            imageIds.addAll(ids);
        }
        uid = getIntent().getStringExtra("uid");
        startIndex = getIntent().getIntExtra("image_index", 0);
        commentMode = getIntent().getBooleanExtra("image_comment", false);
        Logger.debug("ImagesScanActivity", "=== urls size = " + imageUrls.size());
        if (commentMode) {
            // Bound only in comment mode; onDestroy unbinds under the same condition so that each
            // bind has a matching unbind.
            bindService(new Intent(this, MeilyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        final ViewPager viewPager = (ViewPager) ViewFinder.find(this, R.id.ptr_recycle_view);
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageUrls));
        indicator = (TextView) ViewFinder.find(this, R.id.indicator);
        deleteButton = ViewFinder.find(this, R.id.img_del);
        viewPager.setCurrentItem(startIndex);
        // Reads back the pager's actual current item, so starting at index 2 of 5 images shows
        // "3/5".
        indicator.setText((viewPager.getCurrentItem() + 1) + "/" + viewPager.getAdapter().getCount());
        boolean isSelfPhoto = false;
        UserInfo info = UIApplication.getInstance().getUserInfo();
        // With no signed-in user, or a different uid, the photos count as someone else's and
        // deletion stays hidden unless comment mode is on.
        if (info != null && info.getUid().equals(uid)) {
            isSelfPhoto = true;
        }
        // Comment mode enables deletion without checking the owner or the IDs.
        if ((imageIds != null && !imageIds.isEmpty() && isSelfPhoto) || commentMode) {
            confirmDialog = new ConfirmDialog(this);
            loadingDialog = new LoadingDialog(this);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.setContentText("确定删除?");
                    confirmDialog.show();
                }
            });
            confirmDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // In comment mode no server request is made; a RemoteException is only
                    // printed, and the event is still posted before closing.
                    if (commentMode) {
                        try {
                            if (meilyService != null) {
                                meilyService.notifyImageDeleted(true);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        ImageDelEvent event = new ImageDelEvent();
                        RxBus.post(event);
                        finish();
                        return;
                    }
                    // A URL starting with "http" (which also covers https) is a server image and
                    // needs the API call; any other path is a local image and is handed straight
                    // back to the caller.
                    if (imageUrls.get(viewPager.getCurrentItem()).startsWith("http")) {
                        deleteImage(imageIds.get(viewPager.getCurrentItem()), viewPager.getCurrentItem());
                    } else {
                        ImageDelEvent event = new ImageDelEvent();
                        event.setImg_position(viewPager.getCurrentItem());
                        event.setImg_id(imageIds.get(viewPager.getCurrentItem()));
                        RxBus.post(event);
                        finish();
                    }
                }
            });
        }
        // With a single image the indicator never changes, so no page listener is added.
        if (imageUrls.size() > 1) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    indicator.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    /**
     * Carries the position and ID into the event so that listeners can tell which image was
     * removed.
     */
    private void deleteImage(final String imageId, final int position) {
        loadingDialog.setTitle("删除中");
        loadingDialog.show();
        addSubscription(new ApiService().deletePhoto(imageId)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object message) {
                        handleResponse((String) message);
                    }

                    public void handleResponse(String resp) {
                        // Only the reply "1" counts as deleted; any other reply keeps the screen
                        // open and shows a failure toast.
                        if (resp.equals("1")) {
                            loadingDialog.dismiss();
                            ImageDelEvent event = new ImageDelEvent();
                            event.setImg_position(position);
                            event.setImg_id(imageId);
                            RxBus.post(event);
                            finish();
                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.show("删除失败");
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object error) {
                        handleError((Throwable) error);
                    }

                    public void handleError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.getMessage(e));
                    }
                }));
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("ImagesScanActivity", "--- onServiceConnected ---");
            // Turns the raw binder into the service interface that the delete handler calls.
            meilyService = IMeilyService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug("ImagesScanActivity", "--- onServiceDisconnected ---");
        }
    };

    @Override
    protected void onDestroy() {
        if (commentMode) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * Creates a new ImageDetailFragment for each page from its URL; FragmentStatePagerAdapter can
     * drop the fragments of pages that are off screen.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;

        public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> urls) {
            super(fragmentManager);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            return ImageDetailFragment.newInstance(url);
        }

    }
}
