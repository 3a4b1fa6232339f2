/*
 * Builds the live home list: a header request fills sections for live streams, recommended stars
 * and recorded videos, and later pages of replays are appended below them. CommentPresenter drives
 * loading by calling createHeaderObservable and createDataObservable and handing results back to
 * onHeaderLoaded, onDataLoaded and the error callbacks. buildItems flattens the header into
 * replays using marker items, and createFooterListener with mergeLive pages more live entries into
 * the live section in place. page counts replay pages and page2 live pages; both restart at 1 on
 * every onResume.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.ReplayAdapter;
import com.jalsaria.cosmetics.dialog.GuideDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.OnlineMainBean;
import com.jalsaria.cosmetics.entity.OnlineReplayBean;
import com.jalsaria.cosmetics.entity.OnlineStarBean;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class OnlineMainFragment extends BaseRecycleViewFragment implements LoadCallback<OnlineMainBean,List<OnlineReplayBean>>,IRefresh{

	private View headerView;
	/**
	 * The cast in onAttach requires the host to be a MainTabActivity.
	 */
	private MainTabActivity mainActivity;
	private ReplayAdapter replayAdapter;
	private CommentPresenter<OnlineMainBean, List<OnlineReplayBean>> pageLoader;
	private OnlineMainBean mainBean;
	private LoadingDialog loadingDialog;
	private GuideDialog guideDialog;
	
	/**
	 * Live-section page counter, kept apart from the base class page used for replay pages.
	 */
	private int page2=1;
	/**
	 * One flat list holds every section and is the same list object given to replayAdapter.
	 */
	private List<OnlineReplayBean> replays=new ArrayList<OnlineReplayBean>();

	public static OnlineMainFragment newInstance(String type){
		OnlineMainFragment fragment=new OnlineMainFragment();
		Bundle bundle=new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
	    return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity=(MainTabActivity)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageSize "6" is used by both the header request and the replay page request.
		isDataLoaded=true;
		pageSize="6";
		// The view is built once here and reused by onCreateView, which detaches it from any old
		// parent first.
		headerView = LayoutInflater.from(mainActivity).inflate(R.layout.discover_fragment_anchor, null);
		pageLoader=new CommentPresenter<OnlineMainBean, List<OnlineReplayBean>>(this);
		initRefresh(headerView, com.jalsaria.cosmetics.R.id.ptr_parent_layout, R.id.ptr_recycle_view);
		setupRootView( headerView);
		initLoadingView(headerView,R.id.loading_layout);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity);
		recyclerView.setLayoutManager(linearLayoutManager);
		replayAdapter=new ReplayAdapter(mainActivity,replays);
		setupList(linearLayoutManager);
		
		replayAdapter.setRefreshListener(this);
		ptrFrame.setLoadMoreEnabled(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) headerView.getParent();
		if (parent != null) {
			parent.removeView(headerView);
		}
		// The guide shows on every view creation while the first_show_live preference is false;
		// this class never changes that preference.
		if(!UIApplication.preferences.getBoolean("first_show_live")){
			guideDialog=new GuideDialog(mainActivity);
			guideDialog.show();
		}
		return headerView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both counters restart so each resume reloads from the first page.
		page2=1;
		page=1;
		refresh(0);
	}

	@Override
	public void refresh(int action) {
		// Action 3 also restarts live paging; every action goes to the presenter unchanged.
		if(action==3){
			page2=1;
		}
		pageLoader.load(action);
	}

	@Override
	public void loadMore() {
		// page is raised before the request because createDataObservable reads it.
		page++;
		pageLoader.loadList(1);
	}

	@Override
	protected void clearData() {
		replays.clear();
	}

	@Override
	public Observable<List<OnlineReplayBean>> createDataObservable(int action) {
		return new ApiService().getReplayList(String.valueOf(page), pageSize);
	}
	
	@Override
	public void onDataLoaded(int action, List<OnlineReplayBean> t) {
		// New replays are appended after the existing sections.
		replays.addAll(t);
		onListLoaded(t);
		onPageLoaded(replays, t);
	}

	@Override
	public void onDataError(int action, Throwable t) {
		onLoadError(action, t);
	}

	@Override
	public Observable<OnlineMainBean> createHeaderObservable(int action) {
		return new ApiService().getOnlineMain("4", pageSize);
	}

	@Override
	public void onHeaderLoaded(int action, OnlineMainBean t) {
		showLoadingState(action);
		mainBean=t;
		buildItems();
		onListLoaded(mainBean.getVideo());
		onPageLoaded(replays, null);
	}

	@Override
	public void onHeaderError(int action, Throwable t) {
		showBlankState(ErrorMessages.getMessage(t), action);
		onLoadError(action, t);
	}
	
	@Override
	public RecyclerView.Adapter getAdapter() {
		return replayAdapter;
	}
	
	private void showLoading(){
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(mainActivity);
		}
		loadingDialog.show();
	}

	@Override
	public void onSubscribe(Subscription s) {
		addSubscription(s);
	}
	
	public void createFooterListener(){
		showLoading();
		// page2 is raised before the request and lowered again on error, so a failed fetch retries
		// the same page.
		page2++;
		addSubscription(new ApiService().getLiveList(String.valueOf(page2),"4")
				.subscribe(
						new Action1<List<OnlineReplayBean>>() {
							@Override
							public void call(List<OnlineReplayBean> t) {
								loadingDialog.dismiss();
								List<OnlineReplayBean> temp=null;
								// A null or empty response becomes null, which tells mergeLive to
								// drop the footer.
								if(t==null||t.isEmpty()){
								}else{
									temp=t;
								}
								mergeLive(temp);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable t) {
								loadingDialog.dismiss();
								ToastUtil.show(ErrorMessages.getMessage(t));
								page2--;
							}
						}));
	}
	
	private void mergeLive(List<OnlineReplayBean> items) {
		// start becomes the index of the show_type 4 footer; new live items are inserted there,
		// which pushes the footer below them.
		int start = -1;
		int size = mainBean.getLive().size();
		int listSize=replays.size();
		// show_type 4 is the footer item of the live section
		for(int i=0;i<listSize;i++){
			if(replays.get(i).getShow_type()==4){
				start = i;
				break;
			}
		}
		if(items==null){
			replays.remove(start);
			onPageLoaded(replays, null);
		}else{
			// Example: with 4 live items shown, a live_total of 10 and 6 fetched, 4+6 reaches 10,
			// so the footer is removed before insertion; with 3 fetched the footer stays after the
			// new items.
			if((size+items.size())>=mainBean.getLive_total()){
				replays.remove(start);
			}
			replays.addAll(start, items);
			// Keeping mainBean's live list in step makes the next size check count everything
			// loaded so far.
			mainBean.getLive().addAll(items);
			onPageLoaded(replays, items);
		}
	}
	
	private void buildItems(){
		// Sections come in the order live, star, video; each is added only when its list is
		// non-empty and starts with a show_type 5 header carrying a title and an icon.
		if(mainBean!=null){
			List<OnlineReplayBean> live = mainBean.getLive();
			if(live!=null&&!live.isEmpty()){
				OnlineReplayBean headerLive=new OnlineReplayBean();
				headerLive.setShow_type(5);
				headerLive.setLive_title(resources.getString(R.string.live_now));
				headerLive.setIcon(R.drawable.icon_zb_sying);
				replays.add(headerLive);
				replays.addAll(live);
				// The footer is added only while fewer live items are shown than live_total.
				if(live.size()<mainBean.getLive_total()){
					OnlineReplayBean footerLive=new OnlineReplayBean();
					footerLive.setShow_type(4);
					replays.add(footerLive);
				}
			}
			List<OnlineStarBean> star = mainBean.getStar();
			if(star!=null&&!star.isEmpty()){
				OnlineReplayBean headerStar=new OnlineReplayBean();
				headerStar.setShow_type(5);
				headerStar.setLive_title(resources.getString(R.string.live_star_recommend));
				headerStar.setIcon(R.drawable.icon_zb_sygzdr);
				replays.add(headerStar);
				// All stars go into a single list item that carries the whole star list.
				OnlineReplayBean activity=new OnlineReplayBean();
				activity.setStar(star);
				replays.add(activity);
			}
			List<OnlineReplayBean> video = mainBean.getVideo();
			if(video!=null&&!video.isEmpty()){
				OnlineReplayBean headerReplay=new OnlineReplayBean();
				headerReplay.setShow_type(5);
				headerReplay.setLive_title(resources.getString(R.string.live_live_record));
				headerReplay.setIcon(R.drawable.icon_zb_syzb);
				replays.add(headerReplay);
				replays.addAll(video);
			}
		}
	}
}
