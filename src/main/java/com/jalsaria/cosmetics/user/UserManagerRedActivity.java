/*
 * Lists the manager's red entries page by page in a recycler view, below a header showing a money
 * count and balance fetched separately through getVstarInfo. Paging goes through a ListLoader
 * built with this activity, which implements the createObservable, onSubscribe, onPageLoaded and
 * onRequestError callbacks. Loaded pages are appended to redInfos, the list the adapter draws. An
 * API error with number "0" is handled as having no data rather than as a failure.
 */
package com.jalsaria.cosmetics.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.RedInfoAdapter;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.VstarInfo;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class UserManagerRedActivity extends BaseRecycleFragmentActivity
        implements View.OnClickListener,DataCallback<List<ManagerRedInfo>>,FavoriteView {

	private TextView moneyCountText;
	private TextView balanceText;

	private ImageView blankIcon;

	private List<ManagerRedInfo> redInfos = new ArrayList<ManagerRedInfo>();
	private RedInfoAdapter redAdapter;

	private ListLoader<List<ManagerRedInfo>> pageLoader;
	@Override
	public void onPageLoaded(int requestPage, List<ManagerRedInfo> data) {
		showRedInfos(requestPage, (List<ManagerRedInfo>) data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle);
		// Kept as a string because createObservable passes it straight into the request along with
		// the page index.
		pageSize = "20";
		pageLoader = new ListLoader<>(this);
		createLoadMoreListener();
		loadData(0);
	}

	/**
	 * Sets up the title, pull-to-refresh views, progress view, adapter, divider and header, then
	 * starts the header info load.
	 */
	private void createLoadMoreListener() {
		setTitleText(res.getString(R.string.userred));
		bindViews(R.id.ptr_parent_layout,R.id.ptr_recycle_view);
		setRefreshOnBlankClick(true);//开启空白处点击加载刷新功能
		bindProgressView(R.id.loading_layout);//绑定加载动画
		redAdapter = new RedInfoAdapter(this, redInfos);
		setupRecyclerView(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerDecoration(this,	LinearLayoutManager.VERTICAL));
		// The header built by findBlankViewStub assigns moneyCountText and balanceText.
		// loadManagerInfo writes to those fields, so this must run before that load.
		listAdapter.addHeaderView(findBlankViewStub());

		loadManagerInfo();
	}

	private View findBlankViewStub() {
		// Inflated without a parent, so layout params are set by hand to span the screen width.
		// Clicks on cancle_person_num go to onClick, which opens RedMoneyTakeActivity.
		View blankView=  LayoutInflater.from(this).inflate(R.layout.manager_red_headview, null);
		moneyCountText = (TextView) blankView.findViewById(R.id.order_person_num);
		balanceText = (TextView) blankView.findViewById(R.id.add_person_num);
		blankView.findViewById(R.id.cancle_person_num).setOnClickListener(this);
		blankView.setLayoutParams(new ViewGroup.LayoutParams(UIApplication.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		return blankView;
	}

	/**
	 * 获取用户信息
	 */
	private void loadManagerInfo() {
		ApiService api = new ApiService();
		registerSubscription(api.getVstarInfo().subscribe(ErrorMessages.wrap(new Action1<VstarInfo>() {

			@Override
			public void call(VstarInfo t) {
				moneyCountText.setText(t.getMoney_count());
				balanceText.setText(t.getBalance());
			}
		})));
	}

	@Override
	public void loadData(int requestPage) {
		pageLoader.load(requestPage);
	}

	private void showEmptyView() {
		// Reuses the blank view if it already exists. The colored span covers characters 17 to 23
		// of the no_money_tips text.
		if (blankIntentView == null)
			inflateBlankView();
		blankIcon = (ImageView) findViewById(R.id.blank_icon);
		blankIcon.setImageResource(R.drawable.icon_home_vedio);
		blankIcon.setVisibility(View.VISIBLE);
		blankTextView.setText(R.string.no_money_tips);
		blankTextView.setVisibility(View.VISIBLE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_bar));
		SpannableStringBuilder ssb = new SpannableStringBuilder(blankTextView.getText().toString());
		ssb.setSpan(foregroundColorSpan, 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		blankTextView.setTextSize(13);
		blankTextView.setText(ssb);
		// Tapping the text opens AboutActivity on a web page and closes this screen. The
		// container's own click listener is cleared, so only the text reacts.
		blankTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserManagerRedActivity.this, AboutActivity.class);
				intent.putExtra("intent_web_url", "http://m.cosmetics.example/apply/");
				intent.putExtra("intent_web_title", res.getString(R.string.action_bar_apply_text));
				intent.putExtra("intent_web_sso", true);
				startActivity(intent);
				UserManagerRedActivity.this.finish();
			}
		});
		blankContainer.setOnClickListener(null);
		ptrFrame.setVisibility(View.GONE);
		blankContainer.setVisibility(View.VISIBLE);
	}

	@Override
	protected void resetPaging() {
		redInfos.clear();
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return redAdapter;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.cancle_person_num:
			Intent intent = new Intent(this, RedMoneyTakeActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Order matters: handleLoadResult runs before the new page is appended. updateLoadMoreState
	 * then compares the accumulated list with this page.
	 */
	public void showRedInfos(int requestPage, List<ManagerRedInfo> infos) {
		handleLoadResult(requestPage);
		redInfos.addAll(infos);
		onDataArrived(infos);
		updateLoadMoreState(redInfos, infos);
	}

	@Override
	public void onRequestError(int requestPage, Throwable e) {
		// Error number "0" means an empty result. On the first page the progress view is hidden
		// and the empty view shown. On later pages an empty list goes through showRedInfos, so the
		// load-more state is updated as for a real page.
		if (e instanceof ApiException) {
			if(((ApiException) e).getErrorNo().equals("0")){
				if(requestPage==0){
					progressView.setVisibility(View.GONE);
					showEmptyView();
				} else {
					showRedInfos(requestPage, new ArrayList<ManagerRedInfo>());
				}
				return;
			}
		}
		// Any other error shows its message in the blank view and is then passed to the base
		// class's error handling.
		showBlankError(ErrorMessages.getMessage(e), requestPage);
		onLoadError(requestPage, e);
	}

	@Override
	public void onSubscribe(Subscription s) {
		registerSubscription(s);
	}

	@Override
	public Observable<List<ManagerRedInfo>> createObservable(int page) {
		ApiService api = new ApiService();
		// The request uses the pageIndex field, not the page argument, and sends both values as
		// strings.
		return api.getManagerRedList(String.valueOf(pageIndex), pageSize);
	}
}
