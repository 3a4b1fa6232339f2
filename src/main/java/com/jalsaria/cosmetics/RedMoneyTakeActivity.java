/*
 * Withdrawal screen. It loads the user's profile, with avatar, nickname, balance and Alipay
 * account, by GET and shows it, then validates the entered amount in `isCanTakeOff` before
 * `doApply` submits it. After a successful apply the shown balance is reduced locally and the
 * profile is fetched again. A failed profile load shows a blank view; tapping it retries. Each
 * request is tagged and recorded in `mRequests` before it is queued.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import java.math.BigDecimal;

public class RedMoneyTakeActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	private ImageView mImageView;
	private TextView mNameTextView, mMoneyTextView, mAlipayTextView;
	private EditText mEditText;
	private Button mButton;

	private LinearLayout mLoadLayout;
	private RelativeLayout mBlankView;
	private TextView mBlankTipTextView;

	/**
	 * Null until the profile request succeeds; validation refuses to submit while it is null.
	 */
	private VuserInfo mVuserInfo;// 个人信息

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the right-hand menu, whose `right_action` item opens `RedDetailActivity`.
		getMenuInflater().inflate(R.menu.right_menu_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.right_action) {
			Intent intent = new Intent(this, RedDetailActivity.class);
			startActivity(intent);
		}
		// Returns true for every item after the superclass has handled it.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_takeout);

		findToolbar();

		getSupportActionBar().setTitle(res.getString(R.string.title_red_take));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FontManager.changeFonts((LinearLayout) findViewById(R.id.main), this);

		initView();

		doGetWmxUserInfo();
	}

	private void initView() {
		mImageView = (ImageView) ViewFinder.findViewById(this, R.id.header_image);
		mNameTextView = (TextView) findViewById(R.id.red_own_er);
		mMoneyTextView = (TextView) findViewById(R.id.red_money);
		mAlipayTextView = (TextView) findViewById(R.id.alipay_account);
		mEditText = (EditText) findViewById(R.id.take_money);
		mButton = (Button) findViewById(R.id.take_pay);

		mLoadLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mBlankTipTextView = (TextView) findViewById(R.id.blank_text);
		mBlankView = (RelativeLayout) findViewById(R.id.blank_view_main);

		mBlankView.setOnClickListener(this);
		mButton.setOnClickListener(this);

		// Only on API 19 the input layout fits system windows and gets a top margin of minus
		// `toolbar_padding_top`. The cast requires that layout to sit in a `RelativeLayout`.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			LinearLayout layout = (LinearLayout) ViewFinder.findViewById(this, R.id.input_layout);
			layout.setFitsSystemWindows(true);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
			param.topMargin = -(int)res.getDimension(R.dimen.toolbar_padding_top);
			layout.setLayoutParams(param);
		}
	}

	/**
	 * For tips "X" the text becomes "X," followed by the touch-to-load string; tapping the view
	 * retries through `onClick`.
	 */
	private void setBlankView(String tips) {
		mBlankTipTextView.setText(tips + "," + res.getString(R.string.touch_load_more));
		mBlankView.setVisibility(View.VISIBLE);
	}

	private void doGetWmxUserInfo() {
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://api.shop.example/api/teacher/getmyinfo/");

		// Both listeners hide the loading layout before they show either the data or the blank
		// view.
		StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String rep) {
						mLoadLayout.setVisibility(View.GONE);

						// A non-null but empty body makes Gson return null, leaving `mVuserInfo`
						// null, so `getSucessData` shows nothing.
						if (rep != null) {
							Gson gson = new Gson();
							mVuserInfo = gson.fromJson(rep, VuserInfo.class);

							getSucessData();
						} else {
							setBlankView(res.getString(R.string.error_no_msg));
						}
					}
		},  new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadLayout.setVisibility(View.GONE);

				setBlankView(error != null && !TextUtils.isEmpty(error.getErrMsg())? error.getErrMsg() : res.getString(R.string.error_no_netWord));
			}
		});
		request.setTag("RedMoneyTakeActivity_doGetUserInfoData");
		// Each request is tagged and recorded in mRequests before it is queued, like the other
		// requests on this screen.
		mRequests.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	private void getSucessData() {
		if (mVuserInfo != null) {
			UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(mVuserInfo.getAvatar(), "!appavatar"),
					mImageView, ImageLoaderOption.getHeaderCircleOption());
			mNameTextView.setText(mVuserInfo.getNickname() + " " + res.getString(R.string.red_input_can));
			// The balance string from the server is shown unchanged; the same string is parsed
			// later for validation and subtraction.
			mMoneyTextView.setText(mVuserInfo.getBalance());
			mAlipayTextView.setText(res.getString(R.string.alipay) + "    " + mVuserInfo.getAlipay_account() + 
					"  " + mVuserInfo.getAlipay_name());
		}
	}

	//提现申请
	private void doApply() {
		// `money` is the raw text of the field; `onClick` calls this only after `isCanTakeOff`
		// passes.
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://api.shop.example/api/wallet/applycash/");
		vrp.addParam("money", mEditText.getText().toString());
		
		// This `StringRequest` constructor has no method argument, so Volley sends a GET.
		StringRequest request = new StringRequest(vrp.getUrl(),new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ToastUtil.show(res.getString(R.string.red_input_success));
				// `BigDecimal` subtracts without float rounding, so a balance of "120.50" minus
				// "50" shows "70.50". The refetch that follows then replaces it with the server's
				// value.
				BigDecimal result = new BigDecimal(mVuserInfo.getBalance()).subtract(new BigDecimal(mEditText.getText().toString()));
				mMoneyTextView.setText(result.toPlainString());
				doGetWmxUserInfo();
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg())? error.getErrMsg() : res.getString(R.string.error_no_netWord));
			}
		});
		
		request.setTag("RedMoneyTakeActivity_doApply");
		mRequests.add(request);
		VolleyDao.getRequestQueue().add(request);
	}

	/**
	 * The checks run in order and the first one that fails shows its toast and returns false. The
	 * order is: empty text, zero, profile not loaded, more than the balance, not a multiple of 50.
	 */
	private boolean isCanTakeOff() {
		boolean result = false;
		if (TextUtils.isEmpty(mEditText.getText().toString())) {
			ToastUtil.show(res.getString(R.string.red_input));
		} else {
			float count = Float.parseFloat(mEditText.getText().toString());
			// Any text that parses to zero, such as "0" or "0.00", is refused here.
			if (count == 0) {
				ToastUtil.show(res.getString(R.string.red_input));
			} else if (mVuserInfo == null) {
				ToastUtil.show(res.getString(R.string.error_no_msg));
			} else if (count > Float.parseFloat(mVuserInfo.getBalance())) {
				ToastUtil.show(res.getString(R.string.red_not_enough));
			} else if (count % 50 != 0) {
				ToastUtil.show(res.getString(R.string.red_50));
			} else {
				result = true;
			}

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_pay:
			if (isCanTakeOff()) {
				doApply();
			}
			break;

		case R.id.blank_view_main:
			// Retry: show the loader, hide the blank view, then fetch the profile again.
			mLoadLayout.setVisibility(View.VISIBLE);
			mBlankView.setVisibility(View.GONE);

			doGetWmxUserInfo();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after `super.onDestroy`; `System.gc` is only a request to the VM to collect.
		System.gc();
	}
}
