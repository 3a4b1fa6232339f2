/*
 * Lets the signed-in user edit their profile: nickname, QQ, signature, avatar, birthday, province
 * and city, sex, skin type and skin symptoms. initData fills the form from the user held by
 * UIApplication. The pickers write into fields of this activity: a time dialog, a region dialog
 * backed by the local SQLite region table, camera or gallery plus crop for the avatar, and a grid
 * adapter for symptoms. Saving either uploads the cropped avatar first through ImageUpyunTask,
 * whose reuslt callback then calls doSure with the uploaded path, or calls doSure(null) directly.
 * doSure posts the fields as a form, and on success it posts an update event and closes the
 * screen. Temporary image paths gathered in files are deleted after a successful save or, after a
 * failure, in onDestroy.
 */
package com.jalsaria.cosmetics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetcs.db.SQLiteManager;
import com.jalsaria.cosmetics.adapter.AccountAddressAdapter;
import com.jalsaria.cosmetics.adapter.UserInfoJifuAdapter;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.dialog.TimeSelectDialog;
import com.jalsaria.cosmetics.entity.AddressEntity;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.UserInfoJifu;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.PhotoPopupWindowView;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 完善资料
 */
public class PerfectInformationActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener, UpyunResultListener {

	private final static String TAG = "PerfectInformationActivity";

	private Button sexBoyBt,sexGrilBt;
	
	private Button fuzhiBtn1,fuzhiBtn2,fuzhiBtn3,fuzhiBtn4;
	
	/**
	 * 1 means male and 2 means female; the default 2 shows the female button as selected until
	 * initData or a click changes it.
	 */
	private int selectSex = 2;
	
	/**
	 * Holds the gallery query from onActivityResult so onDestroy can close it.
	 */
	private Cursor cursor;
	
	private UnScrollGridView gridView; 
	
	private UserInfoJifuAdapter adapter;
	
	/**
	 * 0 means no skin type chosen; 1 to 4 map to the four fuzhi buttons and the choice_1 to
	 * choice_4 strings.
	 */
	private int selectFuzhi = 0;
	
	/**
	 * Eleven symptom labels; the label at index i is sent to the server as code i + 1.
	 */
	private String[] jifu = new String[11];
	
	/**
	 * One entry per label with isSelect set to the string "0" or "1"; the same list is handed to
	 * the grid adapter, so its selections show up here.
	 */
	private List<UserInfoJifu> jifuInfo = new ArrayList<UserInfoJifu>();
	
	private SQLiteManager manager;
	//昵称
	private EditText mUserNameEditText;
	//QQ
	private EditText mUserQQEditText;
	//生日
	private TextView birthdayEt;
	//电话号码
	private EditText userCountEt;
	//城市文本信息
	private TextView cityEt;
	//城市ID
	private String cityID;
	/**
	 * Province id sent as province_id; it is set from the user info and replaced by the first
	 * level picked in the region dialog.
	 */
	private String regionID;
	private String provinceName;
	private String cityName;
	//开始截图文件路径
	private String mOriginalUrl;
	//截图后的文件路径
	private String mCropFileString;
	//头像
	private ImageView headImage;
	//相机或相片
	private PhotoPopupWindowView photo;
	//城市dialog
	private Dialog choiceDialog;
	//选择图片
	private Photo mInfoPhoto;
	//上传到upy时实体类
	private ImageUpyunTask upyunTask;
	//时间选择框
	private TimeSelectDialog selectTimeDialog;
	/**
	 * Birthday sent to the server: the stored value as loaded, or the picked date with " 00:00:00"
	 * appended.
	 */
	private String birthText;
	//昵称
	private String userName;
	//QQ号码
	private String qqName;
	//肌肤类型
	private String skinType;
	//签名
	private EditText signTv;
	private String signature;
	//进度条
	private LoadDialog loadDialog;
	//保存所有文件地址 用于删除
	private List<String> files = new ArrayList<String>();
	//校验图片是否成功上传到upy
	private boolean isImageUploadError = false;

