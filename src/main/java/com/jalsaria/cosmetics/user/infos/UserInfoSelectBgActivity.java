/*
 * Lets the user pick a new profile background from the gallery or the camera, then crops it to the
 * screen width and a third of the screen height. The crop file path is returned as the "pic_path"
 * result. A server-provided list of preset backgrounds fills the grid. Taps start a
 * runtime-permission chain on Android M and later that opens the gallery or the camera; their
 * results start the crop, and the crop result finishes the activity. cameraPath and cropPath are
 * kept in the instance state so they survive recreation between these steps.
 */
package com.jalsaria.cosmetics.user.infos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.adapter.BgGridAdapter;
import com.jalsaria.cosmetics.util.ListUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.UserInfoBgInfo;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 从相册或者拍照中选取图片作为自己主页的背景图（或在预先设置的图片中选择）
 */
public class UserInfoSelectBgActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
	private GridView gridView;
	/**
	 * Kept in a field so onDestroy can close it.
	 */
	private Cursor imageCursor;
	private String selectedPath;
	private LinearLayout loadingLayout;
	private List<UserInfoBgInfo> bgInfos;
	private BgGridAdapter bgAdapter;
	/**
	 * Holds camera originals, deleted in onDestroy; the crop files are handed to the caller
	 * instead.
	 */
	private List<String> selectedPaths = new ArrayList<>();

	/**
	 * The file the camera writes into; openCamera sets it and request code 1000 reads it.
	 */
	private String cameraPath;
	//最终裁剪的图片存储的路径
	private String cropPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_infos_activity_select_bg);
		setToolbarTitle(resources.getString(R.string.title_changed_bg));
		bgInfos = new ArrayList<>();
		// Restores the paths saved in onSaveInstanceState, so a camera or crop result arriving
		// after recreation still finds its file.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("camera_path");
			cropPath = savedInstanceState.getString("crop_path");
		}
		initViews();
		loadBgConfig();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
		outState.putString("crop_path", cropPath);
	}

	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		gridView = (GridView) findViewById(R.id.select_gridview);
		// The adapter shares the bgInfos list, so loadBgConfig refills that list in place and then
		// notifies the adapter.
		bgAdapter = new BgGridAdapter(UserInfoSelectBgActivity.this, bgInfos);
		gridView.setAdapter(bgAdapter);
		findViewById(R.id.select_camera).setOnClickListener(this);
		findViewById(R.id.select_pic).setOnClickListener(this);
	}

	private void loadBgConfig() {
		ApiService service = new ApiService();
		addSubscription(service.getBackgroundConfig()
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
						try {
							// The reply is a JSON object whose config_content string holds a JSON
							// array, which fastjson parses into UserInfoBgInfo items.
							JSONObject object = new JSONObject(s);
							String content = object.optString("config_content");
							List<UserInfoBgInfo> infos = JSON.parseArray(content, UserInfoBgInfo.class);
							// The loading layout is hidden on success, on a JSONException and on a
							// request error.
							loadingLayout.setVisibility(View.GONE);
							bgInfos.clear();
							bgInfos.addAll(infos);
							bgAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							loadingLayout.setVisibility(View.GONE);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						loadingLayout.setVisibility(View.GONE);
					}
				}));
	}

	@Override
	protected void onDestroy() {
		if (imageCursor != null) {
			imageCursor.close();
			imageCursor = null;
		}
		ListUtil.deleteFiles(selectedPaths);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled pick or crop leaves this
		// screen open.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case 2://相册
				if (data != null) {
					// The DATA column is read only to set and log selectedPath; the crop itself
					// works on the returned content URI.
					String[] projection = {MediaStore.Images.Media.DATA};
					//查询我们需要的数据
					imageCursor = managedQuery(data.getData(), projection, null, null, null);
					if (imageCursor != null && imageCursor.moveToFirst()) {
						int column_index = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						selectedPath = imageCursor.getString(column_index);
					}
					Logger.debug("BaseFragmentActivity", "image URL == " + selectedPath);
					// Each crop writes to a new timestamped file in the image dir, with a target
					// of the screen width by a third of the screen height. Example: a 1080x1920
					// screen asks for 1080 by 640.
					cropPath = ListUtil.getImageDir() + System.currentTimeMillis() + "bg.jpg";
					ImageLoader2.startCrop(this, data.getData(), Uri.fromFile(new File(cropPath)), 0, 0, UIApplication.screenWidth, UIApplication.screenHeight / 3);
				}
				break;
			case 1000://拍照
				selectedPath = cameraPath;
				if (!TextUtils.isEmpty(cameraPath)) {
					Uri uri = Uri.fromFile(new File(cameraPath));
					cropPath = ListUtil.getImageDir() + System.currentTimeMillis() + "bg.jpg";
					ImageLoader2.startCrop(this, uri, Uri.fromFile(new File(cropPath)), 0, 0, UIApplication.screenWidth, UIApplication.screenHeight / 3);
				}
				// The camera original is queued for deletion in onDestroy, whether or not a crop
				// was started.
				selectedPaths.add(selectedPath);
				break;
			case ImageUtils.REQUEST_CROP://裁剪完成
				// An empty cropPath means no crop target is known, so a toast is shown and no
				// result is set.
				if (TextUtils.isEmpty(cropPath)) {
					ToastUtil.show(resources.getString(R.string.error_image_load));
					return;
				}
				Logger.info("BaseFragmentActivity", "mResultPath == " + cropPath);
				Intent intent = new Intent();
				intent.putExtra("pic_path", cropPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Code 2 answers the camera request; if storage is then missing it is asked for under code
		// 3, and only code 3's grant opens the camera. Code 1 answers the storage request for the
		// gallery, and any denial shows a toast.
		if (requestCode == 2) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// The camera is opened once the storage result (code 3) arrives.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
				} else
					openCamera();
			} else
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
		} else if (requestCode == 3) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
		} else if (requestCode == 1) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pickFromGallery();
			} else
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
		} else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}

	public void openCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named after the current time and created up front. EXTRA_OUTPUT makes the
		// camera write the full image there, and code 1000 returns to onActivityResult.
		cameraPath = ListUtil.getImageDir() + System.currentTimeMillis() + ".jpg";
		if (!TextUtils.isEmpty(cameraPath)) {
			Log.w("BaseFragmentActivity", "----filePath 不为空----");
			File file = new File(cameraPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(i, 1000);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.select_camera://打开摄像头
				// Runtime permission checks apply only on M and later; older versions open the
				// camera or gallery directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
					} else
						openCamera();
				} else
					openCamera();
				break;
			case R.id.select_pic://打开相册
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					} else
						pickFromGallery();
				} else
					pickFromGallery();
				break;
		}
	}
}
