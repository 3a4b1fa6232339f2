/*
 * Shows a video tag screen: a RecyclerView of categories, headed by a flow of hot tags that each
 * open VedioTagActivity. loadPage hands the page number to a ListLoader built with this fragment
 * as its callback. The callbacks here supply the request from createObservable, register
 * subscriptions through onSubscribe, and take results in onPageLoaded (forwarded to
 * onRequestSuccess) or failures in onRequestError. The root view is inflated once in onCreate and
 * returned by every onCreateView. The first load waits until the fragment becomes visible.
 */
package com.jalsaria.cosmetics.vedio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.CatAdapter;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.entity.VedioCatEntity;
import com.jalsaria.cosmetics.entity.VedioHotEntity;
import com.jalsaria.cosmetics.entity.VedioTagBean;
import com.jalsaria.cosmetics.fragment.BaseRecycleViewFragment;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class VedioTagFragment extends BaseRecycleViewFragment implements DataCallback<VedioTagBean>, FavoriteView {
    private ListLoader<VedioTagBean> presenter;
    private Activity activity;
    /**
     * Category rows shown by catAdapter, which holds this same list. onRequestSuccess appends to
     * it and only clearData empties it.
     */
    private List<VedioCatEntity> catList = new ArrayList<>();
    /**
     * Backing list of hotTagAdapter; the tag click listener indexes into it by position, so it
     * must match what the flow layout shows.
     */
    private List<VedioHotEntity> hotList = new ArrayList<>();

    private View headView;
    private View hotLayout;
    private View rootView;

    private TagFlowLayout tagFlowLayout;
    private TextView hotTitle;

    private CatAdapter catAdapter;
    @Override
    public void onPageLoaded(int what, VedioTagBean result) {
        onRequestSuccess(what, result);
    }

    public static VedioTagFragment newInstance(String type) {
        VedioTagFragment fragment = new VedioTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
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
        presenter = new ListLoader<>(this);
        // True here marks the first load as pending; setUserVisibleHint clears it and loads page 0
        // the first time the fragment becomes visible.
        isDataLoaded = true;
        // Inflated with a null parent so the same view can be returned by each onCreateView; the
        // base class helpers below find the loading, refresh and list views inside it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.discover_fragment_anchor, null);
        initRootView(rootView);
        initLoadingView(rootView, R.id.loading_layout);
        initRefresh(rootView, R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        // The adapter wraps catList itself, so later appends need only a notify call.
        catAdapter = new CatAdapter(activity, catList);
        setupList(new LinearLayoutManager(activity));
        footerListener = new EndlessRecyclerOnScrollListener(activity);
        recyclerView.addOnScrollListener(footerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused root may still sit in an earlier container. Removing it from its parent
        // first avoids the "child already has a parent" error when it is attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible transition loads; after that the flag stays false, so later
        // visibility changes do nothing.
        if(isVisibleToUser && isDataLoaded) {
            isDataLoaded = false;
            loadPage(0);
        }
    }

    /**
     * Builds the list header: inflates the hot-tag layout, binds hotTagAdapter to the flow layout,
     * and hides the hot section until showHotTags has items. Each call makes a fresh header view.
     */
    private void createFooterListener() {
        headView = LayoutInflater.from(activity).inflate(R.layout.vedio_online_fragment_head_tag, null);
        tagFlowLayout = (TagFlowLayout) ViewFinder.find(headView, R.id.id_flowlayout);
        hotTitle = (TextView) ViewFinder.find(headView, R.id.hot_name);
        hotLayout = headView.findViewById(R.id.tag_hot_layout);
        hotLayout.setVisibility(View.GONE);
        tagFlowLayout.setAdapter(hotTagAdapter);
        hotTitle.setText("热门推荐");
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The clicked position indexes hotList, the list the adapter renders, to pass that
                // tag's name and id on.
                Intent intent = new Intent(activity, VedioTagActivity.class);
                intent.putExtra("tag_name", hotList.get(position).getName());
                intent.putExtra("tag_id", hotList.get(position).getTag_id());
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Renders each hot tag as a TextView from adapter_tag, reading the name from hotList at that
     * position; a null or empty name shows as blank text.
     */
    TagAdapter hotTagAdapter = new TagAdapter(hotList) {
        @Override
        public View getView(FlowLayout parent, int position, Object o) {
            return createTagView(parent, position, (VedioHotEntity)o);
        }
        public View createTagView(FlowLayout parent, int position, VedioHotEntity hot) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.adapter_tag,
                    tagFlowLayout, false);
            tv.setText(TextUtils.isEmpty(hotList.get(position).getName())?"":hotList.get(position).getName());
            return tv;
        }
    };

    /**
     * Replaces hotList with the given items and refreshes the flow; null or empty input hides the
     * hot section instead. hotLayout must exist, so createFooterListener has to have run first.
     * Example: 3 tags show the section with exactly those 3, dropping earlier ones.
     */
    public void showHotTags(List<VedioHotEntity> list) {
        if (null != list && !list.isEmpty()) {
            hotLayout.setVisibility(View.VISIBLE);
            if(!list.isEmpty()) {
                hotList.clear();
            }
            hotList.addAll(list);
            hotTagAdapter.notifyDataChanged();
        } else {
            hotLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPage(int pageNum) {
        presenter.load(pageNum);
    }

    @Override
    protected void clearData() {
        catList.clear();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return catAdapter;
    }

    /**
     * Order matters: for page 0 the header is built and attached before showHotTags, which needs
     * hotLayout. Categories are appended, so the list grows with each page unless clearData
     * empties it. An empty hot list leaves the section as it was.
     */
    public void onRequestSuccess(int what, VedioTagBean result) {
        Logger.info("Kestrel", "--- onRequestSuccess ---");
        showLoadingState(what);
        if(!result.getCat_list().isEmpty()){
            catList.addAll(result.getCat_list());
        }
        if(what == 0) {
            createFooterListener();
            com.cyletix.recyclerview.RecyclerViewUtils.setHeaderView(recyclerView, headView);
        }
        if(!result.getHot_list().isEmpty()) {
            showHotTags(result.getHot_list());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(int what, Throwable error) {
        // The blank state gets a message derived from the error and the number of the page that
        // failed.
        showBlankState(ErrorMessages.getMessage(error), what);
    }
    @Override
    public void onSubscribe(Subscription subscription) {
        addSubscription(subscription);
    }

    @Override
    public Observable<VedioTagBean> createObservable(int page) {
        return new ApiService().getVedioTags();
    }

}