	/**
	 * Adds the toolbar save action handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar save runs the same flow as the add_save button in onClick: show progress,
		// then upload the avatar if a new one was cropped, otherwise submit at once.
		if(item.getItemId() == R.id.right_action) {
			loadDialog.show();
			//如果图片存在 则调用图片上传upy
			if(mInfoPhoto != null) {
				// The previous task is dropped and a new one is built for each save, since a task
				// is executed only once here.
				if(upyunTask != null) {
					upyunTask = null;
				}
				initUpyunTask();
				// Keyed by the local file path of the cropped image; the upload result comes back
				// through reuslt.
				Map<String, Photo> map = new HashMap<String, Photo>();
				map.put(mInfoPhoto.get_data(), mInfoPhoto);
				upyunTask.execute(map);
			} else {
				// No new avatar, so the form is sent without an avatar field.
				doSure(null);
			}

		} else if(item.getItemId() == android.R.id.home) {
			hideKeyword();
			finish();
		}
		return true;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_information);
		findToolbar();
		getSupportActionBar().setTitle(res.getString(R.string.title_perfectinfo));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		//获得肌肤种类
		jifu[0] = res.getString(R.string.skin1);
		jifu[1] = res.getString(R.string.skin2);
		jifu[2] = res.getString(R.string.skin3);
		jifu[3] = res.getString(R.string.skin4);
		jifu[4] = res.getString(R.string.skin5);
		jifu[5] = res.getString(R.string.skin6);
		jifu[6] = res.getString(R.string.skin7);
		jifu[7] = res.getString(R.string.skin8);
		jifu[8] = res.getString(R.string.skin9);
		jifu[9] = res.getString(R.string.skin10);
		jifu[10] = res.getString(R.string.skin11);
		//设置字体文件
		ViewGroup view = (ViewGroup) this.findViewById(R.id.main);
		FontManager.changeFonts(view, this);

		// manager is opened here and closed in onDestroy, and displayDialog queries it. initView
		// runs last because it builds the grid from the jifu labels filled in above.
		manager = new SQLiteManager(this);//注册一个数据管理器，用于查询省市
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Created before any handler runs because both save paths show it straight away.
		loadDialog = new LoadDialog(this);
		//上传头像
		findViewById(R.id.head_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept in a field so onActivityResult can read the camera file path back from it
				// under request code 1000.
				photo = new PhotoPopupWindowView(PerfectInformationActivity.this, PerfectInformationActivity.this.findViewById(R.id.main));
				photo.show();
			}
		});
		//选择生日
		findViewById(R.id.brithday_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectTimeDialog exists by the time of a click because initTimeWheelView runs
				// later in this same method.
				selectTimeDialog.show();
			}
		});
		//选择所在地
		findViewById(R.id.city_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" is passed as the parent_id in the region query, so the dialog opens on the
				// rows whose parent is "1".
				displayDialog("1");
			}
		});
		//昵称
		mUserNameEditText = (EditText) ViewFinder.findViewById(this, R.id.user_name);
		//QQ号
		mUserQQEditText = (EditText) ViewFinder.findViewById(this, R.id.user_qq);
		//生日
		birthdayEt = (TextView) ViewFinder.findViewById(this, R.id.user_brithday);
		//电话号码
		userCountEt = (EditText) ViewFinder.findViewById(this, R.id.user_count);
		//签名
		signTv = (EditText) ViewFinder.findViewById(this, R.id.user_sign);
		//选择城市
		cityEt = (TextView) ViewFinder.findViewById(this, R.id.user_city);
		//头像
		headImage = (ImageView) ViewFinder.findViewById(this, R.id.user_head_image);
		//男
		sexBoyBt = (Button) ViewFinder.findViewById(this, R.id.user_boy);
		//女
		sexGrilBt = (Button) ViewFinder.findViewById(this, R.id.user_gril);
		//肌肤类型
		fuzhiBtn1 = (Button) ViewFinder.findViewById(this, R.id.fuzhi_one);
		fuzhiBtn2 = (Button) ViewFinder.findViewById(this, R.id.fuzhi_two);
		fuzhiBtn3 = (Button) ViewFinder.findViewById(this, R.id.fuzhi_three);
		fuzhiBtn4 = (Button) ViewFinder.findViewById(this, R.id.fuzhi_four);

		// All sex and skin-type buttons route to this activity's onClick, which sets the number
		// and recolours the buttons.
		sexBoyBt.setOnClickListener(this);
		sexGrilBt.setOnClickListener(this);
		fuzhiBtn1.setOnClickListener(this);
		fuzhiBtn2.setOnClickListener(this);
		fuzhiBtn3.setOnClickListener(this);
		fuzhiBtn4.setOnClickListener(this);
		//保存按钮
		findViewById(R.id.add_save).setOnClickListener(this);
		//初始化时间选择
		initTimeWheelView();
		//肌肤选择
		for(int i = 0; i < jifu.length; i++) {
			// Every symptom starts unselected; initData then marks the ones stored for the user.
			UserInfoJifu info = new UserInfoJifu();
			info.setSkin_symptom(jifu[i]);
			info.setIsSelect("0");
			jifuInfo.add(info);
		}

		gridView = (UnScrollGridView) ViewFinder.findViewById(this, R.id.jifu_gridview);
		// The adapter receives jifuInfo itself, so initData can mark entries and then call
		// notifyDataSetChanged.
		adapter = new UserInfoJifuAdapter(PerfectInformationActivity.this,jifuInfo);
		gridView.setAdapter(adapter);
		//初始化数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no user info the form keeps its defaults: female selected, no skin type and no
		// symptoms.
		UserInfo mUserInfo = UIApplication.getInstance().getUserInfo();
		if(mUserInfo != null) {
			//头像
			UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(mUserInfo.getAvatar(), "!appavatar"), headImage, ImageLoaderOption.getHeaderCircleOption());
			//昵称
			mUserNameEditText.setText(mUserInfo.getNickname());
			//光标位置 最多到第8位
			mUserNameEditText.setSelection(TextUtils.isEmpty(mUserInfo.getNickname()) ? 0 : (mUserInfo.getNickname().length() > 8 ? 8 : mUserInfo.getNickname().length()));
			//生日
			String birthDay = mUserInfo.getBirthday();
			// The stored birthday is sent back unchanged unless the time dialog supplies a new
			// one.
			birthText = birthDay;
			//昵称
			userName = mUserInfo.getNickname();
			//QQ号
			qqName = mUserInfo.getQq();
			//城市
			cityID = mUserInfo.getCity_id();
			regionID = mUserInfo.getProvince_id();
			provinceName = mUserInfo.getProvince();
			cityName = mUserInfo.getCity();

			signature = mUserInfo.getSignature();
			//根据空格 获取具体时间
			String[] date = birthDay.split(" ");
			//电话号码
			userCountEt.setText(mUserInfo.getMobile());
			//签名
			signTv.setText(signature);
			// Only the text before the first space is shown, so a stored value "D 00:00:00"
			// displays as "D".
			if(date != null && date.length > 0) {
				birthdayEt.setText(date[0]);
			}		
			//性别
			selectSex = Integer.valueOf(mUserInfo.getSex());
			//根据性别显示颜色
			selectSex();
			
			// The location text is set only when a city id is present and is not "0": with both
			// names empty it shows the choice prompt, otherwise province and city names are joined
			// without a separator.
			if(mUserInfo.getCity_id() != null && !mUserInfo.getCity_id().equals("") && !mUserInfo.getCity_id().equals("0")) {
				if (TextUtils.isEmpty(mUserInfo.getProvince()) && TextUtils.isEmpty(mUserInfo.getCity())) {
					cityEt.setText(res.getString(R.string.choice_city));
				} else {
					cityEt.setText(mUserInfo.getProvince()+mUserInfo.getCity());
				}
			}
			//QQ号
			mUserQQEditText.setText(mUserInfo.getQq());
			//肌肤类型
			if (mUserInfo.getSkin_type().equals(res.getString(R.string.choice_1))) {
				// The stored skin type is matched against the four choice strings; with no match
				// selectFuzhi stays 0, every button shows the neutral colour and skinType stays
				// null, so skin_type is not sent.
				selectFuzhi = 1;
			} else if (mUserInfo.getSkin_type().equals(res.getString(R.string.choice_2))) {
				selectFuzhi = 2;
			} else if (mUserInfo.getSkin_type().equals(res.getString(R.string.choice_3))) {
				selectFuzhi = 3;
			} else if (mUserInfo.getSkin_type().equals(res.getString(R.string.choice_4))) {
				selectFuzhi = 4;
			}
			selectFuzhi();
			
			//肌肤症状
			if(mUserInfo.getSkin_symptom() != null && !TextUtils.isEmpty(mUserInfo.getSkin_symptom())) {
				// Codes are 1-based and comma separated; "3,7" marks list entries 2 and 6, and
				// codes of 12 or more are skipped.
				String[] skin = mUserInfo.getSkin_symptom().split(",");
				for(int i = 0; i < skin.length; i++) {
					if(Integer.valueOf(skin[i]) < 12) {
						jifuInfo.get(Integer.valueOf(skin[i]) - 1).setIsSelect("1");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 初始化时间选择
	 */
	private void initTimeWheelView() {
		selectTimeDialog = new TimeSelectDialog(this, "631224000");
		// The wheel covers years from 1970 through the current year.
		selectTimeDialog.setmEndYeay(Dateutil.getCurrentYear());
		selectTimeDialog.setStartYear(1970);
		selectTimeDialog.setFromBrithDay(true);
		selectTimeDialog.setTimeWheelResultListener(new TimeSelectDialog.TimeWheelResultListener(){

			@Override
			public void getTimeFromWheel(String time) {
				// An empty result is ignored; a picked text T is shown as T and stored as "T
				// 00:00:00" for the birthday parameter.
				if(!TextUtils.isEmpty(time)) {
					birthdayEt.setText(time);
					birthText = time + " 00:00:00";
					LogUtil.w("test", "=== 时间戳 === " + birthText);
				}
			}
		});
	}
	
