/*
 * Lets the user choose one photo, preview it and post it with a text description as a makeup entry
 * for the course id from the launching intent. A picture reaches `photo` through onActivityResult
 * in one of three ways: a camera file path, a gallery URI resolved to a path, or a returned bitmap
 * saved as a JPEG. Sending validates the input and uploads through PhotoUploadTask. The first
 * returned UpyunBean is passed through toPicJson and sent in a Volley POST. On success a
 * MakeUpEvent is posted, camera files are deleted and the screen closes. onCreate also loads a
 * reminder text from a config request, and an ImageDelEvent from the EventBus clears the current
 * selection.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.image.util.BitmapDecoder;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.entity.event.MakeUpEvent;
import com.jalsaria.cosmetics.net.ApiHelper;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.CommonUtil;
import com.jalsaria.cosmetics.util.ImageOrientationUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PhotoUploadTask;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UploadListener;
import com.jalsaria.cosmetics.util.ViewStyleUtil;
import com.jalsaria.cosmetics.view.PhotoSelectPopup;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticUploadActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText		contentEditText;
	private ImageView		picImageView;
	private Button			sendButton;
	private TextView 		remindTextView;
	/**
	 * Replaced on each send; only the latest task is cancelled in onDestroy.
	 */
	private PhotoUploadTask	uploadTask;

	private PhotoSelectPopup	photoPicker;
	private LoadingDialog		loadingDialog;
	
	/**
	 * Holds only paths of camera shots (request 1000), so clearPicState deletes files this screen
	 * created.
	 */
	private List<String> picPaths = new ArrayList<String>();
	
	/**
	 * Bitmap from request 3's "data" extra; it is recycled before being replaced and in onDestroy.
	 */
	private Bitmap picBitmap;
	private Bitmap scaledBitmap;
	/**
	 * Cursor from managedQuery, kept in a field so onDestroy can close it.
	 */
	private Cursor cursor;
		
	/**
	 * A non-null value means a picture is ready to send; validateInput and uploadPic depend on it.
	 */
	private Photo photo;
	/**
	 * When set, tapping the preview opens the full-screen viewer instead of the picker; request 3
	 * never sets it.
	 */
	private String picPath;
	private String cosmeticId;
	/**
	 * Set in onDestroy so late network callbacks skip dismissing the dialog.
	 */
	private boolean destroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetic_upload);
		ViewStyleUtil.apply((LinearLayout)findViewById(R.id.main),this);
		// Sent as course_id; it is null when the intent lacks the extra.
		cosmeticId = getIntent().getStringExtra("intent_cosmetic_id");
		initViews();
		loadConfig();
		// Registered after initViews because onEventMainThread touches picImageView.
		EventBus.getDefault().register(this);
	}
	
	private void initViews() {
		initTitleBar("上传妆容",false, null, R.id.head_title, 0);
		contentEditText = (EditText) findViewById(R.id.content_edittext);
		picImageView = (ImageView) findViewById(R.id.upload_pic_image);
		remindTextView = (TextView) findViewById(R.id.remind_tip);
		sendButton = (Button) findViewById(R.id.send_button);
		photoPicker = new PhotoSelectPopup(this, findViewById(R.id.main));
		loadingDialog = new LoadingDialog(this);
		sendButton.setOnClickListener(this);
		picImageView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_button:
				if (validateInput()) {
					uploadPic();
				}
				break;
				
			case R.id.upload_pic_image:
				if (picPath != null) {
					LogUtil.d("CosmeticUploadActivity", "--- mOriginalUrl not null ---");
					Intent intent = new Intent(CosmeticUploadActivity.this, ImageScanActivity.class);
			        intent.putExtra("scan_url", picPath);
			        startActivity(intent);
				} else {
					photoPicker.showPopup();
				}
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Checks the photo before the description, so only the first missing item is reported in a
	 * toast.
	 */
	private boolean validateInput() {
		boolean validateResult = false;
		if (photo == null) {
			ToastUtil.show("请选中张妆容");
		} else if (TextUtils.isEmpty(contentEditText.getText().toString())) {
			ToastUtil.show("请输入描述");
		} else {
			validateResult = true;
		}
		return validateResult;
	}
	
	private void uploadPic() {
		// The old task reference is dropped rather than cancelled.
		if (uploadTask != null) {
			uploadTask = null;
		}
		loadingDialog.show();
		uploadTask =  new PhotoUploadTask();
		uploadTask.setUploadListener(new UploadListener() {
			@Override
			public void onUploadComplete(List<UpyunBean> upYun, EditText Data) {
				// A null or empty result list, or a null first entry, counts as failure: the
				// dialog closes and no POST is sent.
				if (upYun == null || upYun.isEmpty() || upYun.get(0) == null) {
					ToastUtil.show("图片上传失败");
					dismissLoading();
				} else {
					submitMakeUp(toPicJson(upYun.get(0)));
				}
			}
		});
		// The photo is keyed by its local file path.
		Map<String, Photo> param = new HashMap<String, Photo>();
		param.put(photo.get_data(), photo);
		uploadTask.execute(param);	
	}
	
	private void sendMakeUpEvent(String responseString) throws JSONException {
		// Built with the value 3 and posted on the default bus for other subscribers.
		MakeUpEvent makeUpEvent = new MakeUpEvent(3);
		EventBus.getDefault().post(makeUpEvent);
	}
	
	private void clearPicState() {
		CommonUtil.deleteFiles(picPaths);
		photo = null;
		picPath = null;
	}
	
	private void submitMakeUp(final String picJson) {
		LogUtil.d("CosmeticUploadActivity", "=== picJson === " + picJson);
		// The dialog shown in uploadPic stays open until one of these callbacks calls
		// dismissLoading.
		StringRequest mMakeUpReq = new StringRequest(
				1, // POST
				"http://app.service.example/api/makeup/add/bucket/ms/",
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						// isErrorResponse returns true on error, so false here means success.
						boolean responseStatus = ApiHelper.isErrorResponse(response);
						if (!responseStatus) {
							try {
								sendMakeUpEvent(response);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Selection state is cleared before finish so the temporary camera
							// files are removed.
							clearPicState();
							ToastUtil.show("上传成功");
							dismissLoading();
							finish();
						} else {
							ToastUtil.show("上传失败");
							dismissLoading();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissLoading();
						// Falls back to the generic text when there is no error or its message is
						// empty.
						ToastUtil.show(error == null ? "网络不给力" : TextUtils
								.isEmpty(error.getErrMsg()) ? "网络不给力" : error
								.getErrMsg());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("course_id", cosmeticId);
				map.put("makeup_content", contentEditText.getText().toString());
				map.put("makeup_pic", picJson);
				return map;
			}
		};
		mMakeUpReq.setTag((Object) "CosmeticUploadActivity_doHttpSend");
		// requestList is not declared here, so it comes from BaseFragmentActivity.
		requestList.add(mMakeUpReq);
		RequestManager.getInstance().addRequest(mMakeUpReq);
	}
	
	private void loadConfig() {
		// A shared instance: the URL and params are set on it just before buildUrl reads them.
		ApiHelper apiClient = ApiHelper.getInstance();
		apiClient.setUrl("http://app.service.example/api/config/read/");
		apiClient.addParam("config_id", "20004");
		StringRequest mMakeUpReq = new StringRequest(apiClient.buildUrl(), new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				boolean responseStatus = ApiHelper.isErrorResponse(response);
				// optString yields empty text when config_content is missing; malformed JSON
				// leaves the tip unchanged.
				if (!responseStatus) {
					try {
						JSONObject dataObject = new JSONObject(response);
						String content = dataObject.optString("config_content");
						remindTextView.setText(content);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, createErrorListener(false));
		mMakeUpReq.setTag((Object) "CosmeticUploadActivity_doGetConfigString");
		requestList.add(mMakeUpReq);
		RequestManager.getInstance().addRequest(mMakeUpReq);
	}
	
	/**
	 * EventBus calls this on the main thread; it shows the placeholder again and forgets the
	 * picture, but does not recycle the bitmaps.
	 */
	public void onEventMainThread(ImageDelEvent imageDelEvent) {
		if (imageDelEvent != null) {
			picImageView.setImageResource(R.drawable.icon_up_pic);
			picImageView.setVisibility(View.VISIBLE);
			clearPicState();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("CosmeticUploadActivity", "++++++++   onActivityResult ++++++ " + resultCode);
		// A cancelled or failed pick leaves the current selection untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path;
		String filePath;		
		switch (requestCode) {
		
		// Camera result: the path comes from the picker and is recorded so the file can be deleted
		// later.
		case 1000:
			path = photoPicker.getCameraPhotoPath();
			picPaths.add(path);
			picPath = path;
			if (!TextUtils.isEmpty(picPath)) loadPicFromPath();
			break;
		// Gallery result: the content URI is resolved to a file path through the DATA column.
		case 2:
			if (data != null) {
				String[] proj = { MediaStore.Images.Media.DATA };
				cursor = managedQuery(data.getData(), proj, null, null, null);
				// When no cursor comes back, picPath keeps its previous value and that picture is
				// loaded again.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (!cursor.moveToFirst()) break;
					picPath = cursor.getString(columnIndex);
				}
				LogUtil.e("CosmeticUploadActivity", "image URL == " + picPath);
				if (!TextUtils.isEmpty(picPath)) loadPicFromPath();
			}
			break;
			
    	// Returned bitmap: it is saved under the image dir, named by current millis plus .jpg, and
    	// photo is set only if that file now exists.
    	case 3:
    		if (data != null) {
    			Bundle bundle = data.getExtras();
        		if (bundle != null) {
        			if (picBitmap != null && !picBitmap.isRecycled()) {
        				picBitmap.recycle();
        			}
        			picBitmap = (Bitmap) bundle.getParcelable("data");
        			picImageView.setImageBitmap(picBitmap);
        			picImageView.setVisibility(View.VISIBLE);
        			filePath = CommonUtil.getImageDir() + System.currentTimeMillis() + ".jpg";
        			savePicToFile(filePath);
        			if (new File(filePath).exists()) {
        				photo = new Photo();
        				photo.set_data(filePath);
        			} else {
        				photo = null;
        			}
        		}
    		}
    		break;
    		
		default:
			break;
		}
	}
	
	/**
	 * Builds photo from picPath with the rotation from ImageOrientationUtil stored as a string. It
	 * then decodes a preview through the file descriptor with 200 by 200 bounds and rotates it.
	 * For example, with angle 90 a decoded 200×150 bitmap becomes 150×200.
	 */
	private void loadPicFromPath() {
		photo = new Photo();
		photo.set_data(picPath);
		int angle = ImageOrientationUtil.getRotation(picPath);
		photo.setOrientation(String.valueOf(angle));
		// photo is set even when the file is missing; in that case only the preview is skipped.
		File pic = new File(picPath);
		if (pic.exists()) {
			FileInputStream inputStream = null;
            try {
            	inputStream = new FileInputStream(pic);
            	try {
            	if (inputStream != null) {
        			scaledBitmap = BitmapDecoder.decodeFile(inputStream.getFD(), 200, 200);
        			if (angle != 0 && scaledBitmap != null) {
        				Matrix m = new Matrix();
        				int w = scaledBitmap.getWidth();
        				int h = scaledBitmap.getHeight();
        				m.setRotate(angle);
        				scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, w, h, m, true);
        			}
        			picImageView.setImageBitmap(scaledBitmap);
        			picImageView.setVisibility(View.VISIBLE);
        		}
            	} finally {
        			try {
        				inputStream.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
        		}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * JPEG at quality 100; does nothing when no bitmap is held, and the caller then records no
	 * photo.
	 */
	private void savePicToFile(final String filePath) {
		try {
			if (picBitmap != null) {
				File file = new File(filePath);
				// If the stream cannot be opened, nothing is written and the caller's exists check
				// then clears photo.
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));        		
	    		try {
	    		picBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
	    		bufferedOutputStream.flush();
	    		} finally {
	    		bufferedOutputStream.close();
	    		}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write or close removes the partial file, so the caller records no photo.
			new File(filePath).delete();
		}
	}
	
	/**
	 * Upload and request callbacks can arrive after onDestroy; the flag avoids touching the dialog
	 * of a destroyed activity.
	 */
	private void dismissLoading() {
		if (!destroyed) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so callbacks that run after this point see the activity as gone.
		destroyed = true;
		if (cursor != null) {
			cursor.close();
		}
		cursor = null;
		if (picBitmap != null && !picBitmap.isRecycled()) {
			picBitmap.recycle();
			picBitmap = null;
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		// Deletes camera shots even if they were never uploaded.
		clearPicState();
		CommonUtil.cancelTask(uploadTask);
		EventBus.getDefault().unregister(this);
		System.gc();
	}
}
