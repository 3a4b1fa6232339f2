package com.jalsaria.cosmetics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;

import de.greenrobot.event.EventBus;

public class ImageScanActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ImageScanActivity";

    private ImageView mImageView;
    private Bitmap mBitmap;

    private String url;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_menu_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Every item returns true after super runs; only right_action has an extra effect.
        if (item.getItemId() == R.id.right_action) {
            finish();
            EventBus.getDefault().post(new ImageDelEvent());
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scan);
        findToolbar();
        getSupportActionBar().setTitle(res.getString(R.string.title_image_scan));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main);
        FontManager.changeFonts(mainLayout, this);
        url = getIntent().getStringExtra("scan_url");
        initView();
    }

    private void initView() {
        mImageView = (ImageView) ViewFinder.findViewById(this, R.id.scan_image);
        mImageView.setOnClickListener(this);
        UIApplication.mImageLoader.displayImage("file://" + url, mImageView, ImageLoaderOption.getDefaultOption());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.scan_image:
            finish();
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
