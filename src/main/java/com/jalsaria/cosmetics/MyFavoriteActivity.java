/*
 * Lists the user's favorite tutorials page by page and lets the user remove one after confirming.
 * doGetData fetches the current page, and usable data goes through the base class's getDataSuccess
 * to handleDataSuccess, which appends it. A FavoriteEvent only sets isNewCollect, and the reload
 * from page 1 waits for the next onResume. A removal goes from cancleCollect to the dialog's sure
 * button to doDeleteCollect, and the row leaves the list only when the server answers.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.TutorialAdapter;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.event.FavoriteEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏 */
public class MyFavoriteActivity extends BaseRefreshListFragmentActivity {

    private LoadDialog mLoadDialog;
    /**
     * Set by onEventMainThread and consumed by onResume, so a change made elsewhere reloads the
     * list when this screen returns.
     */
    private boolean isNewCollect;
    private CustomDialog mCollectDialog;
    private List<TutorialListInfo> tutorialList = new ArrayList<TutorialListInfo>();
    private TutorialAdapter mTutorisAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        findToolbar();
        getSupportActionBar().setTitle(getResources().getString(R.string.favorite_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        initView();
        doGetData(0);
        mLoadDialog = new LoadDialog(this);
        mCollectDialog = new CustomDialog(this);
        mCollectDialog.setTip(res.getString(R.string.collect_delete));

        EventBus.getDefault().register(this);
    }

    private void initView() {
        initBlankView(true);
        initListView();
    }

    private void initListView() {
        initListView(R.id.recommend_list);
        mTutorisAdapter = new TutorialAdapter(this, tutorialList);
        mTutorisAdapter.setSpecial(4);
        mListView.setAdapter(mTutorisAdapter);
    }

    /**
     * The dialog is reused, so each call replaces its sure listener and only the latest position
     * is deleted; position must still index tutorialList when the response arrives.
     */
    public void cancleCollect(final int position) {
        mCollectDialog.setSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCollectDialog.dismiss();
                doDeleteCollect(position);
            }
        });
        mCollectDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are cleared and redrawn before the request, so old favorites never show next to
        // the reloaded first page.
        if (isNewCollect) {
            isNewCollect = false;
            page = 1;
            clearData();
            mTutorisAdapter.notifyDataSetChanged();
            doGetData(0);
        }
    }

    public void onEventMainThread(FavoriteEvent fe) {
        if (fe != null) {
            isNewCollect = true;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Uses a fresh params object; the course id is read when the request is built, and the row at
     * the same position is removed on a response, with the blank state once the list is empty.
     */
    private void doDeleteCollect(final int position) {
        mLoadDialog.show();
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://app.cosmetics-shop.example/api/favorite/delete/");
        vrp.addParam("course_id", tutorialList.get(position).getCourse_id());
        StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                mLoadDialog.dismiss();
                tutorialList.remove(position);
                mTutorisAdapter.notifyDataSetChanged();
                if (tutorialList.isEmpty()) {
                    showBlankWhenDataEmpty();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                ToastUtil.show(Utility.getStringByError(error));
            }
        });
        addRequest("MyFavoriteActivity_doDeleteCollect", request);
    }

    /**
     * Sets a link to TutorialCategoryActivity on the blank state, then shows it through
     * getDataFailed as a first-load failure.
     */
    private void showBlankWhenDataEmpty() {
        setBlankIntentText(getResources().getString(R.string.favorite_black_intent), TutorialCategoryActivity.class);
        getDataFailed(getResources().getString(R.string.favorite_black_tips), 0);
    }

    @Override
    public void doGetData(final int type) {
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://app.cosmetics-shop.example/api/course/myfavoritelist/");
        vrp.addParam("page", String.valueOf(page));
        vrp.addParam("count", count);

        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An unusable response on the first load (type 0) means no favorites and shows the
                // blank state; later loads only show the no-data message.
                if (!VolleyRequestParams.isResultUnableData(response)) {
                    getDataSuccess(response, type, false);
                } else {
                    removeLoadMoreStatus(false);
                    if (type == 0) {
                        showBlankWhenDataEmpty();
                    } else {
                        getDataFailed(res.getString(R.string.error_no_data), type);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors clear the load-more state and show the error's own message, or the
                // blank-content string when it has none.
                removeLoadMoreStatus(false);
                getDataFailed(
                        (error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : getResources()
                                .getString(R.string.black_content), type);
            }
        });
        addRequest("MyFavoriteActivity_doGetTutorialListData", request);
    }

    @Override
    protected void clearData() {
        tutorialList.clear();
    }

    @Override
    protected void handleDataSuccess(String json, int type) {
        List<TutorialListInfo> list = PaseJsonUtil.paseRecommentTutorial(json);
        if (list != null && !list.isEmpty()) {
            tutorialList.addAll(list);
            mTutorisAdapter.notifyDataSetChanged();
        }
        // Called even with a null or empty page, so the load-more state is updated either way.
        judgeLoadmoreStae(list);
    }

    /**
     * Left empty; rows are appended only in handleDataSuccess.
     */
    @Override
    protected void handleLoadmoreSuccess(String json) {
    }
}
