/*
 * Shows the anchor tab of the discover screen: a three-column grid with header sections (honor
 * rankings, hot videos, recommendations) followed by a paged image feed. Loading goes through a
 * CommentPresenter that reports back through the LoadCallback methods below, and both header
 * callbacks end in requestData, so the image list is fetched whether or not the header arrived.
 * Load type 0 is the first load, 1 the next page and 3 a pull-to-refresh. The fields page, images,
 * lastCount and the shared entities list carry paging state between the pull handler, the scroll
 * listener and the callbacks.
 */
package com.jalsaria.cosmetics.discover;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.DiscoverEntityAdapter;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.DiscoverEntity;
import com.jalsaria.cosmetics.entity.DiscoverImageBean;
import com.jalsaria.cosmetics.entity.DiscovereBean;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.view.decoration.GridSpacingDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrRotateFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class DiscoverAnchorFragment extends BaseFragment implements LoadCallback<DiscovereBean, List<DiscoverImageBean>>, IRefresh {

    public PtrRotateFrameLayout ptrLayout;
    public RecyclerView recyclerView;
    public ViewGroup blankView;
    public TextView blankTitle, blankAction;
    public ImageView blankIcon;
    public ViewStub blankStub;
    public View blankInflated;

    private View rootView, loadingView;
    private Activity activity;
    private CommentPresenter<DiscovereBean, List<DiscoverImageBean>> presenter;
    private DiscovereBean discoverBean;
    private DiscoverEntityAdapter adapter;
    private GridSpacingDecoration gridDecoration;

    /**
     * One-based page number sent to the image API; loadNextPage raises it, and the footer retry
     * lowers it again before re-requesting.
     */
    protected int page = 1;
    /**
     * Kept as a string for the API call and parsed to 30 wherever it is compared with a batch
     * size.
     */
    protected String pageSize = "30";
    /**
     * Size of the most recent image batch. A batch shorter than pageSize stops further paging, and
     * it is reset to 0 on any data error.
     */
    private int lastCount = 0;
    /**
     * Set to true by finishRefresh and showError and reset nowhere in this class, so once any load
     * finishes or fails, startRefresh stops triggering an automatic refresh.
     */
    private boolean loading = false;
    /**
     * Every image fetched since the last reset; the id of its last element is sent as the paging
     * cursor in createDataObservable.
     */
    private List<DiscoverImageBean> images = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so edits here show up after a notify. It
     * holds header entries first, then one entry per image.
     */
    private List<DiscoverEntity> entities = new ArrayList<>();

    public static DiscoverAnchorFragment newInstance(String type) {
        DiscoverAnchorFragment fragment = new DiscoverAnchorFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here isDataLoaded marks that the first load is still due; setUserVisibleHint clears it
        // and loads once the tab becomes visible.
        isDataLoaded = true;
        // The view tree is built once in onCreate rather than per onCreateView, so the fields
        // bound below stay valid across view recreation.
        rootView = LayoutInflater.from(activity).inflate(R.layout.discover_fragment_anchor, null);
        //initView
        bindViews(rootView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        initViews(rootView);

        // The grid has three columns, with transparent 10dp spacing drawn by the decoration.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(activity, 3);
        gridDecoration = new GridSpacingDecoration(activity);
        gridDecoration.setColor(0);
        gridDecoration.setSpacing(DensityUtil.dpToPx(activity, 10.0F));
        recyclerView.addItemDecoration(gridDecoration);
        recyclerView.setLayoutManager(gridlayoutManager);
        // The adapter is still null at this point, so this call creates it over the empty entities
        // list and attaches it.
        updateAdapter(0, 0);
        //滑动加载更多
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(activity) {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Skips when no footer exists or a page is already loading, so one scroll burst
                // starts at most one request.
                if (adapter == null || adapter.getLoadingFooter() == null || adapter.getLoadingFooter().getState() == LoadingFooter.State.Loading) {
                    return;
                }
                // A short last batch means the server has no more. For example, 12 images against
                // a pageSize of 30 stop paging, and so does a lastCount of 0 after an error.
                if (lastCount < Integer.parseInt(pageSize)) {
                    return;
                }
                // Paging is not started while a pull-to-refresh is running; checkCanDoRefresh
                // blocks the reverse case.
                if (ptrLayout.isRefreshing()) {
                    return;
                }
                adapter.setFooterState(LoadingFooter.State.Loading);
                // The footer is switched to Loading before the request, which is the state the
                // guard above and checkCanDoRefresh test for.
                loadNextPage();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused, so it must be detached from any earlier container before it is
        // returned, or adding it again would fail.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the tab becomes visible; later visibility changes do
        // nothing.
        if (isVisibleToUser && isDataLoaded) {
            isDataLoaded = false;
            loadData(0);
        }
    }

    public void bindViews(View parentView, int ptrLayoutId, int recycleViewId) {
        loadingView = ViewFinder.find(parentView, R.id.loading_layout);
        ptrLayout = (PtrRotateFrameLayout) ViewFinder.find(parentView, ptrLayoutId);
        recyclerView = (RecyclerView) ViewFinder.find(parentView, recycleViewId);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout in, View content, View header) {
                // Before the adapter exists there is nothing to conflict with, so a pull is always
                // allowed.
                if (adapter == null) {
                    return true;
                }
                // A pull is refused while a next page is loading, so the two loads never overlap
                // and page is not changed under a running request.
                if (adapter.getLoadingFooter() != null && adapter.getLoadingFooter().getState() == LoadingFooter.State.Loading) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(in, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh restarts at page 1 with an empty cursor list, so createDataObservable
                // sends an empty lastId.
                page = 1;
                images.clear();
                loadData(3);
            }
        });
    }

    public void startRefresh() {
        // The 150 ms delay posts the auto-refresh after the current frame instead of running it at
        // once.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loading) {
                    Logger.debug("sample_dev", "--- 显示刷新 ---");
                    ptrLayout.autoRefresh(true);
                }
            }
        }, 150);
    }

    protected void initViews(View parentView) {
        findBlankStub(parentView);
    }

    private void findBlankStub(View view) {
        blankStub = (ViewStub) ViewFinder.find(view, R.id.bank_viewstub_id);
    }

    /**
     * ViewStub.inflate can only be called once, so the views are found and the retry listener is
     * attached only on the first call, while blankView is still null.
     */
    public void showBlank() {
        if (blankView == null) {
            blankInflated = blankStub.inflate();
            blankView = (ViewGroup) ViewFinder.find(blankInflated, R.id.blank_view_main);
            blankTitle = (TextView) ViewFinder.find(blankInflated, R.id.blank_text);
            blankAction = (TextView) ViewFinder.find(blankInflated, R.id.blank_intent);
            blankIcon = (ImageView) ViewFinder.find(blankInflated, R.id.blank_icon);
            blankView.setOnClickListener(retryClick);
        }
    }

    /**
     * Creates the presenter on first use, so loadData and requestData work whenever they are first
     * called.
     */
    public CommentPresenter getPresenter() {
        if (presenter == null) {
            presenter = new CommentPresenter<>(this);
        }
        return presenter;
    }

    /**
     * Goes through the presenter's load, whose header callbacks continue into requestData.
     */
    public void loadData(int type) {
        getPresenter().load(type);
    }

    /**
     * Asks only for the image list, without the header; loadNextPage uses this with type 1.
     */
    public void requestData(int type) {
        getPresenter().loadList(type);
    }

    public void loadNextPage() {
        page++;
        requestData(1);
    }

    /**
     * The start and end arguments do not change what happens: an existing adapter always gets
     * notifyDataChanged, and the first call only creates and attaches the adapter.
     */
    private void updateAdapter(int start, int end) {
        if (adapter != null) {
            if (start != 0 && end != 0) {
                adapter.notifyDataChanged();
            } else {
                adapter.notifyDataChanged();
            }
        } else {
            adapter = new DiscoverEntityAdapter(activity, entities);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Rebuilds the header entries from discoverBean and drops any image entries already in the
     * list. The order is honor title, popularity rank, wallet rank, hot videos, recommend title
     * with its list, then an always-present discover title.
     */
    private void buildEntities() {
        if (!entities.isEmpty()) {
            entities.clear();
        }
        if (discoverBean != null) {
            List<SquareVstarInfo> subscribe = discoverBean.getSubscribe();
            List<SquareVstarInfo> subscribeMonth = discoverBean.getSubscribe();
            List<SquareVstarInfo> wallet = discoverBean.getWallet();
            List<CourseBean> hotVedio = discoverBean.getHot_video();
            // Only the honor heading depends on the lists being non-empty. For example, a bean
            // with only a wallet list gives [honor title, wallet rank, discover title].
            if ((subscribe != null && !subscribe.isEmpty()) ||
                    (subscribeMonth != null && !subscribeMonth.isEmpty()) ||
                    (wallet != null && !wallet.isEmpty())) {
                DiscoverEntity honorTitle = new DiscoverEntity();
                honorTitle.setTitle(resources.getString(R.string.discover_honor));
                entities.add(honorTitle);
            }
            if (subscribe != null && !subscribe.isEmpty()) {
                DiscoverEntity popular_rank = new DiscoverEntity();
                popular_rank.setIcon(R.drawable.icon_fx_yrq);
                popular_rank.setRankTitle(resources.getString(R.string.discover_honor_by_popuplar));
                popular_rank.setRanks(subscribe);
                entities.add(popular_rank);
            }

            if (wallet != null && !wallet.isEmpty()) {
                DiscoverEntity wallet_rank = new DiscoverEntity();
                wallet_rank.setIcon(R.drawable.icon_fx_zsy);
                wallet_rank.setRankTitle(resources.getString(R.string.discover_honor_by_wallet));
                wallet_rank.setRanks(wallet);
                // Marks the wallet rank as the last rank row.
                wallet_rank.setLastRank(true);
                entities.add(wallet_rank);
            }

            if (discoverBean.getHot_video() != null && !discoverBean.getHot_video().isEmpty()) {
                DiscoverEntity entity = new DiscoverEntity();
                entity.setHot_video(hotVedio);
                entities.add(entity);
            }

            if (discoverBean.getRecommend() != null && !discoverBean.getRecommend().isEmpty()) {
                DiscoverEntity populars = new DiscoverEntity();
                populars.setTitle(resources.getString(R.string.discover_popuplar));
                entities.add(populars);
                //达人推荐
                DiscoverEntity popular = new DiscoverEntity();
                popular.setPopulars(discoverBean.getRecommend());
                entities.add(popular);
            }

            // Added even when every section above is empty, so the image grid always follows a
            // discover heading.
            DiscoverEntity discover = new DiscoverEntity();
            discover.setTitle(resources.getString(R.string.tab_discover));
            entities.add(discover);
        }
    }

    /**
     * Adds one entity per image after whatever is already in entities; a null list adds nothing.
     */
    private void addImageEntities(List<DiscoverImageBean> imageBeen) {
        if (imageBeen != null) {
            int size = imageBeen.size();
            for (int i = 0; i < size; i++) {
                DiscoverEntity image = new DiscoverEntity();
                image.setImage(imageBeen.get(i));
                entities.add(image);
            }
        }
    }

    /**
     * An empty batch or one shorter than pageSize ends the footer; a full batch leaves it Normal
     * so scrolling can load more. For example, 30 images keep paging, while 29 end it.
     */
    public void updateFooter(List items) {
        if (items == null || items.isEmpty()) {
            adapter.setFooterEnd();
            return;
        }
        if (items.size() < Integer.parseInt(pageSize)) {
            adapter.setFooterEnd();
        } else {
            adapter.setFooterState(LoadingFooter.State.Normal);
        }
    }

    /**
     * Type 0 and type 3 show the list and end the pull animation, and only a pull-to-refresh
     * resets the grid decoration. Next-page loads (type 1) leave the layout alone.
     */
    public void finishRefresh(int type) {
        loading = true;
        switch (type) {
            case 0:
                ptrLayout.setVisibility(View.VISIBLE);
                ptrLayout.refreshComplete();
                break;
            case 3:
                ptrLayout.setVisibility(View.VISIBLE);
                ptrLayout.refreshComplete();
                gridDecoration.reset();
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 replaces the list with the blank view and shows msg, type 1 rolls page back, and type
     * 3 only stops the refresh animation.
     */
    public void showError(String msg, int type) {
        loading = true;
        switch (type) {
            case 0:
                showBlank();
                if (blankView != null) {
                    blankView.setVisibility(View.VISIBLE);
                }
                if (blankTitle != null) {
                    blankTitle.setText(msg);
                }
                ptrLayout.setVisibility(View.GONE);
                ptrLayout.refreshComplete();
                break;

            case 1:
                page--;
                break;

            case 3:
                ptrLayout.refreshComplete();
                break;

            default:
                break;
        }
    }

    /**
     * Retry from the blank view resets paging the same way a pull does, shows the list and loading
     * view again, and repeats the first load with type 0.
     */
    View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            page = 1;
            images.clear();
            ptrLayout.setVisibility(View.VISIBLE);
            startRefresh();
            loadingView.setVisibility(View.VISIBLE);
            blankView.setVisibility(View.GONE);
            loadData(0);
        }
    };

    @Override
    public void onDataLoaded(int loadType, List<DiscoverImageBean> loadData) {
        loadingView.setVisibility(View.GONE);
        finishRefresh(loadType);
        images.addAll(loadData);
        addImageEntities(loadData);
        updateFooter(loadData);
        updateAdapter(entities.size() - loadData.size() - 1, entities.size() - 1);
        ptrLayout.refreshComplete();
        // Stored last so the scroll listener decides on the next page from this batch's size.
        lastCount = loadData.size();
    }

    @Override
    public void onHeaderLoaded(int loadType, DiscovereBean loadData) {
        // Header entries are rebuilt only here and in onDataError, which is why a refresh clears
        // images but relies on this callback to reset entities.
        this.discoverBean = loadData;
        buildEntities();
        updateAdapter(0, entities.size() - 1);
        requestData(loadType);
    }

    /**
     * On a first-load error with no header, the blank view is shown; when a header is already
     * present, the header entries are rebuilt instead.
     */
    @Override
    public void onDataError(int loadType, Throwable error) {
        loadingView.setVisibility(View.GONE);
        lastCount = 0;
        if (loadType == 0) {
            if (discoverBean == null) {
                showError(resources.getString(R.string.no_data), loadType);
            } else {
                buildEntities();
            }
        }
        // A next-page failure gets a retry footer unless it is an ApiException whose error number
        // is "0", which is treated like reaching the end.
        if (loadType == 1 && (!(error instanceof ApiException) || !"0".equals(((ApiException) error).getErrorNo()))) {
            adapter.setFooterState(LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // loadNextPage increments page again, so decrementing first re-requests the
                    // same page. For example, page 2 fails, the tap sets it to 1, and loadNextPage
                    // asks for 2 again.
                    page--;
                    adapter.setFooterState(LoadingFooter.State.Loading);
                    loadNextPage();
                }
            });
        } else {
            adapter.setFooterEnd();
        }
        updateAdapter(entities.size() - 2, entities.size());
        ptrLayout.refreshComplete();
    }

    @Override
    public void onHeaderError(int loadType, Throwable error) {
        // A failed header does not stop the feed; the image list is still requested with the same
        // load type.
        requestData(loadType);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<List<DiscoverImageBean>> createDataObservable(int loadType) {
        ApiService apiService = new ApiService();
        // The cursor stays empty on the first page and after a reset, when images is empty;
        // otherwise it is the img_id of the last image fetched.
        String lastId = "";
        if (!images.isEmpty()) {
            lastId = images.get(images.size() - 1).getImg_id();
        }

        return apiService.getDiscoverImages(String.valueOf(page), pageSize, lastId);
    }

    @Override
    public Observable<DiscovereBean> createHeaderObservable(int loadType) {
        ApiService apiService = new ApiService();
        return apiService.getDiscoverData();
    }
}
