/*
 * Shows the paged comments on one source, whose id comes from the intent, and lets the user post a
 * comment or a reply with at most one photo. Page loads go through doGetMoreListData, and the base
 * class's listeners hand parsed pages to handleDataSuccess, which appends them. In doComment, a
 * post with a photo has initUpyunTask upload it first, and its listener then calls
 * doCommentHttpRequest with the image JSON; a post without one is sent at once. handleComment then
 * adds the new comment locally or reloads the list. mParentComment holds the reply target from
 * setParentComment until the request and the local entry use it.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalsaria.cosmetics.adapter.CosmeticCommentAdapter;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreCommentActivity extends BaseRefreshListEmojiFragmentActivity {
    private static final String TAG = "MoreCommentActivity";

    private String sourceId;// 评论对象id
    private String mUserId;// 用户id
    private boolean isLive;// 是否直播

    private UserInfo mUserInfo;
    /**
     * Comment being replied to; null means the next post is top-level and no parent_id is sent.
     */
    private CosmeticComment mParentComment;
    /**
     * Backing list shared with the adapter: page loads append to it, and locally posted comments
     * go in at index 0.
     */
    private List<CosmeticComment> teacherList = new ArrayList<CosmeticComment>();
    private CosmeticCommentAdapter tearchAdapter;
    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_more);
        findToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(res.getString(R.string.more_comment_str));

        FontManager.changeFonts((ViewGroup) findViewById(R.id.main));

        sourceId = getIntent().getStringExtra("source_id");
        mUserId = getIntent().getStringExtra("uid");
        isLive = getIntent().getBooleanExtra("intent_islive", false);
        LogUtil.i(TAG, "mUserId  = " + mUserId);
        initView();

        initEmoji();

        initBlankView(true);

        mLoadDialog = new LoadDialog(this);

        // Paging starts at 2 here, and doRefresh resets it to the same value; type 0 marks the
        // first load.
        page = 2;
        doGetData(0);

        EventBus.getDefault().register(this);
    }

    private void initView() {
        initListView(R.id.search_more_list);
        tearchAdapter = new CosmeticCommentAdapter(this, teacherList);
        tearchAdapter.setUserId(mUserId);
        mListView.setAdapter(tearchAdapter);

        // On each touch-down the keyboard and emoji panel close, and any pending reply is dropped:
        // the text is cleared and the plain comment hint comes back.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyword(mEmojiEditText);
                        mEmojiLayout.setVisibility(View.GONE);
                        if (mParentComment != null) {
                            mParentComment = null;// 回复人为null
                            mEmojiEditText.setText("");
                            mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * position must be a valid index into teacherList, or remove throws; when the last comment is
     * gone, getDataFailed with type 0 shows the no-data message.
     */
    public void refreshCommentDatas(int position) {
        if (tearchAdapter != null) {
            teacherList.remove(position);
            tearchAdapter.notifyDataSetChanged();
        }
        if (teacherList.isEmpty()) {
            getDataFailed(res.getString(R.string.no_data), 0);
        }

    }

    /**
     * Sends type "4" for a live source and "1" otherwise, with the current page and count; type is
     * handed unchanged to the base-class listeners.
     */
    private void doGetMoreListData(final int type) {
        VolleyRequestParams params = VolleyRequestParams.getInstance();
        params.setHost("http://app.cosmetics-shop.example/api/comment/list/");
        params.addParam("source_id", sourceId);
        params.addParam("type", isLive ? "4" : "1");
        params.addParam("page", String.valueOf(page));
        params.addParam("count", String.valueOf(count));
        StringRequest request = new StringRequest(Request.Method.GET, params.getUrl(),
                getResponseListener(type, false, "无更多评论"), getErrorListener(type));
        addRequest(TAG + "_doGetMoreListData", request);
    }

    /**
     * Empty text stops the post with a toast, so a photo alone cannot be sent.
     */
    @Override
    public void doComment() {
        String message = mEmojiEditText.getText().toString();
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(res.getString(R.string.input_comment_hint));
            return;
        }
        hideKeyword(mEmojiEditText);
        mEmojiLayout.setVisibility(View.GONE);
        mLoadDialog.setTip(res.getString(R.string.send_ing));
        // The dialog opens before the branch; the upload failure, the request error and
        // handleCommentRequest each dismiss it.
        mLoadDialog.show();

        if (mPhoto != null) {// 有照片
            initUpyunTask();
        } else {
            doCommentHttpRequest(null);
        }
    }

    @Override
    public void doGetData(int type) {
        doGetMoreListData(type);
    }

    /**
     * Only a logged-in user can set a reply target; a non-null parent opens the keyboard, puts the
     * reply prefix and the parent's nickname in the hint, and focuses the input.
     */
    public void setParentComment(CosmeticComment parent) {
        if (isAlreadyLogined()) {
            this.mParentComment = parent;
            if (mParentComment != null) {
                showKeyword();
                mEmojiEditText.setHint(res.getString(R.string.reply) + mParentComment.getNickname() + ":");
                mEmojiEditText.requestFocus();
            }
        }
    }

    /**
     * Creates a new upload task per post, keyed by the photo's get_data() value, so mPhoto must be
     * non-null, which doComment checks.
     */
    protected void initUpyunTask() {
        upyunTask = new ImageUpyunTask();
        upyunTask.setOnUpyunResultListener(new UpyunResultListener() {

            @Override
            public void reuslt(List<UpyunBean> upyunBeans, EditText editText) {
                // Only the first bean is used; a null or empty result shows a toast and closes the
                // dialog without sending the comment.
                if (upyunBeans != null && !upyunBeans.isEmpty() && upyunBeans.get(0) != null) {
                    String json = upyunBeanToJson(upyunBeans.get(0));
                    LogUtil.w(TAG, "==== 上传图片json ==== " + json);
                    mBean = upyunBeans.get(0);
                    doCommentHttpRequest(json);
                    // The comment request is asynchronous, so the task's images are deleted while
                    // it is still pending.
                    FileUtils.deleteUpyunTaskImages(upyunTask);
                } else {
                    ToastUtil.show(res.getString(R.string.error_upload_image));
                    mLoadDialog.dismiss();
                }
            }
        });
        Map<String, Photo> params = new HashMap<String, Photo>();
        params.put(mPhoto.get_data(), mPhoto);
        upyunTask.execute(params);
    }

    /**
     * Volley calls getParams when it builds the body, so the text and reply target are read at
     * that point, not when the request is queued.
     */
    private void doCommentHttpRequest(final String json) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://app.cosmetics-shop.example/api/comment/add/bucket/ms/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleCommentRequest(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The input is left as it was, so the user can send again.
                ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : res
                        .getString(R.string.error_no_netWord));
                mLoadDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", isLive ? "4" : "1");// 评论类型
                params.put("source_id", sourceId);// 评论对象id
                params.put("comment_content", mEmojiEditText.getText().toString());// 评论内容
                if (mParentComment != null) {
                    params.put("parent_id", mParentComment.getComent_id());
                }
                if (!TextUtils.isEmpty(json)) {
                    params.put("comment_pic", json);
                }
                return params;
            }
        };
        addRequest("CosmeticInfoAcativity_doComment", request);
    }

    /**
     * The dialog closes first so it goes away on every outcome; a JSON parse error is only printed
     * and the input stays.
     */
    private void handleCommentRequest(String response) {
        mLoadDialog.dismiss();
        if (!VolleyRequestParams.isResultUnableData(response)) {
            try {
                handleComment(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(res.getString(R.string.error_comment));
        }
    }

    /**
     * Without cached user info no local entry can be built, so the input is reset and the list
     * reloaded, which doRefresh does only in PULL_FROM_START mode.
     */
    private void handleComment(String response) throws JSONException {
        mUserInfo = UIApplication.getInstance().getUserInfo();
        if (mUserInfo == null) {
            commentSuccess();
            doRefresh();
        } else {
            JSONObject object = new JSONObject(response);
            String commentId = object.optString("comment_id");
            String commentLevel = object.optString("comment_level");
            if (!TextUtils.isEmpty(commentId)) {
                CosmeticComment cd = new CosmeticComment();
                cd.setComent_id(commentId);
                // Add time is in whole seconds: 1234567 ms becomes 1234.
                cd.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
                cd.setComment_content(mEmojiEditText.getText().toString());
                cd.setComent_level(commentLevel);
                if (mParentComment != null) {
                    cd.setParent_comment(mParentComment);
                }

                // One picture entry of four strings: the image host plus the uploaded path, an
                // empty slot, then width and height.
                if (mBean != null) {
                    // 拼装图片信息
                    List<List<String>> pics = new ArrayList<List<String>>();
                    List<String> _pics = new ArrayList<String>();
                    _pics.add("http://img.cosmetics-shop.example" + mBean.getUrl());
                    _pics.add("");
                    _pics.add(mBean.getImage_width());
                    _pics.add(mBean.getImage_height());
                    pics.add(_pics);
                    cd.setComment_pics(pics);
                }

                cd.setFigure(mUserInfo.getAvatar());
                cd.setNickname(mUserInfo.getNickname());
                cd.setUid(mUserInfo.getUid());
                // An empty list means the blank view is showing, so it is hidden and the list
                // shown before the first entry; otherwise the new comment goes on top.
                if (teacherList.isEmpty()) {
                    mBlankLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    teacherList.add(cd);
                } else {
                    teacherList.add(0, cd);
                }
                tearchAdapter.notifyDataSetChanged();
                commentSuccess();
            } else {
                ToastUtil.show(res.getString(R.string.error_comment));
            }
        }
    }

    /**
     * Clearing mBean here keeps a later text-only comment from getting the old picture in its
     * local entry.
     */
    private void commentSuccess() {
        mEmojiEditText.setText("");
        mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
        mParentComment = null;// 回复人为null
        setPhotoEmpty();
        FileUtils.deleteUpyunTaskImages(upyunTask);
        mBean = null;
    }

    /**
     * judgeLoadmoreStae gets the parsed list even when it is null or empty, so the load-more state
     * is updated on an empty page too.
     */
    @Override
    protected void handleDataSuccess(String json, int type) {
        List<CosmeticComment> temps = PaseJsonUtil.paseMoreCosmeticComment(json);
        if (temps != null && !temps.isEmpty()) {
            teacherList.addAll(temps);
            tearchAdapter.notifyDataSetChanged();
        }
        judgeLoadmoreStae(temps);
    }

    @Override
    protected void handleLoadmoreSuccess(String json) {
        handleDataSuccess(json, 1);
    }

    @Override
    protected void clearData() {
        teacherList.clear();
    }

    /**
     * page goes back to 2 and the request uses type 3.
     */
    @Override
    public void doRefresh() {
        if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            LogUtil.w(TAG, "--- onRefresh ---");
            page = 2;
            doGetData(3);
        }
    }

    /**
     * Receives every posted object; only ImageDelEvent restores the placeholder icon and clears
     * the photo, and instanceof also rejects null.
     */
    public void onEventMainThread(Object obj) {
        if (obj != null && obj instanceof ImageDelEvent) {
            mPhotoImageView.setImageResource(R.drawable.icon_photo_discuss);
            setPhotoEmpty();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
