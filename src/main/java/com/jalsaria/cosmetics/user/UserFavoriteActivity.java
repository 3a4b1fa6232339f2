/*
 * Shows the signed-in user's favorited courses in a paged list and lets the user remove entries. A
 * ListLoader is built with this activity as its DataCallback, and the overridden loader-facing
 * methods make up the callback side. Those methods are createObservable, onSubscribe, onPageLoaded
 * and onRequestError. Pages are requested by pageIndex and pageSize and appended to the favorites
 * list the adapter was given. Removal runs from showDeleteConfirm through the confirm dialog to
 * cancelFavorite, which calls the API and drops the row by position on success. When the list ends
 * up empty, a blank view offers a link that posts an "action_collect" event and closes the screen.
 */
package com.jalsaria.cosmetics.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.CourseAdapter3;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.event.ActionEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class UserFavoriteActivity extends BaseRecycleFragmentActivity implements DataCallback<List<CourseBean>>, FavoriteView {

    private ConfirmDialog confirmDialog;
    private LoadingDialog loadingDialog;
    private CourseAdapter3 adapter;
    private ListLoader<List<CourseBean>> listLoader;
    /**
     * Backing list for the adapter, filled by appendFavorites and cleared by resetPaging;
     * positions passed to cancelFavorite index into it.
     */
    private List<CourseBean> favorites = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        setTopTitle(getResources().getString(R.string.favorite_title));

        // The loader is created before loadData(0) because loadData forwards to it; the two
        // dialogs are built after the first load is started but before any click can reach
        // showDeleteConfirm.
        listLoader = new ListLoader<>(this);
        createLoadMoreListener();

        loadData(0);

        loadingDialog = new LoadingDialog(this);
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTipText(resources.getString(R.string.collect_delete));
    }

    private void createLoadMoreListener() {
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        findBlankViewStub();
    }

    private void findBlankViewStub() {
        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        // createAdapter returns this field, so the adapter is assigned here just ahead of
        // setupRecyclerView.
        adapter = new CourseAdapter3(this, favorites);
        adapter.setMode(2);

        setupRecyclerView(new LinearLayoutManager(this));
    }

    public void showDeleteConfirm(final int position) {
        // The sure listener is replaced on every call, so the dialog always acts on the position
        // from the latest request.
        confirmDialog.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                cancelFavorite(position);
            }
        });
        confirmDialog.show();
    }

    private void cancelFavorite(final int position) {

        loadingDialog.show();
        // The item is read up front so its source id and type go to cancelCollect; the same
        // position is reused after the request returns to remove the row.
        CourseBean itemInfo = favorites.get(position);
        Subscription subscription = new ApiService().cancelCollect(itemInfo.getSource_id(),
                String.valueOf(itemInfo.getType()))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String courseBean) {
                        onSuccess(courseBean);
                    }

                    public void onSuccess(String courseBean) {
                        loadingDialog.dismiss();

                        // Removal is by the index captured when the dialog was shown; for example,
                        // deleting position 2 of 5 leaves 4 items with the later ones shifted up.
                        favorites.remove(position);
                        adapter.notifyDataSetChanged();
                        if (favorites.isEmpty()) {
                            showEmptyView();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable error) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.getMessage(error));
                    }
                });
        // Registered with the base activity, as the loader's subscriptions are through
        // onSubscribe.
        registerSubscription(subscription);
    }

    private void showEmptyView() {
        Logger.log("dev_user", "---- showBlankWhenDataEmpty ---");
        showBlankError(getResources().getString(R.string.favorite_black_tips), 0);
        // The link view is made visible after showBlankError so the blank state carries the jump
        // link; its click posts the event before finish().
        blankIntentView.setVisibility(View.VISIBLE);
        blankIntentView.setText(resources.getString(R.string.favorite_black_intent));
        blankIntentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.post(new ActionEvent("action_collect"));
                finish();
            }
        });
    }

    @Override
    public void loadData(int action) {
        listLoader.load(action);
    }

    @Override
    protected void resetPaging() {
        // Only the local list is cleared here; the adapter is not notified in this method.
        favorites.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Returns the adapter built in findBlankViewStub; before that runs this would be null.
        return adapter;
    }

    @Override
    public void onPageLoaded(int action, List<CourseBean> result) {
        appendFavorites(action, result);
    }

    @Override
    public void onRequestError(int action, Throwable error) {
        // An ApiException with error number "0" on any action other than 1, such as the initial 0
        // from onCreate, is treated as an empty favorites list. The list is cleared, load-more
        // state is updated with a null page and the empty view is shown. Other errors, or any
        // error on action 1, show the generic no-data blank instead.
        if (error instanceof ApiException && ((ApiException) error).getErrorNo().equals("0") && action != 1) {
            resetPaging();
            onLoadError(action, error);
            updateLoadMoreState(favorites, null);

            showEmptyView();
        }else {
            showBlankError(resources.getString(R.string.error_no_data), action);
            onLoadError(action, error);
        }
    }

    public void appendFavorites(int action, List<CourseBean> result) {
        // Base handling of the action runs before the new page is appended, then both the grown
        // list and the page itself go to updateLoadMoreState.
        handleLoadResult(action);
        favorites.addAll(result);
        onDataArrived(result);
        updateLoadMoreState(favorites, result);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        registerSubscription(subscription);
    }

    @Override
    public Observable<List<CourseBean>> createObservable(int action) {
        // The action is not used; paging comes only from the inherited pageIndex and pageSize,
        // with the index sent as a string.
        return new ApiService().getCollectList(String.valueOf(pageIndex), pageSize);
    }
}
