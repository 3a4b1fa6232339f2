/*
 * Feedback screen: the user types text and may pick up to four gallery images, which show in a
 * grid through SmallImageAdapter backed by imageList. On save without images, the text is posted
 * to the server at once. With images, an ImageUpyunTask uploads them first and calls reuslt back,
 * which turns the upload results into an array string and posts it as "pics" together with the
 * text. The progress dialog shown before the upload is dismissed by the request callbacks or on
 * upload failure.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.SmallImageAdapter;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.UnScrollGridView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈
 *
 */
public class UpFeekbackActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener , UpyunResultListener{

	/**
	 * Holds the cursor from the last gallery query; only the most recent one is closed in
	 * onDestroy.
	 */
	private Cursor cursor;
	private LoadDialog loadDialog;
	private UnScrollGridView gridview;
	private SmallImageAdapter imageAdapter;
	private ImageUpyunTask upyunTask;
	private EditText contentEt;
	/**
	 * The adapter shares this list, so after adding a Photo only notifyDataSetChanged is needed to
	 * refresh the grid.
	 */
	protected List<Photo> imageList = new ArrayList<Photo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upfeekback);
		findToolbar();
	    getSupportActionBar().setTitle(res.getString(R.string.title_feedback));
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ViewGroup view = (ViewGroup) findViewById(R.id.main);
		FontManager.changeFonts(view, this);
		initView();
	}

	private void initUpyunTask() {
		// A new task is created for each save, and its listener is this activity, so upload
		// results arrive in reuslt.
		upyunTask = new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(this);
	}

	private void initView() {
		loadDialog = new LoadDialog(this);
		contentEt = (EditText) findViewById(R.id.up_input);
		findViewById(R.id.up_pic).setOnClickListener(this);
		gridview = (UnScrollGridView) findViewById(R.id.gridView_icon);
		imageAdapter = new SmallImageAdapter(this,imageList);
		gridview.setAdapter(imageAdapter);
	
		/** save click */
		ViewFinder.findViewById(this, R.id.up_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyword();
						clickSave();
					}
				});

	}

	/** 选择图片 **/
	private void selectPic() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 2 is the one onActivityResult checks for.
		startActivityForResult(intent, 2);
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyword();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择照片
		case R.id.up_pic:
            // Picking is refused only when more than three images are already in the list, so at
            // most four can be added; this matches the limit of 4 passed to getJsonByUpyun.
            if(imageList.size() > 3){
                ToastUtil.show(res.getString(R.string.error_images_max));
            }else{
                selectPic();
            }
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	}

	@SuppressLint("NewApi")
	private void clickSave() {
		String content = contentEt.getText().toString();
		// Only empty text is rejected; text made only of spaces passes.
		if (content == null || content.isEmpty()) {
			ToastUtil.show(res.getString(R.string.input_content));
			return;
		}

		// With images, doSure runs later from reuslt after the upload; without images it posts at
		// once with no pics field.
		if (imageList.size() > 0) {
			if (upyunTask != null) {
				upyunTask = null;
			}
			loadDialog.show();
			initUpyunTask();
			// Keyed by file path, so picking the same file twice uploads it only once.
			Map<String, Photo> map = new HashMap<String,Photo>();
			for(int i = 0 ; i < imageList.size() ; i++){
				Log.i("test", "url = " + imageList.get(i).get_data());
				map.put(imageList.get(i).get_data(), imageList.get(i));
			}
			upyunTask.execute(map);
		} else {
			doSure(null);
		}
	}

	/** 提交服务器上传数据 */
	private void doSure(final String url) {
		final String content = contentEt.getText().toString();
		// Form POST; Volley calls getParams when it sends the request, so content is the text read
		// at the moment doSure was called.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://app.beautyapp.example/api/feedback/add/bucket/ms/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// On success the dialog is closed, a toast is shown and the screen
						// finishes.
						loadDialog.dismiss();
						ToastUtil.show(res.getString(R.string.sumbit_suc));
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialog.dismiss();
						Log.i("test", "error = " + error.getErrMsg());
						// Falls back to the no-network message when the error carries no text of
						// its own.
						String msg = res.getString(R.string.error_no_netWord);
						if (!TextUtils.isEmpty(error.getErrMsg())) {
							msg = error.getErrMsg();
						}
						ToastUtil.show(msg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// pics is sent only when upload results were turned into a string; type is always
				// "1".
				if (url != null) {
					params.put("pics", url);
				}
				params.put("type", "1");
				params.put("content", content);
				LogUtil.w("BaseFragmentActivity", "content  === " + content);
				return params;
			}
		};
		VolleyDao.getRequestQueue().add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled pick normally returns null data, which the next
		// check skips.
		if (requestCode == 2) { // 本地选择照片
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Asks the media provider for the file path column and uses the first row.
				cursor = managedQuery(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
					String path = cursor.getString(column_index);
					Photo photo = new Photo();
					photo.set_data(path);
					imageList.add(photo);
					imageAdapter.notifyDataSetChanged();
					}
				} else {
					// When the query gives no cursor, the image is decoded from the URI stream and
					// saved again as a JPEG at quality 80 under FileUtils.PATH, named with the
					// current time in milliseconds.
					ContentResolver cr = getContentResolver();
					Bitmap bitmap;
					try {
						InputStream in = cr.openInputStream(uri);
						try {
						bitmap = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null) {
								in.close();
							}
						}
						if (bitmap != null) {
						String path = FileUtils.PATH
								+ System.currentTimeMillis() + ".jpg";
						FileOutputStream out = new FileOutputStream(path);
						try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
								out);
						} finally {
							out.close();
						}
						Photo photo = new Photo();
						photo.set_data(path);
						imageList.add(photo);
						imageAdapter.notifyDataSetChanged();
						}

					} catch (FileNotFoundException e) {
						Log.e("Exception", e.getMessage(), e);
					} catch (IOException e) {
						Log.e("Exception", e.getMessage(), e);
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void reuslt(List<UpyunBean> ub, EditText et) {
		// A null or empty result list counts as a failed upload: a toast is shown and the dialog
		// is closed without posting.
		if (ub != null && !ub.isEmpty()) {
			try {
				String json = getJsonByUpyun(ub, 4);
				if(TextUtils.isEmpty(json)){
					ToastUtil.show(res.getString(R.string.sumbit_fail));
					loadDialog.dismiss();
				}else{
					doSure(json);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.show(res.getString(R.string.sumbit_fail));
			loadDialog.dismiss();
		}
	}

	/**
	 * 得到json串，
	 */
	private String getJsonByUpyun(List<UpyunBean> ubs, int maxNum)
			throws UnsupportedEncodingException {
		// Uses at most maxNum results: for example, 6 results with maxNum 4 gives count 4.
		int count = ubs.size() < maxNum ? ubs.size() : maxNum;
		String s = null;
		if (count == 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// Each item becomes ["url","",width,height]; for example, two results a 100x200 and b
		// 300x400 give [["a","",100,200],["b","",300,400]]. Width and height must be integer
		// strings, or parseInt throws NumberFormatException.
		for (int i = 0; i < count; i++) {
			UpyunBean ub = ubs.get(i);
			sb.append("[");
			sb.append("\"" + ub.getUrl() + "\",");
			sb.append("\"" + "" + "\",");
			sb.append(Integer.parseInt(ub.getImage_width()) + "" + ",");
			sb.append(Integer.parseInt(ub.getImage_height()) + "");
			sb.append("]");
			// Adds a comma after every item except the last.
			if (count > 1 && i != (count - 1)) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