	/**
	 * Returns the 1-based positions of selected symptoms joined by commas, for example entries 0
	 * and 4 selected give "1,5"; the trailing comma is cut off, and with nothing selected the
	 * result is "".
	 */
	private String getSkin() {
		List<UserInfoJifu> skinInfo = adapter.getInfo();
		String skin = "";
		for(int i = 0; i < skinInfo.size(); i++) {
			if(skinInfo.get(i).getIsSelect().equals("1")) {
				skin = skin +String.valueOf(i + 1) + ",";
			}
		}
		return TextUtils.isEmpty(skin) ?"" :skin.substring(0, skin.length() - 1);
	}

	/**
	 * header is the path returned by the image upload, or null when the avatar is unchanged. Text
	 * fields are copied into the instance fields first so getParams sends what is on screen now.
	 */
	private void doSure(final String header) {
		userName = mUserNameEditText.getText().toString();
		qqName = mUserQQEditText.getText().toString();
		signature = signTv.getText().toString();
		//提交接口
		StringRequest request = new StringRequest(Request.Method.POST, "http://user.beauty-app.example/api/my/updateinfo/bucket/ms/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				Log.i("test", "response == " + response);
				loadDialog.dismiss();
				boolean isErrorData = VolleyRequestParams.isResultUnableData(response);
				// On success an event with code 5 is posted and the screen closes. On a response
				// flagged unusable the screen stays open. The temporary images are deleted on
				// success; otherwise they are kept for another save and removed in onDestroy.
				if(!isErrorData) {
					EventBus.getDefault().post(new MainCosmeticsEvent(MainCosmeticsEvent.UPDATE_USERINFO,"update_sucess"));  
					PerfectInformationActivity.this.finish();
					//删除图片
					FileUtils.deleteCameraImages(files);
				} else {
					// Keeps the error flag set so onDestroy deletes the temporary images if the
					// user leaves without a successful save.
					isImageUploadError = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialog.dismiss();
				// Shows the error's message when it has one, otherwise the generic no-network
				// string.
				String failMsg = (error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res.getString(R.string.error_no_netWord);
				ToastUtil.show(failMsg);
				//失败后置空
				mOriginalUrl = null;
				isImageUploadError = true;
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("nickname", userName);
				// The avatar is sent only after a successful upload, as a fixed image host prefix
				// plus the returned path.
				if(header != null) {	
					params.put("avatar", "http://img.beauty-cdn.example" + header);
				}
				params.put("sex", String.valueOf(selectSex));
				params.put("province_id", regionID);
				params.put("city_id", cityID);
				params.put("birthday", birthText);
				params.put("qq", qqName);
				// skinType stays null until a skin type is chosen or loaded, so the key is left
				// out rather than sent empty.
				if(skinType != null) {
					params.put("skin_type", skinType);
				}
				params.put("province", provinceName);
				params.put("city", cityName);
				params.put("skin_symptom", getSkin());
				params.put("signature", signature);
				return params;
			}
		};
		// The request is queued under this tag through the base activity's addRequest.
		addRequest("PerfeceInformationActivity_doSure", request);
	}

	
	/*
	 * 城市选择
	 * **/
	private void displayDialog(String id){
		// Loads the child regions of id from tb_region into AddressEntity items. The adapter gets
		// the dialog and its title view, and the choices it collects are read back when the dialog
		// is dismissed.
		String queryType  = "SELECT * FROM tb_region WHERE parent_id=?";
		choiceDialog = new Dialog(this,R.style.myDialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		final View textEntryView = inflater.inflate(R.layout.dialog_choicelocation_detail, null);
		choiceDialog.setContentView(textEntryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 500)));
		List<AddressEntity> list = new ArrayList<AddressEntity>();
		List<HashMap<String,String>> cacheList = manager.queryRecord(queryType, id);
		for (HashMap<String, String> hashMap : cacheList) {
			AddressEntity addressEntity = new AddressEntity();
			addressEntity.setId(hashMap.get("region_id").toString());
			addressEntity.setName(hashMap.get("region_name").toString());
			list.add(addressEntity);
		}
		ListView mListView = (ListView) choiceDialog.getWindow().findViewById(R.id.dialog_list_locationList);
		TextView mTitleTextView = (TextView) choiceDialog.getWindow().findViewById(R.id.dialog_tv_title);
		final AccountAddressAdapter mAdapter = new AccountAddressAdapter(this, list, choiceDialog, mTitleTextView);
		mAdapter.setType(1);
		mListView.setAdapter(mAdapter);
		mListView.setHeaderDividersEnabled(false);
		mListView.setFooterDividersEnabled(false);

		choiceDialog.setCancelable(true);
		choiceDialog.show();
		// The listener is attached after show, which still works because dismissal can only happen
		// later, from the user or the adapter.
		choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				List<AddressEntity> aes = mAdapter.getResultList();
				// Nothing changes unless at least two levels were chosen; entry 0 is taken as the
				// province and entry 1 as the city.
				if(aes == null || aes.isEmpty() || null == aes || aes.size() == 1) {
					return;
				}
				if(aes != null && !aes.isEmpty()) {
					//开始省级id及名称
					regionID = aes.get(0).getId();
					provinceName = aes.get(0).getName();
					//市级ID及名称
					cityID = aes.get(1).getId();
					cityName = aes.get(1).getName();
					//统一拼接
					StringBuffer buffer = new StringBuffer();
					// Every chosen level's name is joined for display, so levels "A" and "B" show
					// "AB".
					for(AddressEntity ae : aes) {
						buffer.append(ae.getName());
					}
					cityEt.setText(buffer.toString());
					LogUtil.w(TAG, "regionID = " + regionID + " cityID " + cityID);
				}
			}
		});
	}
	/**
	 * 判断男女
	 */
	private void selectSex() {
		// Colours the chosen button with main_bar and the other with main_rund; values other than
		// 1 or 2 leave both unchanged.
		if(selectSex == 1) {
			sexBoyBt.setBackgroundColor(getResources().getColor(R.color.main_bar));
			sexGrilBt.setBackgroundColor(getResources().getColor(R.color.main_rund));
		} else if(selectSex == 2) {
			sexGrilBt.setBackgroundColor(getResources().getColor(R.color.main_bar));
			sexBoyBt.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
	}

	/**
	 * 判断肌肤类型
	 */
	private void selectFuzhi() {
		// Each of the four buttons is coloured separately, so exactly the button matching
		// selectFuzhi gets its highlight colour. skinType is only set for 1 to 4, so with 0 it
		// keeps any earlier value.
		if(selectFuzhi == 1) {
			skinType = res.getString(R.string.choice_1);
			fuzhiBtn1.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_one));
		} else {
			fuzhiBtn1.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
		if(selectFuzhi == 2) {
			skinType = res.getString(R.string.choice_2);
			fuzhiBtn2.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_two));
		} else {
			fuzhiBtn2.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
		if(selectFuzhi == 3) {
			skinType = res.getString(R.string.choice_3);
			fuzhiBtn3.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_three));
		} else {
			fuzhiBtn3.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
		if(selectFuzhi == 4) {
			skinType = res.getString(R.string.choice_4);
			fuzhiBtn4.setBackgroundColor(getResources().getColor(R.color.user_fuzhi_four));
		} else {
			fuzhiBtn4.setBackgroundColor(getResources().getColor(R.color.main_rund));
		}
	}

	/**
	 * Registers this activity so the upload result arrives in reuslt.
	 */
	private void initUpyunTask() {
		upyunTask = new ImageUpyunTask();
		upyunTask.setOnUpyunResultListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, before the button's own handling.
		hideKeyword(this, v);
		switch (v.getId()) {
		case R.id.user_gril:
			selectSex = 2;
			selectSex();
			break;
		case R.id.user_boy:
			selectSex = 1;
			selectSex();
			break;
		case R.id.fuzhi_one:
			selectFuzhi = 1;
			selectFuzhi();
			break;
		case R.id.fuzhi_two:
			selectFuzhi = 2;
			selectFuzhi();
			break;
		case R.id.fuzhi_three:
			selectFuzhi = 3;
			selectFuzhi();
			break;
		case R.id.fuzhi_four:
			selectFuzhi = 4;
			selectFuzhi();
			break;
		// Same save flow as the toolbar action: the upload path continues in reuslt, the direct
		// path goes straight to doSure.
		case R.id.add_save:
			loadDialog.show();
			if(mInfoPhoto != null) {
				if(upyunTask != null) {
					upyunTask = null;
				}
				initUpyunTask();
				Map<String, Photo> map = new HashMap<String, Photo>();
				map.put(mInfoPhoto.get_data(), mInfoPhoto);
				upyunTask.execute(map);
			} else {
				doSure(null);
			}
			break;

		default:
			break;
		}
	}
	
	private void hideKeyword(Context context, View view) {  
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Closes the region database and the gallery cursor. Temporary images are deleted here
		// only if a save failed; a successful save has already deleted them.
		super.onDestroy();
		if(manager != null) {
			manager.close();
		}
		if(cursor != null) {
			cursor.close();
			cursor = null;
		}
		//上传失败 删除上传的图片
		if(isImageUploadError) {
			FileUtils.deleteCameraImages(files);
		}
		//强制删除上传过程中的临时图片
		FileUtils.deleteUpyunTaskImages(upyunTask);
		System.runFinalization();
		System.gc();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled picks, crops and camera shots are ignored.
		// Request code 2 is a gallery pick, 3 a finished crop and 1000 a camera shot.
		if(resultCode == -1) {//-1
			switch (requestCode) {
				//裁剪相册
				case 2:
					if(data == null) {
						return;
					}
					// Resolves the picked content Uri to a file path through its _data column.
					String[] proj = {"_data"};
					cursor = managedQuery(data.getData(), proj, null, null, null);
					if(cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow("_data");  
						cursor.moveToFirst(); 
						mOriginalUrl = cursor.getString(column_index);
						LogUtil.w(TAG, "来自相册 = " + mOriginalUrl);
						//裁剪后路径
						mCropFileString = FileUtils.get_PATH() + System.currentTimeMillis() + "header.jpg";
						// Crops the picked image into a new file named from the current time in
						// milliseconds plus "header.jpg", so each crop gets a fresh name; the path
						// goes into files for later deletion.
						ImageUtils.doCropPhoto(this, Uri.fromFile(new File(mOriginalUrl)), Uri.fromFile(new File(mCropFileString)), 1, 1, 300, 300);
						files.add(mCropFileString);
					}
					break;
					//裁剪返回
				case 3:
					LogUtil.w(TAG, "裁剪结果 == " + mCropFileString);
					if(TextUtils.isEmpty(mCropFileString)) {
						ToastUtil.show(res.getString(R.string.error_image_load));
						return;
					}
					// mCropFileString was set when the crop was started under code 2 or 1000.
					// Setting mInfoPhoto here is what makes the next save upload the avatar.
					headImage.setImageURI(Uri.parse("file://" + mCropFileString));
					files.add(mCropFileString);
					if(mInfoPhoto == null) {
						mInfoPhoto = new Photo();
					}
					mInfoPhoto.set_data(mCropFileString);
					break;
					//来自相机返回
				case 1000:
					if(photo != null) {
						// The camera file path comes from the popup and is added to files before
						// the empty check, so an empty path can also be in the list.
						mOriginalUrl = photo.getFilePath();
						files.add(mOriginalUrl);
						LogUtil.w(TAG, "来自相机 = " + mOriginalUrl);
						if(!TextUtils.isEmpty(mOriginalUrl)) {
							//原图地址
							Uri uri = Uri.fromFile(new File(mOriginalUrl));
							mCropFileString = FileUtils.get_PATH() + System.currentTimeMillis()+ "header.jpg";
							//预设图片路径
							ImageUtils.doCropPhoto(this, uri, Uri.fromFile(new File(mCropFileString)), 1, 1, 300, 300);
						}	
					}
					break;
				default:
					break;
			}
		}		
	}

	/**
	 * Callback from ImageUpyunTask. Only the first bean's URL is used. An empty list or an empty
	 * URL shows an error, dismisses progress and sets the error flag; otherwise the form is
	 * submitted with that path.
	 */
	@Override
	public void reuslt(List<UpyunBean> upyunBeans, EditText editText) {
		if(upyunBeans == null || upyunBeans.isEmpty()) {
			ToastUtil.show(res.getString(R.string.error_upload_image));
			loadDialog.dismiss();
			isImageUploadError = true;
			return;
		}
		//上传成功 获取图片路径
		final String header = upyunBeans.get(0).getUrl();
		Log.i("test", "reuslt   ======" + header);
		if(TextUtils.isEmpty(header)) {
			ToastUtil.show(res.getString(R.string.error_upload_image));
			loadDialog.dismiss();
			isImageUploadError = true;
			return;			
		} else {
			doSure(header);
		}
	}

}
