/*
 * Lets the user set a background image, either a preset loaded from a config request into a grid,
 * or a camera photo or gallery image that is cropped first. onClick launches the camera (request
 * 1000, writing to filePath) or the gallery picker (request 2), and onActivityResult sends either
 * result to ImageUtils.doCropPhoto with a fresh target path in mCropFileString. The case-3 result,
 * which the code treats as crop completion, returns RESULT_OK with that path under "pic_path" and
 * finishes. Camera originals are collected in files and deleted in onDestroy, which also closes
 * the gallery cursor.
 */
package com.jalsaria.cosmetics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.SelectUserInfoBgAdapter;
import com.jalsaria.cosmetics.entity.UserInfoBgInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.image.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择背景图片
 */

public class SelectUserInfoBgActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener{
		
		/**
		 * Holds the gallery query from doCropSelectImage so onDestroy can close it.
		 */
		private Cursor cursor;
		/** 相机拍照输出文件路径 **/
		private String filePath;
		private GridView mGridView;
		/**
		 * Preset backgrounds shown in the grid; replaced as a whole on each successful config
		 * response.
		 */
		private List<UserInfoBgInfo> mList;
		private SelectUserInfoBgAdapter mAdapter;
		
		/**
		 * Loading indicator, hidden on both success and error of the config request.
		 */
		private LinearLayout mLoadLayout;
		
		/** 相机 拍照 保存原始图片url **/
		private String mOriginalUrl;
		/** 裁剪图片保存Uri **/
		private Uri mResultUri;
		/** 缓存图片路径 **/
		private String mCropFileString;
		/**
		 * Camera original paths to delete in onDestroy; one entry is added per camera result, even
		 * when filePath is empty.
		 */
		private List<String> files = new ArrayList<String>();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_select_userinfo_bg);
			
			findToolbar();
			
			getSupportActionBar().setTitle(res.getString(R.string.title_changed_bg));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			
			ViewGroup view = (ViewGroup)findViewById(R.id.main);
			FontManager.changeFonts(view, this);
			
			mList = new ArrayList<UserInfoBgInfo>();
			
			initView();
			
			doGetBgImageData();
		}
		
		private void initView() {
			
			mLoadLayout = (LinearLayout)findViewById(R.id.loading_layout);
			
			mGridView = (GridView)findViewById(R.id.select_gridview);
			mAdapter = new SelectUserInfoBgAdapter(SelectUserInfoBgActivity.this, mList);
			mGridView.setAdapter(mAdapter);
			
			findViewById(R.id.select_camera).setOnClickListener(this);
			findViewById(R.id.select_pic).setOnClickListener(this);
		}
		
		/**
		 * 获取背景图片列表
		 */
		private void doGetBgImageData(){
			
			final VolleyRequestParams vrp = VolleyRequestParams.getInstance();
			vrp.setHost("http://app.beauty.example/api/config/read/config_id/20006/");		
			
			final StringRequest request = new StringRequest(Method.GET, vrp.getUrl(), new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					
					mLoadLayout.setVisibility(View.GONE);
					
					try {
						
						// A malformed response throws here, before mList.clear(), so the catch
						// leaves the previous list on screen.
						final JSONObject object = new JSONObject(response);
						
						// Clearing before adding makes a repeated load replace the grid instead of
						// duplicating it.
						mList.clear();
						
						mList.addAll(PaseJsonUtil.paseUserBgImage(object.optString("config_content")));
						
						mAdapter.notifyDataSetChanged();						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}							
				}				
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
					mLoadLayout.setVisibility(View.GONE);
				}
			});
			
			addRequest("SelectUserInfoBgActivity_doGetBgImageData", request);
		}
		
		@Override
		protected void onDestroy() {
			
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			
			FileUtils.deleteCameraImages(files);
			
			super.onDestroy();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Cancelled results for any request code are ignored, leaving filePath and the crop
			// path as they were.
			if (resultCode != Activity.RESULT_OK)
				return;

			Uri srcUri = null;
			switch (requestCode) {
			
			// 相机拍照返回
			case 1000: {
				
				mOriginalUrl = filePath;
				
				if(!TextUtils.isEmpty(filePath)){
					
					srcUri = Uri.fromFile(new File(filePath));
					
					// Each crop target is named from the current millisecond, so successive crops
					// write new files.
					mCropFileString = FileUtils.get_PATH() + System.currentTimeMillis()+ "bg.jpg";
					
					/**
					 * 剪切图片Uri
					 */
					mResultUri = Uri.fromFile(new File(mCropFileString));
					
					// The last two arguments are the screen width and a third of its height, e.g.
					// 1080 and 640 on a 1080x1920 screen.
					ImageUtils.doCropPhoto(this, srcUri, mResultUri, 0, 0, UIApplication.ScreenWidth, UIApplication.ScreenHeight/3);					
				}
				// Recorded outside the emptiness check, so an empty path is also added to the
				// cleanup list.
				files.add(mOriginalUrl);				
				break;
			}
			// 相册选图返回
			case 2: {

				// 获取返回数据
				if (data == null)
					return;
				// The crop source is the picked content Uri itself; the resolved file path is only
				// logged.
				doCropSelectImage(data);			
				break;
			}
			// 裁剪完成返回
			case 3: {
				
				// With no crop path set in this activity instance, the user gets an error toast
				// and the screen stays open.
				if (TextUtils.isEmpty(mCropFileString)) {
					ToastUtil.show(res.getString(R.string.error_image_load));
					break;
				}
				LogUtil.w("BaseFragmentActivity", "mResultPath == "+ mCropFileString);				
				final Intent it = new Intent();
				// The caller reads the cropped file path under the "pic_path" key.
				it.putExtra("pic_path", mCropFileString);
				setResult(Activity.RESULT_OK, it);
				finish();
				break;
			}
			default:
				break;
			}
		}
		
		private void doCropSelectImage(Intent data) {
			Uri srcUri;
			String[] proj = { MediaStore.Images.Media.DATA };
			// The cursor is kept in the field for onDestroy to close; when the query returns null,
			// mOriginalUrl keeps its previous value.
			cursor = managedQuery(data.getData(), proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				mOriginalUrl = cursor.getString(column_index);
			}

			LogUtil.e("BaseFragmentActivity", "image URL == "+ mOriginalUrl);
			

			srcUri = data.getData();
			/**
			 * 剪切图片Uri
			 */
			mCropFileString = FileUtils.get_PATH()+ System.currentTimeMillis() + "bg.jpg";
			mResultUri = Uri.fromFile(new File(mCropFileString));			
			
			ImageUtils.doCropPhoto(this, srcUri, mResultUri, 0, 0, UIApplication.ScreenWidth, UIApplication.ScreenHeight/3);
		}
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.select_camera:{
				
				final Intent caIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				
				filePath = FileUtils.get_PATH() + System.currentTimeMillis() + ".jpg";
				
				if (!TextUtils.isEmpty(filePath)) {
					
					Log.w("BaseFragmentActivity", "----filePath 不为空----"+ filePath);  
					
					File out = new File(filePath);
					
					// An IOException here is only printed; the camera is still launched with this
					// file as its output Uri.
					if (!out.exists()) {
						try {
							out.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Uri uri = Uri.fromFile(out);
					caIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(caIntent, 1000);
				}
				break;
			}
				
			case R.id.select_pic:{
				// The picked image comes back as request code 2 and is cropped in
				// doCropSelectImage.
				final Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
				break;
			}
				
			default:
				break;
			}
			
		}	
	 
}
