/*
 * Shows one makeup post with the post itself in a list header and its comments in the paged list
 * below, and lets the user delete their own post, praise it, and post comments or replies.
 * onCreate fetches the post detail; parseResponse fills the header, the praise avatars and the
 * first batch of comments from that response, while onLoadMore pulls further pages through
 * loadComments and handleResponse. commentList and praiseList are the same list objects the two
 * adapters hold, so they are changed in place and then notified. replyTarget, set by
 * setReplyTarget, is read when a comment is sent and when the local copy is added. Deleting posts
 * a MakeUpEvent with code 1 and praising one with code 2, both carrying the caller's list
 * position.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.action.LikeAnimator;
import com.jalsaria.cosmetics.action.PraiseManager;
import com.jalsaria.cosmetics.adapter.CommentAdapter;
import com.jalsaria.cosmetics.adapter.PraiseAdapter;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.CommentData;
import com.jalsaria.cosmetics.entity.CommentInfo;
import com.jalsaria.cosmetics.entity.CommentPraise;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MakeUpEvent;
import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CosmeticCommentActivity extends BaseEmojiFragmentActivity implements
        View.OnClickListener, PraiseManager.PraiseListener {

    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    private View headerView;
    private ImageView commentImage;
    private ImageView userAvatar;
    private ImageView praiseImage;
    private TextView userNameView;
    private TextView contentView;
    private TextView timeView;
    private TextView deleteView;
    private TextView praiseCountView;
    private UnScrollGridView praiseGrid;

    /**
     * Shared with commentAdapter and never reassigned; data is added or cleared in place and the
     * adapter notified.
     */
    private List<CommentData> commentList;
    private CommentAdapter commentAdapter;

    /**
     * Shared with praiseAdapter in the header grid, under the same in-place rule as commentList.
     */
    private List<CommentPraise> praiseList;
    private PraiseAdapter praiseAdapter;

    private String makeupId;
    /**
     * -1 when the intent carries no position; praise events are skipped in that case, but the
     * delete event is posted with it anyway.
     */
    private int makeupPosition;

    private CommentInfo commentInfo;

    /**
     * Comment being replied to, or null for a top-level comment; supplies parent_id when sending
     * and is reset to null after a successful post.
     */
    private CommentData replyTarget;

    /**
     * Refreshed before each local insert; null means no logged-in user, and the screen then
     * refetches instead of adding a local entry.
     */
    private UserInfo currentUser;

    /**
     * Set in onDestroy so that dismissLoading, called from late network callbacks, leaves the
     * dialog alone.
     */
    private boolean destroyed;

    /**
     * Lists are created here, before onCreate, so initViews2 and initHeader can hand them to the
     * adapters.
     */
    public CosmeticCommentActivity() {
        super();
        praiseList = new ArrayList<CommentPraise>();
        commentList = new ArrayList<CommentData>();
        destroyed = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_comment);
        ViewUtils.initLayout((LinearLayout) findViewById(R.id.main), this);

        makeupId = getIntent().getStringExtra("intent_makeup_id");
        // Defaults to -1 when the extra is absent.
        makeupPosition = getIntent().getIntExtra("intent_makeup_position", -1);
        Logger.d("CosmeticCommentActivity", "--- makeup_id --- " + makeupId);
        initViews2();
        initViews();
        initBlankView();
        extraLayout.setVisibility(View.GONE);
        // Passes page 0, so showResult gets false as its third argument; the server page comes
        // from pageIndex, not from this value.
        requestData(0);

        loadingDialog = new LoadingDialog(this);

        confirmDialog = new ConfirmDialog(this, "确定要删除该妆容?");
        confirmDialog.setCancelListener(cancelListener);
        confirmDialog.setConfirmListener(confirmListener);

        currentUser = UIApplication.getInstance().getUserInfo();
    }

    private void initViews2() {

        initHeader();

        initTitleBar("妆容", false, null, R.id.head_title, 0);

        listView = (LoadMoreListView) findViewById(R.id.comment_listview);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);

        // The header is added before setAdapter because ListView on older platform versions
        // rejects header views added after an adapter is set.
        listView.addHeaderView(headerView);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(true);
        // This activity serves as both load and refresh listener, which routes to onLoadMore and
        // onRefresh.
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);

        commentAdapter = new CommentAdapter(this, commentList);
        listView.setAdapter(commentAdapter);
    }

    private void initHeader() {
        headerView = LayoutInflater.from(this).inflate(
                R.layout.header_cosmetic_comment, null);
        ViewUtils.initLayout(
                (LinearLayout) headerView.findViewById(R.id.header_main), this);

        commentImage = (ImageView) headerView
                .findViewById(R.id.comment_image);
        userAvatar = (ImageView) headerView
                .findViewById(R.id.comment_user_img);
        praiseImage = (ImageView) headerView
                .findViewById(R.id.comment_praise_image);
        userNameView = (TextView) headerView
                .findViewById(R.id.comment_user_name);
        timeView = (TextView) headerView.findViewById(R.id.comment_user_time);
        contentView = (TextView) headerView.findViewById(R.id.comment_content);
        deleteView = (TextView) headerView.findViewById(R.id.comment_del);
        praiseCountView = (TextView) headerView
                .findViewById(R.id.comment_praise_num);
        praiseGrid = (UnScrollGridView) headerView
                .findViewById(R.id.comment_grid);

        praiseAdapter = new PraiseAdapter(this, praiseList);
        praiseGrid.setAdapter(praiseAdapter);
    }

    /**
     * A non-null target changes the input hint to "reply to <nickname>"; a null target keeps
     * whatever hint is showing. The emoji panel is hidden so that opening the input shows the
     * keyboard alone.
     */
    public void setReplyTarget(CommentData target) {
        replyTarget = target;

        if (replyTarget != null) {
            emojiEditText.setHint("回复 " + replyTarget.getNickname() + ":");
        }

        if (emojiLayout.isShown()) {
            emojiLayout.setVisibility(View.GONE);
        }

        openInput();
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmDialog.dismiss();
        }
    };
    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteMakeup();
        }
    };

    /**
     * On success, posts MakeUpEvent(makeupPosition, 1) and closes the screen; on failure, shows
     * the server message or a default and stays open.
     */
    private void deleteMakeup() {
        loadingDialog.show();
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/makeup/delete/");
        client.addParam("makeup_id", makeupId);

        StringRequest request = new StringRequest(client.build(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();

                        EventBus.getDefault().post(
                                new MakeUpEvent(makeupPosition, 1));
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                String errorMsg = "网络不给力";
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    errorMsg = error.getErrMsg();
                }
                ToastUtils.show(errorMsg);
            }
        });
        request.setTag("CosmeticCommentActivity_doDeleteMakeup");
        requestList.add(request);
        RequestManager.getInstance().add(request);
    }

    @Override
    public void requestData(final int page) {
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/makeup/detail/");
        client.addParam("page", String.valueOf(pageIndex));
        client.addParam("count", pageSize);
        client.addParam("makeup_id", makeupId);
        StringRequest request = new StringRequest(client.build(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The first-load spinner is hidden on both success and failure of this
                        // request.
                        loadingLayout.setVisibility(View.GONE);

                        // ApiClient.isError decides between the normal path and the blank view; on
                        // failure, load-more is also marked finished.
                        if (!ApiClient.isError(response)) {
                            showResult(response, page,
                                    page == 1);
                        } else {
                            showBlank("数据获取失败", page);
                            updateLoadMoreState(true);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingLayout.setVisibility(View.GONE);
                String errorMsg = "网络不给力";
                // Falls back to the default network message when the error is null or has an empty
                // message.
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    errorMsg = error.getErrMsg();
                }
                showBlank(errorMsg, page);
            }
        });

        request.setTag("CosmeticCommentActivity_doGetData");
        requestList.add(request);
        RequestManager.getInstance().add(request);
    }

    /**
     * Fetches one page of comments of type "2" for this post. It is only called from onLoadMore
     * with 1, so showResult always gets true here. Unlike requestData, it leaves loadingLayout
     * alone.
     */
    public void loadComments(final int page) {
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/comment/list/");
        client.addParam("page", String.valueOf(pageIndex));
        client.addParam("count", pageSize);
        client.addParam("source_id", makeupId);
        client.addParam("type", "2");

        StringRequest request = new StringRequest(client.build(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!ApiClient.isError(response)) {
                            showResult(response, page,
                                    page == 1);
                        } else {
                            showBlank("数据获取失败", page);
                            updateLoadMoreState(true);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = "网络不给力";
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    errorMsg = error.getErrMsg();
                }
                showBlank(errorMsg, page);
            }
        });
        request.setTag("CosmeticCommentActivity_doLoadmore");
        requestList.add(request);
        RequestManager.getInstance().add(request);
    }

    /**
     * Shows only the first image of the first picture group. The praise icon reflects is_praise ==
     * 1, and the delete link is visible only when the post's uid equals the logged-in user's uid.
     * Click listeners are attached even when commentInfo is null.
     */
    private void bindHeader() {
        if (commentInfo != null) {
            UIApplication.imageLoader
                    .display(commentInfo.getMakeup_pics().get(0).get(0),
                            commentImage,
                            UIApplication.makeupPlaceholder);
            UIApplication.imageLoader.display(commentInfo.getAvatar(),
                    userAvatar, UIApplication.avatarPlaceholder);
            userNameView.setText(commentInfo.getNickname());
            contentView.setText(commentInfo.getMakeup_content());
            timeView.setText(DateUtils.formatTime(commentInfo.getAdd_time()));
            praiseCountView.setText(commentInfo.getPraise_count() + "人赞");
            if (commentInfo.getIs_praise() == 1) {
                praiseImage.setImageResource(R.drawable.comment_like_p);
            } else {
                praiseImage.setImageResource(R.drawable.comment_like_n);
            }

            if (currentUser != null
                    && commentInfo.getUid().equals(currentUser.getUid())) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }

        deleteView.setOnClickListener(this);
        praiseImage.setOnClickListener(this);
    }

    @Override
    protected void parseResponse(String response, int type) {
        // commentInfo is replaced on each detail response, but both lists are only appended to;
        // clearData is the only place they are emptied.
        commentInfo = JsonParser.parseCommentInfo(response);
        bindHeader();
        if (commentInfo != null && commentInfo.getPraise_list() != null
                && !commentInfo.getPraise_list().isEmpty()) {
            praiseList.addAll(commentInfo.getPraise_list());
            praiseAdapter.notifyDataSetChanged();
        }

        if (commentInfo != null && commentInfo.getComment_list() != null
                && !commentInfo.getComment_list().isEmpty()) {
            commentList.addAll(commentInfo.getComment_list());
            commentAdapter.notifyDataSetChanged();

            // A batch of fewer than 10 comments ends paging: 7 comments calls
            // updateLoadMoreState(true), while exactly 10 calls it with false and keeps loading.
            // An empty or missing list also ends paging.
            if (commentInfo.getComment_list().size() < 10) {
                updateLoadMoreState(true);
            } else {
                updateLoadMoreState(false);
            }
        } else {
            updateLoadMoreState(true);
        }
    }

    @Override
    protected void handleResponse(String response) {
        // Appends one page of comments, using the same 10-item end-of-paging rule as
        // parseResponse.
        List<CommentData> comments = JsonParser.parseCommentList(response);
        if (comments != null && !comments.isEmpty()) {
            commentList.addAll(comments);
            commentAdapter.notifyDataSetChanged();

            if (comments.size() < 10) {
                updateLoadMoreState(true);
            } else {
                updateLoadMoreState(false);
            }
        } else {
            updateLoadMoreState(true);
        }
    }

    @Override
    protected void clearData() {
        praiseList.clear();
        commentList.clear();
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and reloads the whole detail, header and praise list included,
        // rather than just the comments.
        pageIndex = 1;
        requestData(3);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the request because loadComments sends pageIndex; after a
        // refresh, the first load-more asks for page 2.
        pageIndex++;
        loadComments(1);
    }

    @Override
    public void sendContent() {
        // The text is captured in a final local so getParams can read it. An empty input shows a
        // toast and sends nothing.
        final String content = emojiEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入讨论内容");
            return;
        }

        hideKeyword(emojiEditText);

        emojiLayout.setVisibility(View.GONE);
        loadingDialog.show();

        // Method 1 is POST in Volley. getParams runs when Volley builds the request body, so
        // replyTarget is read at that time and not when sendContent returns.
        StringRequest request = new StringRequest(
                1,
                "http://app.example/api/comment/add/bucket/ms/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleCommentResult(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                String errorMsg = "网络不给力";
                if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
                    errorMsg = error.getErrMsg();
                }
                ToastUtils.show(errorMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "2");
                params.put("source_id", makeupId);
                params.put("comment_content", content);
                if (replyTarget != null) {
                    params.put("parent_id", replyTarget.getComent_id());
                }
                return params;
            }
        };
        request.setTag("CosmeticCommentActivity_doComment");
        requestList.add(request);
        RequestManager.getInstance().add(request);
    }

    /**
     * The loading dialog is dismissed before parsing. A JSON error only prints its stack trace,
     * leaving the input text as it was.
     */
    private void handleCommentResult(String response) {
        dismissLoading();
        if (!ApiClient.isError(response)) {
            try {
                addCommentToList(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            ToastUtils.show("评论失败");
        }
    }

    /**
     * Adds the posted comment locally instead of refetching, using the comment_id from the
     * response, the current time in seconds and the logged-in user's avatar, nickname and uid.
     * Without a logged-in user, it falls back to a full refresh.
     */
    private void addCommentToList(String response) throws JSONException {
        currentUser = UIApplication.getInstance().getUserInfo();
        if (currentUser == null) {
            onRefresh();
            return;
        }
        JSONObject obj = new JSONObject(response);
        String comment_id = obj.optString("comment_id");
        if (!TextUtils.isEmpty(comment_id)) {
            CommentData data = new CommentData();
            data.setComent_id(comment_id);
            data.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
            // The input is cleared only further down, so this still reads the text that was just
            // sent.
            data.setComment_content(emojiEditText.getText().toString());
            if (replyTarget != null) {
                data.setParent_comment(replyTarget);
            }
            data.setFigure(currentUser.getAvatar());
            data.setNickname(currentUser.getNickname());
            data.setUid(currentUser.getUid());

            // New comments go to the top of the list; on an empty list, index 0 and append land in
            // the same place.
            if (commentList.isEmpty()) {
                commentList.add(data);
            } else {
                commentList.add(0, data);
            }
            commentAdapter.notifyDataSetChanged();
            emojiEditText.setText("");
            emojiEditText.setHint("请输入讨论内容");
            replyTarget = null;
            // Scrolls to the first row after the header views, which is the comment just inserted.
            listView.setSelection(listView.getHeaderViewsCount());
        } else {
            ToastUtils.show("评论失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comment_del:
                confirmDialog.show();
                break;
            case R.id.comment_praise_image:
                if (commentInfo != null && commentInfo.getIs_praise() == 0) {
                    if (isLoggedIn()) {
                        // is_praise is set before the request goes out, so further taps fail the
                        // == 0 check and cannot send a second praise.
                        commentInfo.setIs_praise(1);

                        new LikeAnimator(praiseImage,
                                R.drawable.comment_like_p).play();

                        PraiseManager manager = PraiseManager.getInstance();
                        manager.praise("2", makeupId);
                        manager.setListener(this);

                    }

                }
                break;
        }
    }

    /**
     * Mirrors a successful praise locally by appending the user's avatar entry and bumping the
     * count; for example, a count of "12" becomes "13". A null user triggers a refresh instead.
     */
    private void addPraise() {

        currentUser = UIApplication.getInstance().getUserInfo();
        if (currentUser == null) {
            onRefresh();
            return;
        }

        CommentPraise praise = new CommentPraise();
        praise.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
        praise.setAvatar(currentUser.getAvatar());
        praise.setNickname(currentUser.getNickname());
        praise.setSource_id(makeupId);
        praise.setUid(currentUser.getUid());

        praiseList.add(praise);
        praiseAdapter.notifyDataSetChanged();

        if (commentInfo != null) {
            // getPraise_count is a String, so it is parsed, incremented and written back as text.
            int count = Integer.parseInt(commentInfo.getPraise_count());
            count++;
            commentInfo.setPraise_count(String.valueOf(count));
            praiseCountView.setText(commentInfo.getPraise_count() + "人赞");
        }

    }

    private void dismissLoading() {
        if (!destroyed) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        loadingDialog.dismiss();
        System.gc();
    }

    // Called by PraiseManager once the praise request has succeeded
    @Override
    public void loadPhotoPreview() {
        // The list event is posted only when a valid position came with the intent; the local
        // praise entry is added either way.
        if (makeupPosition != -1) {
            EventBus.getDefault().post(new MakeUpEvent(makeupPosition, 2));
        }
        addPraise();
    }

}
