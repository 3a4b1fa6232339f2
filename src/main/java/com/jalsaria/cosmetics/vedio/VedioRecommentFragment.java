/*
 * Shows the recommended-video list under a header that holds a search button and an auto-scrolling
 * banner. ListLoader drives paging: loadData asks it to load, it builds the request from
 * createObservable, and it reports back through onPageLoaded or onRequestError, while onSubscribe
 * passes each subscription to addSubscription. The first load runs when the tab first becomes
 * visible, and pull-to-refresh, an RxBus event and the load-more footer start further loads. Every
 * page of a type other than 1 attaches the header and prepends a block of online replays to the
 * list the adapter shows.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.cyletix.recyclerview.RecyclerViewStateUtils;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.BannerAdapter;
import com.jalsaria.cosmetics.adapter.RecommendAdapter;
import com.jalsaria.cosmetics.base.SearchActivity;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.MainBannerInfo;
import com.jalsaria.cosmetics.entity.OnlineReplayBean;
import com.jalsaria.cosmetics.entity.VedioRecommendBean;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;
import com.jalsaria.cosmetics.view.banner.InfiniteViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class VedioRecommentFragment extends BaseRecycleViewFragment
	implements DataCallback<List<VedioRecommendBean>>, FavoriteView {

	private FragmentActivity activity;
	private RecommendAdapter recommendAdapter;
	private ListLoader<List<VedioRecommendBean>> pagingHelper;
	/**
	 * The same list object is given to RecommendAdapter and is changed in place by onPageLoaded,
	 * loadTopReplays and clearData.
	 */
	private List<VedioRecommendBean> recommendList = new ArrayList<>();
	/**
	 * Given to BannerAdapter; loadBanners replaces its contents, never the reference.
	 */
	private List<MainBannerInfo> bannerList=new ArrayList<>();

	private View headerView;
	private View topHeaderView;
	private View bannerLayout;

	private InfiniteViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private BannerAdapter bannerAdapter;

	/**
	 * 获取实例
     */
	public static VedioRecommentFragment newInstance(String Type) {
		VedioRecommentFragment fragment = new VedioRecommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", Type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Used as a pending-load flag: setUserVisibleHint loads once while it is true and then
		// clears it.
		isDataLoaded = true;

		pagingHelper = new ListLoader<>(this);

		headerView=LayoutInflater.from(activity).inflate(R.layout.discover_fragment_anchor,null);
		initRefresh(headerView,R.id.ptr_parent_layout, R.id.ptr_recycle_view);

		initBlankView(headerView);
		initLoadingView(headerView,R.id.loading_layout);


		// Builds the header views and banner before the adapter and list are set up.
		createFooterListener();

		recommendAdapter = new RecommendAdapter(activity,recyclerView,recommendList);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

		setupList(layoutManager);
		ptrFrame.disableWhenHorizontalMove(true);

		footerListener=new EndlessRecyclerOnScrollListener(activity) {

			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				super.onScrollStateChanged(view, newState);
				// When scrolling stops with the first visible item at position 2 or beyond, banner
				// auto-scroll stops; nearer the top it restarts.
				if (newState ==  RecyclerView.SCROLL_STATE_IDLE){
					if (layoutManager.findFirstVisibleItemPosition()>=2){
						Logger.i("Kestrel","--- 停止 ---");
						bannerPager.stopAutoScroll();
					}else {
						Logger.i("Kestrel","--- 开始 ---");
						bannerPager.startAutoScroll();
					}
				}
			}

			@Override
			public void onLoadNextPage(View view) {
				super.onLoadNextPage(view);
				LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
				// A load already in progress is not started a second time.
				if (state == LoadingFooter.State.Loading) {
					return;
				}

				RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
				// The footer is set to Loading before this check. More data is requested only when
				// itemCount has reached pageSize, parsed as an int, and no refresh is running:
				// with pageSize "10" and an itemCount of 7, nothing is requested.
				if (itemCount >= Integer.parseInt(pageSize) &&!ptrFrame.isRefreshing()) {
					// loading more
					loadMore();
				}
			}
		};

		recyclerView.addOnScrollListener(footerListener);

		subscribeActionEvents();
	}

	private void createFooterListener() {
		// The search button opens SearchActivity, and the banner pager is wired to its adapter, a
		// 4000 ms auto-scroll interval and the circle indicator.
		topHeaderView = LayoutInflater.from(activity).inflate(R.layout.header_course_recommend, null);
		ViewFinder.find(topHeaderView,R.id.search_layout_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(activity,SearchActivity.class);
				startActivity(mIntent);
			}
		});
		bannerPager = (InfiniteViewPager) ViewFinder.find(topHeaderView,R.id.top);
		bannerLayout= ViewFinder.find(topHeaderView,R.id.banner_layout);
		bannerIndicator = (CirclePageIndicator) ViewFinder.find(topHeaderView,R.id.line_indicator);
		bannerAdapter = new BannerAdapter(getActivity(), bannerList);
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setAutoScrollTime(4000L);
		bannerIndicator.setViewPager(bannerPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner auto-scroll follows the fragment's resume and pause.
		bannerPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerPager.stopAutoScroll();
	}

	@Override
	public void onDestroy() {
		if (bannerPager != null) {
			bannerPager.destroy();
		}
		super.onDestroy();
	}

	private void loadBanners() {
		ApiService service = new ApiService();
		addSubscription(service.getBanners().subscribe(new Action1<List<MainBannerInfo>>() {
			@Override
			public void call(List<MainBannerInfo> mainBannerInfoList) {
				onBannersLoaded(mainBannerInfoList);
			}

			public void onBannersLoaded(List<MainBannerInfo> mainBannerInfoList) {
				// Replaces the banner list with the response. With fewer than two banners, such as
				// exactly one, the indicator is hidden, and the pager restarts at item 0.
				if (!bannerList.isEmpty()) {
					bannerList.clear();
				}
				bannerList.addAll(mainBannerInfoList);
				if (bannerList.size() < 2){
					bannerIndicator.setVisibility(View.GONE);
				}else{
					bannerIndicator.setVisibility(View.VISIBLE);
				}
				bannerAdapter.notifyDataSetChanged();
				bannerIndicator.setCurrentItem(0);
				bannerLayout.setVisibility(View.VISIBLE);
				bannerPager.startAutoScroll();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				onBannersError(throwable);
			}

			public void onBannersError(Throwable e) {
				// A failed banner request hides the whole banner area and shows no message.
				bannerLayout.setVisibility(View.GONE);
			}
		}));
	}
	private void loadTopReplays() {
		ApiService service = new ApiService();
		addSubscription(service.getOnlineReplays().subscribe(ErrorMessages.wrap(
				new Action1<List<OnlineReplayBean>>() {
					@Override
					public void call(List<OnlineReplayBean> items) {
						onTopReplaysLoaded(items);
					}

					public void onTopReplaysLoaded(List<OnlineReplayBean> items) {
						// Wraps the replays between two marker beans with top values 1 and 2 and
						// inserts the block at index 0, so three replays add five entries ahead of
						// the recommendations. A null or empty response changes nothing.
						if (items==null||items.isEmpty())return;
						List<VedioRecommendBean> listBeen = new ArrayList<>();
						int size = items.size();
						VedioRecommendBean bean = new VedioRecommendBean();
						bean.setTop(1);
						listBeen.add(bean);
						for (int i = 0; i < size; i++) {
							VedioRecommendBean mRecommendBean = new VedioRecommendBean();
							mRecommendBean.setFollow(items.get(i));
							listBeen.add(mRecommendBean);
						}
						bean = new VedioRecommendBean();
						bean.setTop(2);
						listBeen.add(bean);
						recommendList.addAll(0,listBeen);
						adapter.notifyDataSetChanged();
					}
				}
			))
		);
	}



	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

		// The cached view is detached from any earlier parent before it is returned again.
		ViewGroup parent = (ViewGroup)headerView.getParent();
		if(null != parent){
			parent.removeView(headerView);
		}

		return headerView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void setUserVisibleHint( boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Loads banners and the first page only the first time the tab becomes visible after
		// onCreate.
		if (isVisibleToUser && isDataLoaded){
			isDataLoaded = false;
			loadBanners();
			loadData(0);
		}
	}

	@Override
	public void loadData(int type) {
		pagingHelper.load(type);
	}

	@Override
	public void onRefresh() {
		// A refresh resets page to 1 and uses load type 3, which createObservable sends as train
		// type "2".
		page = 1;
		loadBanners();
		loadData(3);
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return recommendAdapter;
	}

	private void subscribeActionEvents() {
		addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object event) {
				if (event instanceof ActionEvent) {
					onEventMainThread((ActionEvent) event);
				}
			}
		}));
	}
	public void onEventMainThread(ActionEvent event) {
		// Only the action named "actotion_refresh_recommend" triggers a load of type 3.
		if (event!=null&&event.getActionName().equals("actotion_refresh_recommend")){
			loadData(3);
		}
	}

	@Override
	protected void clearData() {
		recommendList.clear();
	}

	@Override
	public void onPageLoaded(int type, List<VedioRecommendBean> data) {
		showLoadingState(type);
		recommendList.addAll(data);
		// Type 3 also shows the number of items received in a notice toast.
		if (type == 3){
			ToastUtil.showNotice("本次为你推荐"+data.size()+"条更新");
		}
		// For any type other than 1, the header is set again and the top replays are fetched and
		// prepended.
		if (type!=1){
			com.cyletix.recyclerview.RecyclerViewUtils.setHeaderView(recyclerView, topHeaderView);
			loadTopReplays();
		}

		onListLoaded(data);
		onPageLoaded(recommendList, data);
	}

	@Override
	public void onRequestError(int type, Throwable e) {

		showBlankState(ErrorMessages.getMessage(e), type);
		onLoadError(type,e);
	}

	@Override
	public void onSubscribe(Subscription s) {
		addSubscription(s);
	}

	@Override
	public Observable<List<VedioRecommendBean>> createObservable(int type) {
		// Load type 3 requests train type "2" and every other type requests "1", using the base
		// class's page and pageSize.
		String trainType = type==3?"2":"1";
		return new ApiService().getRecommendList(String.valueOf(page), pageSize,trainType);
	}
}
