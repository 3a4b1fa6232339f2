/*
 * Builds the home content each time its view is created. onCreateView inflates the layout, wires
 * the avatar and message buttons to onClick, and fills the four-page pager. It then shows the
 * avatar and asks the server for the unread count. Login is judged by the stored "sso" preference;
 * without it, the badge is hidden and no request is made. setHeadImageView and refreshMsgs are
 * public and check their view fields for null, so the host may call them before the view exists.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.user.message.ReceiveMainActivity;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;
import com.jalsaria.image.util.ImageLoaderOption;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页碎片（旧版侧滑主界面的内容区）：标题栏上的头像（打开侧滑菜单）和消息按钮（未读数），
 * 下面是 推荐 / 广场 / 订阅 / 明星 四个标签页。
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of the inflated layout. initPager looks up the pager and tab strip through it, so it
	 * must be set before initPager runs.
	 */
	private View view;
	private ImageView mHeadImageView;
	private TextView mMsgNumText;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	/**
	 * Reused across view creations. initPager clears it first so that a rebuilt view does not end
	 * up with eight pages.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public static MainFragment newInstance(String type) {
		MainFragment fragment = new MainFragment();
		Bundle bundle = new Bundle();
		// The argument is stored under the key "type".
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, container, false);
		FontManager.changeFonts((ViewGroup) view.findViewById(R.id.main), getActivity());
		mHeadImageView = (ImageView) view.findViewById(R.id.head_image);
		mMsgNumText = (TextView) view.findViewById(R.id.msg_num);
		mHeadImageView.setOnClickListener(this);
		view.findViewById(R.id.msg_layout).setOnClickListener(this);
		// Order matters: initPager needs view, and showUserHead and refreshMsgs need the head and
		// badge fields assigned just above.
		initPager();
		showUserHead();
		refreshMsgs();
		return view;
	}

	private void initPager() {
		fragments.clear();
		RecommendFragment recommend = RecommendFragment.newInstance();
		// RecommendFragment is the only page given a reference back to this fragment.
		recommend.setParentFragment(this);
		fragments.add(recommend);
		fragments.add(SquareFragment.newInstance());
		fragments.add(OrderFragment.newInstance());
		fragments.add(new SquareVStarFragment());

		mViewPager = (ViewPager) view.findViewById(R.id.main_pager);
		// The limit equals the page count (4), so every page stays alive while the user swipes.
		mViewPager.setOffscreenPageLimit(fragments.size());
		// The adapter reads the fragments list directly each time, so getCount reports 4 after
		// initPager.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		mIndicator = (ViewPagerIndicator) view.findViewById(R.id.main_tab);
		// Title order must match the fragment order above, where index 0 is the recommend page; a
		// fifth fragment would also need a fifth title.
		mIndicator.setTitles(new String[] { res.getString(R.string.tab_main_commend),
				res.getString(R.string.tab_main_square), res.getString(R.string.tab_main_focus),
				res.getString(R.string.title_star) });
		// Selects the first tab on each new view.
		mIndicator.setViewPager(mViewPager, 0);
	}

	// 已登录时显示用户头像
	private void showUserHead() {
		// The avatar changes only when both user info and a non-empty sso are present; otherwise
		// the layout's own image stays.
		if (UIApplication.getInstance().getUserInfo() != null
				&& !TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
			setHeadImageView(UIApplication.getInstance().getUserInfo().getAvatar());
		}
	}

	/**
	 * 修改标题栏的头像，url 为空时显示默认头像
	 */
	public void setHeadImageView(String url) {
		// Returns when called before onCreateView, because the view does not exist yet.
		if (mHeadImageView == null)
			return;
		if (TextUtils.isEmpty(url)) {
			UIApplication.mImageLoader.displayImage("drawable://" + R.drawable.ic_avatar2, mHeadImageView,
					ImageLoaderOption.getHeaderCircleOption());
		} else {
			UIApplication.mImageLoader.displayImage(url, mHeadImageView,
					ImageLoaderOption.getHeaderCircleOption());
		}
	}

	/**
	 * 刷新未读消息数（未登录时隐藏）
	 */
	public void refreshMsgs() {
		if (mMsgNumText == null)
			return;
		// With no sso, the badge is hidden and no request is sent.
		if (TextUtils.isEmpty(UIApplication.mSharePreference.get("sso"))) {
			mMsgNumText.setVisibility(View.GONE);
			return;
		}
		VolleyRequestParams vrp = VolleyRequestParams.getInstance();
		vrp.setHost("https://api.shop.example/api/NoticeCategory/noticecategorylist/");
		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Sums no_read over all categories: "2", "" and "3" give 5, because empty values
				// are skipped.
				int unread = 0;
				// When VolleyRequestParams reports unusable data, the count stays 0 and the badge
				// is hidden.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					Type type = new TypeToken<List<ReceiveMainEntity>>() {}.getType();
					List<ReceiveMainEntity> temps = new Gson().fromJson(response, type);
					if (temps != null) {
						for (ReceiveMainEntity entity : temps) {
							if (!TextUtils.isEmpty(entity.getNo_read())) {
								unread += Integer.parseInt(entity.getNo_read());
							}
						}
					}
				}
				// The response can arrive after the view is gone, so the field is checked again
				// here.
				if (mMsgNumText != null) {
					mMsgNumText.setText(String.valueOf(unread));
					// The badge shows only for a positive count.
					mMsgNumText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				}
			}
		}, null);
		// Queued through BaseFragment under this fixed label.
		addRequest("MainFragment_refreshMsgs", request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_image:
			((MainActivity) getActivity()).showMenu();
			break;
		case R.id.msg_layout:
			// Opens the message list only when isAlreadyLogined returns true.
			if (isAlreadyLogined()) {
				startActivity(new Intent(getActivity(), ReceiveMainActivity.class));
			}
			break;
		}
	}
}
