/*
 * Shows a user's courses in a vertical list loaded ten at a time from ApiService.getUserCourses.
 * loadCourses takes action 0 for a first load, 1 for a next page and 3 for a refresh. loadNextPage
 * raises page before action 1, and showMessage lowers it again when that page comes back empty or
 * fails. Success replaces the list for actions 0 and 3 through onLoadState and extends it for
 * action 1, while onDataLoaded sets or removes the paging footer from the batch size. A blank view
 * is inflated lazily from a ViewStub, and tapping it reloads from page 1.
 */
package com.jalsaria.cosmetics.user.infos;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerViewStateUtils;
import com.cyletix.recyclerview.RecyclerViewUtils;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CourseAdapter;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class UserVedioFragment extends BaseFragment{
    public RecyclerView recyclerView;
    private View rootView;
    private EndlessRecyclerOnScrollListener scrollListener;
    public HeaderAndFooterRecyclerViewAdapter adapter;
    /**
     * Page number sent with the next request; starts at 1, is raised by loadNextPage before a
     * next-page request and reset to 1 by a refresh or retry.
     */
    protected int page = 1;
    private View loadingLayout;
    /**
     * Size of the last non-empty batch, set to 0 when a next page comes back empty; scroll paging
     * runs only while it is at least pageSize.
     */
    private int loadedCount;
    protected String pageSize = "10";
    public ViewGroup blankContainer;
    public TextView blankTitle;
    public ViewStub blankStub;
    public UserInfoActivity userInfoActivity;
    public TextView blankIntent;
    public ImageView blankIcon;
    public View blankView;
    private List<CourseBean>courses=new ArrayList<>();
    /**
     * loadCourses sends this value, set through setUserId, as the user whose courses are listed.
     */
    private String userId;

    public static UserVedioFragment newInstance(String type) {
        UserVedioFragment fragment = new UserVedioFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userInfoActivity = (UserInfoActivity) activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent so every view exists before onCreateView, which detaches and
        // returns this same view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user, null);
        recyclerView = (RecyclerView) ViewFinder.find(rootView, R.id.recycler_view);

        blankStub = (ViewStub) ViewFinder.find(rootView, R.id.bank_viewstub_id);
        loadingLayout = ViewFinder.find(rootView, R.id.loading_layout);
        // Arms the one automatic first load done in setUserVisibleHint.
        isDataLoaded = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        CourseAdapter myAdapter = new CourseAdapter(getActivity(), courses);
        adapter = new HeaderAndFooterRecyclerViewAdapter(myAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration2(getActivity()));
        scrollListener = new EndlessRecyclerOnScrollListener(getActivity()) {
            @Override
            public void onLoadNextPage(View view) {
                // 判断是否处于正在加载状态，是就return
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    Log.d("@Loader", "the state is Loading, just wait..");
                    return;
                }

                // With pageSize 10, a last batch of 7 leaves loadedCount at 7 and stops further
                // requests, while a batch of 10 lets the next page load.
                if (loadedCount < Integer.parseInt(pageSize)) return;

                // 调用方法更新网络状态为Loading状态
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                loadNextPage();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // 首页的可见提示在 onCreate 之前就到了，这里补上
        setUserVisibleHint(getUserVisibleHint());
    }
    /**
     * Both branches call notifyDataSetChanged, so the whole list is refreshed whatever range is
     * passed.
     */
    private void notifyRange(int start, int count) {
        if (adapter != null) {
            if (start > 0 && count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Inflates the ViewStub only the first time, since a ViewStub can be inflated once; later
     * calls keep the views found here. Taps on the container reload through retryListener.
     */
    public void initBlankView() {
        if (blankContainer == null) {
            blankView = blankStub.inflate();
            blankContainer = (ViewGroup) ViewFinder.find(blankView, R.id.blank_view_main);
            blankTitle = (TextView) ViewFinder.find(blankView, R.id.blank_text);
            blankIntent = (TextView) ViewFinder.find(blankView, R.id.blank_intent);
            blankIcon = (ImageView) ViewFinder.find(blankView, R.id.blank_icon);
            blankContainer.setOnClickListener(retryListener);
            blankIcon.setImageResource(R.drawable.icon_home_vedio);
            blankIcon.setVisibility(View.VISIBLE);
        }
    }
    View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            //点击刷新
            resetAndLoad();
        }
    };
    /**
     * Starts over from page 1: hides the blank view, shows the loading layout and the list, and
     * runs a first load.
     */
    private void resetAndLoad() {
        page = 1;
        blankContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        loadCourses(0);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads once: onCreate sets the flag, and it is cleared before loading so returning to the
        // page does not reload.
        if (isDataLoaded && isVisibleToUser) {
            Logger.debug("UserVedioFragment", "----- UserVedioFragment -> setUserVisibleHint");
            //设置数据加载完毕的标志 没有加载过则从网络获取
            isDataLoaded = false; //设置成false 下次回到页面调用的时候就不回去加载了
            loadCourses(0);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the kept rootView is detached from its previous
        // container before it is returned again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }
    /**
     * Requests the current page for userId. Empty results go to showMessage, and for a next page
     * they also remove the footer and zero loadedCount. Success for actions 0 and 3 clears the
     * list first through onLoadState, then appends the batch and records its size. A failure shows
     * the error for a first load; for a next page, error number "0" ends paging and other errors
     * show a retry footer.
     */
    public void loadCourses(final int action) {
        if (action == 3) {
            page = 1;
        }
        ApiService apiService = new ApiService();
        addSubscription(apiService.getUserCourses(String.valueOf(page), pageSize,userId)
                .subscribe(new Action1<List<CourseBean>>() {
                    @Override
                    public void call(List<CourseBean> data) {
                        if (action == 3) {
                            userInfoActivity.onRefreshFinished();
                        }
                        if (data == null || data.isEmpty()) {
                            // An empty refresh keeps the existing courses, because onLoadState is
                            // not reached; an empty first load shows this text in the blank view.
                            showMessage("暂无数据", action);
                            if (action == 1) {
                                onDataLoaded(data);
                                loadedCount = 0;
                            }
                            return;
                        }

                        onLoadState(action);
                        courses.addAll(data);
                        onDataLoaded(data);
                        notifyRange(courses.size() - data.size() - 1, courses.size());
                        loadedCount = data.size();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (action == 3) {
                            userInfoActivity.onRefreshFinished();
                        }
                        loadingLayout.setVisibility(View.GONE);
                        showMessage(ErrorMessages.getMessage(throwable), action);

                        if (action == 1) {
                            if (throwable instanceof ApiException && String.valueOf(0).equals(((ApiException) throwable).getErrorNo())) {
                                RecyclerViewUtils.removeFooterView(recyclerView);
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 重新获取数据
                                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                                        // Raises page again, since showMessage has already stepped
                                        // it back for this failure.
                                        loadNextPage();
                                    }
                                });
                            }
                        }
                        notifyRange(courses.size() - 2, courses.size() - 1);
                    }
                }));
    }
    /**
     * Clears the list for actions 0 and 3 so the new batch replaces it, and shows the list; a next
     * page keeps the existing items.
     */
    public void onLoadState(int action) {
        loadingLayout.setVisibility(View.GONE);
        this.recyclerView.setOnTouchListener(null);
        switch (action) {
            case 0:
            case 3: {
                clearCourses();
                recyclerView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    /**
     * Action 0 shows the message in the blank view; action 1 steps page back by one, so after a
     * failed page 3 page holds 2 and loadNextPage asks for 3 again; action 3 only drops the touch
     * listener.
     */
    public void showMessage(String message, int action) {
        loadingLayout.setVisibility(View.GONE);
        switch (action) {
            case 0: {
                initBlankView();
                if (blankContainer != null) {
                    blankContainer.setVisibility(View.VISIBLE);
                }
                if (blankTitle != null) {
                    blankTitle.setText(message);
                }
                break;
            }
            case 3: {
                this.recyclerView.setOnTouchListener(null);
                break;
            }
            case 1: {
                this.recyclerView.setOnTouchListener(null);
                page--;
                break;
            }
        }
    }
    protected void clearCourses() {
        if (courses != null) {
            courses.clear();
        }
    }
    /**
     * Fewer than pageSize items is the last page and removes the footer; a full batch of 10 leaves
     * it Normal for the next scroll.
     */
    public void onDataLoaded(List data) {
        if (data != null && !data.isEmpty()) {
            if (data.size() < Integer.parseInt(pageSize)) {
                // the end
                RecyclerViewUtils.removeFooterView(recyclerView);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.Normal, null);
            }
        } else {
            // the end
            RecyclerViewUtils.removeFooterView(recyclerView);
        }
    }
    /**
     * Raises page before the request so action 1 asks for the following page.
     */
    public void loadNextPage() {
        page++;
        loadCourses(1);
    }
}
