/*
 * Runs a five-page guide (add user, sex, height, birthday, notice) that collects a person's
 * profile and sends it to the server. The next button moves forward one page and updates the title
 * and button text; on the last page it calls submit. submit reads each fragment's value into a new
 * entity, then POSTs it to the add or the update endpoint depending on the entity passed in the
 * intent. Each outcome is posted as a BalanceEvent on EventBus before the activity finishes. The
 * avatar flow goes picker or camera, then the system crop activity, then a temp JPEG, then
 * ImageUploadTask, whose callback loads the uploaded URL into addFragment.
 */
package com.jalsaria.cosmetics.balance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.TabViewPagerAdapter;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.balance.BalanceEvent;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.jalsaria.cosmetics.util.AppConstants;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.ImageUploadTask;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.UploadCallback;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.view.PhotoPicker;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BalanceGuideActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, UploadCallback {

	private static final String TAG = BaseFragmentActivity.class.getSimpleName();

	/**
	 * Read from the intent, defaulting to false. It picks people_type "1" or "2" when adding, and
	 * decides whether leaving from the first page posts an event.
	 */
	boolean mainUser;
	/**
	 * Null means a new person is added. A non-null entity whose type is "1" is updated. Any other
	 * type makes submit do nothing. The fragments also read it; the height fragment pre-fills its
	 * wheel from it.
	 */
	BalancePeopleListEntity peopleEntity;

	private TextView titleView;
	private ViewPager viewPager;
	private Button nextButton;

	private BalanceAddFragment addFragment;
	private BalanceSexFragment sexFragment;
	private BalanceHightFragment heightFragment;
	private BalanceBirthFragment birthFragment;
	private BalanceNoticeFragment noticeFragment;

	/**
	 * Created lazily by showSexPicker. Request code 1000 reads its photo path.
	 */
	private PhotoPicker sexPopup;
	/**
	 * Holds the last cropped bitmap. It is recycled before being replaced and again in onDestroy.
	 */
	private Bitmap bitmap;

	private ImageUploadTask uploadTask;

	/**
	 * List order is the page index. showStep's cases 0 to 4 and onClick's last-page test both
	 * depend on it.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Collects camera photo paths and saved crop files so onDestroy can delete them.
	 */
	private List<String> tempPaths = new ArrayList<String>();
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.balance_activity_guide);
		ViewUtils.adjustTopPadding((LinearLayout) findViewById(R.id.balance_sex));

		// Read before initViews creates the fragments, so peopleEntity is already set when they
		// start and pre-fill their fields.
		peopleEntity = (BalancePeopleListEntity) getIntent().getParcelableExtra("Balance_Guide_Intent");
		mainUser = getIntent().getBooleanExtra("Balance_MainUser_Intent", false);

		initViews();
		loadingDialog = new LoadingDialog(this);
	}

	private void initViews() {

		titleView = (TextView) findViewById(R.id.head_title);
		titleView.setText("你的性别");
		viewPager = (ViewPager) findViewById(R.id.center_viewpager);
		// With five pages, a limit of four keeps every fragment alive. That way submit can read
		// all of their values from the last page.
		viewPager.setOffscreenPageLimit(4);
		nextButton = (Button) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(this);
		findViewById(R.id.back_layout).setOnClickListener(backClickListener);

		addFragment = BalanceAddFragment.newInstance("add");
		sexFragment = BalanceSexFragment.newInstance("sex");
		heightFragment = BalanceHightFragment.newInstance("height");
		birthFragment = BalanceBirthFragment.newInstance("birth");
		noticeFragment = BalanceNoticeFragment.newInstance("notice");

		fragments.add(addFragment);
		fragments.add(sexFragment);
		fragments.add(heightFragment);
		fragments.add(birthFragment);
		fragments.add(noticeFragment);

		TabViewPagerAdapter adapter = new TabViewPagerAdapter(this);
		adapter.setFragments(fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Sets the first page's text directly, replacing the placeholder title set above.
		showStep(0);
	}

	/**
	 * Maps a page index to the title and button text. Only the last page shows a start label
	 * instead of "next". An index outside 0 to 4 leaves both unchanged.
	 */
	private void showStep(int step) {
		switch (step) {
		case 0:
			setTitleAndButton("添加用户", "下一步");
			break;
		case 1:
			setTitleAndButton("你的性别", "下一步");
			break;
		case 2:
			setTitleAndButton("你的身高", "下一步");
			break;
		case 3:
			setTitleAndButton("你的生日", "下一步");
			break;
		case 4:
			setTitleAndButton("注意事项", "开始体检");
			break;
		default:
			break;
		}
	}

	private void setTitleAndButton(String title, String button) {
		titleView.setText(title);
		nextButton.setText(button);
	}

	@Override
	public void onClick(View v) {
		hideKeyboard();
		int index = viewPager.getCurrentItem();
		// With five fragments, index 4 submits. Any lower index advances one page; onPageSelected
		// then sets the same text a second time.
		if (index == fragments.size() - 1) {
			submit();
		} else {
			viewPager.setCurrentItem(index + 1);
			showStep(index + 1);
		}
	}

	/**
	 * Goes back one page, and onPageSelected refreshes the title. On the first page it finishes
	 * instead, first posting BalanceEvent(1) with a null balance when mainUser is set. addUser
	 * posts that same event code carrying the new person.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int index = viewPager.getCurrentItem();
			if (index != 0) {
				viewPager.setCurrentItem(index - 1);
			} else {
				if (mainUser) {
					BalanceEvent event = new BalanceEvent(1);
					event.setBalance(null);
					EventBus.getDefault().post(event);
				}
				finish();
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the title and button in step with swipes and back navigation, not just button clicks.
	 */
	@Override
	public void onPageSelected(int arg0) {
		showStep(arg0);
	}

	/**
	 * Builds a fresh entity from the fragments, with sex turned into a string by String.valueOf.
	 * Only the update path copies id and type from peopleEntity. For example, null goes to
	 * addUser, type "1" goes to updateUser, and type "2" shows no dialog and sends nothing.
	 */
	private void submit() {
		final BalancePeopleListEntity people = new BalancePeopleListEntity();
		people.setPeople_sex(String.valueOf(sexFragment.getSex()));
		people.setPeople_height(heightFragment.getHeight());
		people.setPeople_birthday(birthFragment.getBirthday());
		people.setPeople_name(addFragment.getName());
		people.setPeople_avatar(addFragment.getAvatar());
		if (peopleEntity == null) { // 新增用户
			addUser(people);
		} else if (peopleEntity != null && "1".equals(peopleEntity.getPeople_type())) { // 修改资料
			people.setPeople_id(peopleEntity.getPeople_id());
			people.setPeople_type(peopleEntity.getPeople_type());
			updateUser(people);
		}
	}

	/**
	 * Sends a form POST (Volley method 1) and shows the loading dialog until either listener
	 * dismisses it. Unless ApiClient.isError flags it, the response body is taken as the new
	 * person's id.
	 */
	private void addUser(final BalancePeopleListEntity people) {

		loadingDialog.setMessage("正在提交数据中...");
		loadingDialog.show();
		
		String doAddNewUser = "BalanceGuideActivity_doAddNewUser";
		StringRequest request = new StringRequest(1, "http://api.app.example:8005/api/people/add/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				
				// The type is set before the error check, but the entity is only used further on
				// success.
				people.setPeople_type(mainUser ? "1" : "2");
				if (!ApiClient.isError(response)) {
					people.setPeople_id(response);
				} else {
					Logger.error(TAG, "---people_id出现错误---");
					ToastUtils.showToast("提交失败");
					return;
				}
				// submit only calls addUser when peopleEntity is null, so this test depends on
				// mainUser alone. A main user gets event 1 and then BalanceMeasureActivity. Anyone
				// else gets events 6 and 4.
				if (mainUser && peopleEntity == null) { // 注册用户
					BalanceEvent event = new BalanceEvent(1);
					event.setBalance(people);
					EventBus.getDefault().post(event);
					finish();
					// finish only marks this activity to close, so the measure screen still starts
					// after it.
					Intent intent = new Intent(BalanceGuideActivity.this, BalanceMeasureActivity.class);
					startActivity(intent);
				} else {
					BalanceEvent event1 = new BalanceEvent(6);
					event1.setBalance(people);
					EventBus.getDefault().post(event1);
					BalanceEvent event = new BalanceEvent(4);
					event.setBalance(people);
					EventBus.getDefault().post(event);
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				// Shows the Volley error's message when it has one; otherwise a generic network
				// message.
				ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "网络不给力");
			}
		}) {
			// Builds the form body. Every field except people_type goes through
			// ParamEncoder.encode, and each pair is logged at debug level.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("people_type", mainUser ? "1" : "2");
				map.put("people_sex", ParamEncoder.encode(people.getPeople_sex()));
				map.put("people_birthday", ParamEncoder.encode(people.getPeople_birthday()));
				map.put("people_height", ParamEncoder.encode(people.getPeople_height()));
				map.put("people_name", ParamEncoder.encode(people.getPeople_name()));
				map.put("people_avatar", ParamEncoder.encode(people.getPeople_avatar()));
				Set<String> keySet = map.keySet();
				for (String key : keySet) {
					Logger.debug(TAG, "key = " + key + "  Value = " + map.get(key));
				}
				return map;
			}
		};
		addRequest(doAddNewUser, request);
	}

	/**
	 * Same form POST as addUser, but sent to the update endpoint with people_id in place of
	 * people_type. Only a body of exactly "1" counts as success, which posts events 3 and 7 and
	 * closes the screen. Any other body shows a failure toast and keeps the guide open.
	 */
	private void updateUser(final BalancePeopleListEntity people) {

		loadingDialog.setMessage("正在提交数据中...");
		loadingDialog.show();

		String doAddNewUser = "BalanceGuideActivity_doAddNewUser";
		StringRequest request = new StringRequest(1, "http://api.app.example:8005/api/people/update/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				if ("1".equals(response)) {
					ToastUtils.showToast("修改资料成功");
					BalanceEvent event = new BalanceEvent(3);
					event.setBalance(people);
					EventBus.getDefault().post(event);
					BalanceEvent event1 = new BalanceEvent(7);
					event1.setBalance(people);
					EventBus.getDefault().post(event1);
					finish();
				} else {
					ToastUtils.showToast("数据加载失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.showToast(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : "网络不给力");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("people_id", people.getPeople_id());
				map.put("people_sex", ParamEncoder.encode(people.getPeople_sex()));
				map.put("people_birthday", ParamEncoder.encode(people.getPeople_birthday()));
				map.put("people_height", ParamEncoder.encode(people.getPeople_height()));
				map.put("people_name", ParamEncoder.encode(people.getPeople_name()));
				map.put("people_avatar", ParamEncoder.encode(people.getPeople_avatar()));
				Set<String> keySet = map.keySet();
				for (String key : keySet) {
					Logger.debug(TAG, "key = " + key + "  Value = " + map.get(key));
				}
				return map;
			}
		};
		addRequest(doAddNewUser, request);
	}

	/**
	 * Builds a new task for each upload, with this activity receiving the result.
	 */
	private void initUploader() {
		uploadTask = new ImageUploadTask();
		uploadTask.setCallback(this);
	}

	/**
	 * Dismisses the dialog shown when the upload started. Only the first result's url is used,
	 * prefixed with the image host and passed to addFragment.loadAvatar. An empty list or empty
	 * url shows a failure toast instead.
	 */
	@Override
	public void onUploadResult(List<UpyunBean> result, EditText editText) {
		loadingDialog.dismiss();
		if(result == null || result.isEmpty()){
			ToastUtils.showToast("提交失败");
			return;
		}
		UpyunBean header = result.get(0);
		String url = header.getUrl();
		Logger.debug(TAG, "---header.url--- " + url);
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast("提交失败");
			return;
		}
		addFragment.loadAvatar("http://img.app.example" + url);
	}

	/**
	 * Public so a fragment can open the picker. The picker is anchored to the balance_sex view and
	 * reused on later calls.
	 */
	public void showSexPicker() {
		if (sexPopup == null) {
			sexPopup = new PhotoPicker(this, findViewById(R.id.balance_sex));
		}
		hideKeyboard();
		sexPopup.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results end here without touching any state.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// A chosen image's URI goes straight to the crop step.
		case 2: {
			Uri uri = data.getData();
			startCrop(uri);
		}
			break;
		case 1000:
			if(sexPopup != null){
				String filePath = sexPopup.getPhotoPath();
				// The path is recorded for deletion before the empty check, so an empty path is
				// also stored.
				tempPaths.add(filePath);
				Log.i("test","filePath = " +filePath);
				if (!TextUtils.isEmpty(filePath)) {
					startCrop(Uri.fromFile(new File(filePath)));
				}
			}
			break;
		// The crop result carries its bitmap in extras under "data", because buildCropIntent asks
		// for return-data.
		case 3:
			Bundle extras = data.getExtras();
			if (extras != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = extras.getParcelable("data");
				// The millisecond timestamp gives each crop its own file name in the save
				// directory.
				String path = FileUtils.getSavePath() + System.currentTimeMillis() + ".jpg";
				tempPaths.add(path);
				saveBitmap(path);
				// saveBitmap deletes the file when writing fails, so a missing file here means the
				// save did not succeed.
				if (!new File(path).exists()) {
					ToastUtils.showToast("提交失败");
					break;
				}
				Photo item = new Photo();
				item.set_data(path);
				// Drops any earlier task and starts a fresh one for this single photo, keyed by
				// its path.
				if (uploadTask != null) {
					uploadTask = null;
				}
				initUploader();
				Map<String, Photo> map = new HashMap<String, Photo>();
				map.put(item.get_data(), item);
				uploadTask.execute(map);

				loadingDialog.setMessage("正在上传图片...");
				loadingDialog.show();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 100. bos is set to null after a normal close so the
	 * finally block does not close it twice. On an exception the partial file is deleted.
	 */
	private void saveBitmap(String path) {
		File f = new File(path);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(f));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			bos = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			f.delete();
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void startCrop(Uri uri) {
		Intent intent = buildCropIntent(uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * Requests a square 1:1 crop scaled to CROP_SIZE on both sides. The bitmap comes back in the
	 * result extras, which onActivityResult handles under request code 3.
	 */
	public Intent buildCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputX", AppConstants.CROP_SIZE);
		intent.putExtra("outputY", AppConstants.CROP_SIZE);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Recycles the bitmap, deletes every temp path and cancels the upload task, which is null if
	 * no crop was ever uploaded.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		FileUtils.deleteFiles(tempPaths);
		FileUtils.cancelTask(uploadTask);
		System.runFinalization();
		System.gc();
	}

}
