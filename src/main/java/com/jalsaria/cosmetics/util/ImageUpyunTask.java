/*
 * Uploads a batch of photos to UpYun on a background thread and reports the resulting URLs and
 * sizes through listeners. doInBackground reads the first map argument. Entries whose path starts
 * with "http" pass through as beans. Local ones are compressed with ImageUtils, optionally
 * rotated, and handed to UploaderManager with a CompleteListener. Each callback appends to the
 * shared ubs list and calls the listeners with the whole list so far, so a batch may notify
 * several times. The counter i and the files list let the last callback delete every temp copy.
 */
package com.jalsaria.cosmetics.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.EditText;

import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.image.util.ImageUtils;
import com.upyun.block.api.listener.CompleteListener;
import com.upyun.block.api.main.UploaderManager;
import com.upyun.block.api.utils.UpYunUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUpyunTask extends AsyncTask<Map<String, Photo>, Void, List<UpyunBean>> {

	private final static String TAG = ImageUpyunTask.class.getSimpleName();
	private UpyunResultListener onUpyunResultListener;
	private String callbackTag;
	/**
	 * The photo currently being processed; each upload callback sets it to null.
	 */
	private Photo mPhoto;
	/**
	 * Compressed and rotated copies made by this task. They are deleted after the last upload
	 * callback, and FileUtils also reaches them through getFiles.
	 */
	private List<String> files = new ArrayList<String>();

	public List<String> getFiles() {
		return files;
	}

	public ImageUpyunTask() {
	}

	public ImageUpyunTask(String callbackTag) {
		this.callbackTag = callbackTag;
	}
	
	/**
	 * The constructors decide which context is passed back: the EditText goes to
	 * UpyunResultListener and the tag goes to UpyunResultCustomerListener.
	 */
	public ImageUpyunTask(EditText editText) {
		this.mEditText = editText;
	}
	
	private EditText mEditText;
	
	/**
	 * Number of uploads started so far. The callback compares it with the local photo count to
	 * detect the last upload, then resets it to 0.
	 */
	private int i = 0;
	

	public void setOnUpyunResultListener(UpyunResultListener onUpyunResultListener) {
		this.onUpyunResultListener = onUpyunResultListener;
	}

	public void setOnCustomerListener(UpyunResultCustomerListener onCustomerListener) {
		this.onCustomerListener = onCustomerListener;
	}

	private UpyunResultCustomerListener onCustomerListener;

	@Override
	protected List<UpyunBean> doInBackground(final Map<String, Photo>... params) {
		final List<UpyunBean> ubs = new ArrayList<UpyunBean>();
		try {
			Set<String> sets = params[0].keySet();
			LogUtil.w(TAG, "----上传图片总量 === " + sets.size());
			// Counts the photos that need uploading, so the callback can tell when the last one
			// has finished.
			int local = 0;
			for (String k : sets) {
				if (!params[0].get(k).get_data().startsWith("http")) {
					local++;
				}
			}
			final int localCount = local;
			for (String key : sets) {
				mPhoto = params[0].get(key);
				LogUtil.w(TAG, "==== imageUrl === " + mPhoto.get_data());
				// Paths starting with "http" (including https) are not uploaded. They are added to
				// ubs and reach the listeners with the next upload callback, or once after the
				// loop when nothing is uploaded.
				if (mPhoto.get_data().startsWith("http")) {
					UpyunBean ub = new UpyunBean();
					ub.setUrl(mPhoto.get_data());
					ub.setImage_width(mPhoto.getPhotoWidth());
					ub.setImage_height(mPhoto.getPhotoHeight());
					ub.setMatchContent(mPhoto.getMatchStr());
					ubs.add(ub);
				} else {
					// The caller's photo gets its own path back after the upload, since the
					// temporary copies below are deleted after the last upload.
					final Photo source = mPhoto;
					final String sourcePath = mPhoto.get_data();
					String path2 = ImageUtils.getNewBitmpPath(mPhoto.get_data(), 1);
					// A failed compression ends the batch at once: null is returned and no
					// listener is called.
					if (TextUtils.isEmpty(path2)) {
						LogUtil.e(TAG, "---图片压缩失败---");
						return null;
					}else{
						files.add(path2);
						LogUtil.i(TAG, "---图片压缩成功---");
					}
					
					mPhoto.set_data(path2);
					/*******校验内容截取*******/
					String match = mPhoto.getMatchStr();
					// Trims the match text to at most Constants.UPLOAD_SHARE_IMAGE_LENGTH
					// characters.
					if(!TextUtils.isEmpty(match) && match.length() > Constants.UPLOAD_SHARE_IMAGE_LENGTH){
						mPhoto.setMatchStr(match.substring(0, Constants.UPLOAD_SHARE_IMAGE_LENGTH));
					}
					/*******图片旋转角度判断+判断完成*******/
					if (!TextUtils.isEmpty(mPhoto.getOrientation())) {
						// The orientation is an angle in degrees. A nonzero angle rotates the
						// compressed bitmap and saves it as a JPEG at quality 100 under
						// FileUtils.PATH. The file name combines the angle, i and the current
						// millis so that names stay apart.
						int angle = Integer.parseInt(mPhoto.getOrientation());
						LogUtil.i(TAG, "图片旋转角度: " + angle);
						if (angle != 0) {
							Matrix m = new Matrix();
							Bitmap bitmap = BitmapFactory.decodeFile(mPhoto.get_data());   
							int width = bitmap.getWidth();   
							int height = bitmap.getHeight();
							m.setRotate(angle);  
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,   
							            height, m, true);
							try {
								String path = FileUtils.PATH + mPhoto.getOrientation() + i + "_" + System.currentTimeMillis() + ".jpg";
								File file = new File(path);
								// The path is recorded before writing, so it is deleted later even
								// if the write fails. mPhoto switches to the rotated file only
								// when compress returns true.
								files.add(path);
								FileOutputStream fos = new FileOutputStream(file);
								try {
									if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
										mPhoto.set_data(path);
										LogUtil.i(TAG, "旋转后的图片地址: " + path);
									}
								} finally {
									try {
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (!bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					/*******上传图片至又拍*******/
					CompleteListener completeListener = new CompleteListener() {
						@Override
						public void result(boolean isComplete, String result, String error) {
							LogUtil.w(TAG, "----------~~~~~~~~~~    isComplete:" + isComplete);
							LogUtil.w(TAG, "----------~~~~~~~~~~    result:" + result);
							LogUtil.w(TAG, "----------~~~~~~~~~~    error:" + error);
							if (isComplete) {
								try {
									// The response carries the uploaded path and the image size
									// either inside an "args" JSON string or at the top level, and
									// both cases fill the same bean fields. A failed upload or
									// unreadable JSON adds nothing, but the listeners are still
									// called.
									JSONObject object = new JSONObject(result);
									if (object.has("args")) {
										String argsString = object.optString("args");
										JSONObject object1 = new JSONObject(argsString);
										UpyunBean ub = new UpyunBean();
										ub.setUrl(object1.optString("path"));
										ub.setImage_height(object1.optString("image_height"));
										ub.setImage_width(object1.optString("image_width"));
										ubs.add(ub);
									} else {
										UpyunBean ub = new UpyunBean();
										ub.setUrl(object.optString("path"));
										ub.setImage_height(object.optString("image_height"));
										ub.setImage_width(object.optString("image_width"));
										ubs.add(ub);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							mPhoto = null;
							if (onUpyunResultListener != null) {
								// Listeners get the whole list collected so far, not just this
								// photo, or null when it is empty.
								onUpyunResultListener.reuslt(ubs == null || ubs.isEmpty() ? null : ubs, mEditText);
							}
							if (onCustomerListener != null) {
								onCustomerListener.reuslt(ubs == null || ubs.isEmpty() ? null : ubs, callbackTag);
							}
							// 全部上传后删除临时图片; upload runs on this thread, so i still counts only
							// the earlier uploads here.
							if(i + 1 == localCount){
								FileUtils.deleteCameraImages(files);
								i=0;
							}
						}
					};
					UploaderManager uploaderManager = UploaderManager.getInstance("YOUR_UPYUN_BUCKET");
					uploaderManager.setConnectTimeout(60);
					uploaderManager.setResponseTimeout(60);
					File localFile = new File(mPhoto.get_data());
					String savePath = MD5Util.generateFileName(mPhoto.get_data())+".jpg";
					// The remote name comes from MD5Util.generateFileName applied to the local
					// path, plus ".jpg". The policy and signature are derived from this file
					// information before uploading.
					Map<String, Object> paramsMap = uploaderManager.fetchFileInfoDictionaryWith(localFile, savePath);
					String policyForInitial = UpYunUtils.getPolicy(paramsMap);
					String signatureForInitial = UpYunUtils.getSignature(paramsMap, "YOUR_UPYUN_FORM_API_SECRET");
					uploaderManager.upload(policyForInitial, signatureForInitial, localFile, null, completeListener);
					source.set_data(sourcePath);
					i ++;
				}
			}
			// With no local photos no callback fires, so listeners are told here once. An empty
			// map notifies no one.
			if (localCount == 0 && !ubs.isEmpty()) {
				notifyListeners(ubs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If no upload has started, listeners get whatever was collected. Once an upload has
			// started, its callback has already reported.
			if (i == 0) {
				notifyListeners(ubs);
			}
			return null;
		}
		return null;
	}

	/**
	 * Sends the list, or null when it is empty, to each listener that is set.
	 */
	private void notifyListeners(List<UpyunBean> ubs) {
		List<UpyunBean> r = ubs.isEmpty() ? null : ubs;
		if (onUpyunResultListener != null) {
			onUpyunResultListener.reuslt(r, mEditText);
		}
		if (onCustomerListener != null) {
			onCustomerListener.reuslt(r, callbackTag);
		}
	}

	@Override
	protected void onPostExecute(List<UpyunBean> result) {
		super.onPostExecute(result);
	}
}
