/*
 * Uploads a batch in rounds: upload cancels the previous round, records remote addresses directly,
 * starts one task per local photo and counts tasks down in onPostExecute; the last one calls
 * deliver, which ignores stale rounds. Results sit in arrays indexed like the input list, which
 * keeps the original order.
 */
package com.jalsaria.image.util;

import android.widget.EditText;

import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.UpyunResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传一组图片到又拍云：每张本地图片一个 ImageUpyunTask（按顺序执行），已是 http 地址的图片不再上传。
 * 全部结束后在主线程回调一次，成功的按原顺序排列，失败的给出原本地路径。
 * The Upyun upload finishes inside the task's background work, so a photo whose callback has not
 * come by the time its task ends counts as failed.
 */
public class ImageUploader {

	private UploadCallback callback;
	private final List<ImageUpyunTask> tasks = new ArrayList<ImageUpyunTask>();
	/** Bumped by every upload and cancel, so results of an older round are dropped. */
	private int round = 0;

	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}

	public void upload(Photo photo) {
		upload(Collections.singletonList(photo));
	}

	@SuppressWarnings("unchecked")
	public void upload(List<Photo> photos) {
		// Starting a new round cancels the earlier tasks first, so one uploader has only one batch
		// in flight.
		cancelTasks();
		final int myRound = ++round;
		// A null list counts as empty; with nothing local to send, deliver runs before upload
		// returns, here with two empty lists.
		final int total = photos == null ? 0 : photos.size();
		final UpyunBean[] results = new UpyunBean[total];
		final String[] paths = new String[total];
		// A one-element array so the anonymous task can decrement the shared count; it reaches 0
		// only after every local task has finished.
		final int[] pending = { 0 };
		List<Integer> localIndexes = new ArrayList<Integer>();
		for (int i = 0; i < total; i++) {
			Photo photo = photos.get(i);
			paths[i] = photo.get_data();
			// Any address starting with "http", "https" included, is reused as is, with the
			// photo's size and match text copied into the bean, and counts as uploaded.
			if (paths[i] != null && paths[i].startsWith("http")) {
				UpyunBean bean = new UpyunBean();
				bean.setUrl(photo.get_data());
				bean.setImage_width(photo.getPhotoWidth());
				bean.setImage_height(photo.getPhotoHeight());
				bean.setMatchContent(photo.getMatchStr());
				results[i] = bean;
			} else {
				localIndexes.add(i);
			}
		}
		pending[0] = localIndexes.size();
		if (pending[0] == 0) {
			deliver(myRound, results, paths);
			return;
		}
		for (final int index : localIndexes) {
			ImageUpyunTask task = new ImageUpyunTask() {
				@Override
				protected void onPostExecute(List<UpyunBean> result) {
					super.onPostExecute(result);
					pending[0]--;
					if (pending[0] == 0) {
						deliver(myRound, results, paths);
					}
				}
			};
			task.setOnUpyunResultListener(new UpyunResultListener() {
				@Override
				public void reuslt(List<UpyunBean> upbeans, EditText edit) {
					// One photo per task, so the last bean of the list is this photo's.
					if (upbeans != null && !upbeans.isEmpty()) {
						results[index] = upbeans.get(upbeans.size() - 1);
					}
				}
			});
			Map<String, Photo> param = new HashMap<String, Photo>();
			param.put(String.valueOf(index), photos.get(index));
			tasks.add(task);
			task.execute(param);
		}
	}

	private void deliver(int myRound, UpyunBean[] results, String[] paths) {
		// A result from an earlier round, or one arriving with no callback set, is dropped and the
		// task list is left untouched.
		if (myRound != round || callback == null) {
			return;
		}
		tasks.clear();
		List<UpyunBean> uploaded = new ArrayList<UpyunBean>();
		List<String> failed = new ArrayList<String>();
		for (int i = 0; i < results.length; i++) {
			// A local photo whose listener never set a bean stays null here and is reported by its
			// original path.
			if (results[i] != null) {
				uploaded.add(results[i]);
			} else {
				failed.add(paths[i]);
			}
		}
		callback.onUploadFinished(uploaded, failed);
	}

	/** 取消正在进行的上传，不再回调。 */
	public void cancel() {
		// Bumping before cancelling means any task that still finishes calls deliver with an old
		// round and is ignored.
		round++;
		cancelTasks();
	}

	/** 取消上传并放开回调。 */
	public void release() {
		cancel();
		callback = null;
	}

	private void cancelTasks() {
		for (ImageUpyunTask task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
	}
}
