/*
 * Displays one activity's detail screen: a header with its title, author and date, then image rows
 * and a paged comment list, all held in itemList behind CommentAdapter. A comment box can post a
 * new comment or a reply. Loading starts in onCreate with presenter.refresh. Once the header
 * arrives, onHeadLoaded puts the image rows first, fills the header views and only then asks for
 * comments, which onCommentsLoaded appends. Sending checks the input, uploads an attached photo
 * first if there is one, and posts through ApiService. A successful post is inserted locally by
 * appendComment, and otherwise onPullRefresh is called. replyTo, upyunInfo and commentCount carry
 * state between these steps, and resetInput clears the first two.
 */
package com.jalsaria.cosmetics.discover;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseRecycleEmojiFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.LoadCallback;
import com.jalsaria.cosmetics.adapter.CommentAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.presenter.CommentPresenter;
import com.jalsaria.cosmetics.presenter.IRefresh;
import com.jalsaria.cosmetics.dao.ActiveDataMapper;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.util.DateUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ActiveHeadEntity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 发现-活动详情页
 */
public class DiscoverActiveInfoActivity extends BaseRecycleEmojiFragmentActivity implements LoadCallback<ActiveHeadEntity,
        List<CosmeticComment>>, IRefresh, EmojiconsFragment.OnEmojiconSendClickListener {

    private List<ActiveInfoEntity> itemList = new ArrayList<>();

    private View headerView2;

    private TextView titleView;
    private TextView descView;
    private TextView nameView;
    private TextView timeView;
    private ImageView avatarView;
    private ImageView vstarView;

    private View tenView;

    private CommentAdapter adapter;

    private String activeId;
    private int tapCount;
    private long firstTapTime;
    private long secondTapTime;
    private ActiveHeadEntity activeHead;
    private String commentCount;
    private UserInfo userInfo;

    private CommentPresenter<ActiveHeadEntity, List<CosmeticComment>> presenter;

    private LoadingDialog loadingDialog;
    private CosmeticComment replyTo;

    private int scrollPosition = -1;

    private ShareConfig shareConfig;
    private ShareHelper2 shareHelper;

    @Override
    public void onDataLoaded(int pageIndex, List<CosmeticComment> data) {
        onCommentsLoaded(pageIndex, (List) data);
    }

    @Override
    public void onHeaderLoaded(int pageIndex, ActiveHeadEntity data) {
        onHeadLoaded(pageIndex, (ActiveHeadEntity) data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.right_action:
                // The share helper is built once, on the first tap after onHeadLoaded has set
                // shareConfig; before the header arrives the tap does nothing. Its page is the
                // activity id plus .html, for example 42.html.
                if (shareHelper == null && shareConfig != null) {
                    shareHelper = new ShareHelper2.Builder()
                            .setActivity(this)
                            .setShareConfig(shareConfig)
                            .setPath("/activity/")
                            .setPage(activeId +".html")
                            .setIncludeLink(true)
                            .build();
                }
                if (shareHelper != null) {
                    shareHelper.show(findViewById(R.id.main));
                }
                break;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_info);
        setTitleText(resources.getString(R.string.title_active_info));

        DoubleTapListener listener = new DoubleTapListener();
        // Two taps on the root view within a second scroll the list back to the top.
        rootView.setOnTouchListener(listener);

        activeId = getIntent().getStringExtra("active_id");

        presenter = new CommentPresenter<>(this);

        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);
        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        createLoadMoreListener();

        initHeaderViews();

        adapter = new CommentAdapter(this, itemList);
        setupRecyclerView(new LinearLayoutManager(this));
        // headerView2 is inflated by initHeaderViews above, so that call must stay before this
        // line.
        listAdapter.addHeaderView(headerView2);

        loadingDialog = new LoadingDialog(this);

        subscribeEvents();

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list hides the input panels and drops a pending reply target.
                // Returning false leaves the event unconsumed, so the list still scrolls.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideInputPanels();
                    if (replyTo != null) {
                        resetInput();
                    }
                }
                return false;
            }
        });

        loadData(0);
    }

    private void initHeaderViews() {
        headerView2 = LayoutInflater.from(this).inflate(R.layout.header_active_info_layout, null);

        titleView = ViewFinder.find(headerView2, R.id.head_title);
        descView = ViewFinder.find(headerView2, R.id.head_desc);
        nameView = ViewFinder.find(headerView2, R.id.head_name);
        timeView = ViewFinder.find(headerView2, R.id.head_time);
        avatarView = ViewFinder.find(headerView2, R.id.head_image);
        vstarView = ViewFinder.find(headerView2, R.id.head_vstar);

        tenView = ViewFinder.find(headerView2, R.id.ten_view);
    }

    @Override
    public void onEmojiconSendClicked() {
        findBlankViewStub();
    }

    @Override
    public void findBlankViewStub() {
        // Empty text is refused with a hint toast, even when a photo is attached.
        if (TextUtils.isEmpty(inputEdit.getText().toString())) {
            ToastUtil.show(resources.getString(R.string.input_comment_hint));
        } else {
            hideKeyword(inputEdit);
            emojiPanel.setVisibility(View.GONE);
            // 显示loading
            loadingDialog.setMessage(resources.getString(R.string.send_ing));
            loadingDialog.show();
            // With a photo, the upload runs first and its callback posts the comment with the
            // image JSON. Without one, the comment is posted directly.
            if (photo != null) {
                loadPhotoFromPath();
            } else {
                postComment(null);
            }
        }
    }

    protected void loadPhotoFromPath() {
        // The uploader and its callback are created once and reused for every later upload from
        // this screen.
        if (imageTask == null) {
            imageTask = new ImageUploader();
            imageTask.setCallback(new UploadCallback() {
                @Override
                public void onUploadFinished(List<UpyunBean> onUploaded, List<String> filePaths) {
                    // An empty filePaths list counts as success, and only the first uploaded image
                    // is posted. In any other case the dialog closes and an upload error is shown.
                    if (filePaths.isEmpty()) {
                        String json = toJson(onUploaded.get(0));
                        Logger.debug("ActiveInfoActivity", "==== 上传图片json ==== " + json);
                        // Kept so appendComment can add the picture to the locally inserted
                        // comment.
                        upyunInfo = onUploaded.get(0);

                        postComment(json);
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.show(resources.getString(R.string.error_upload_image));
                    }
                }
            });
        }
        imageTask.upload(photo);
    }

    public void replyTo(CosmeticComment cosmeticComment) {
        if (checkLogin()) {
            replyTo = cosmeticComment;
            // A null comment leaves the panel closed, though replyTo is still set to null.
            if (replyTo != null) {
                showInputPanel();
                inputEdit.setHint(resources.getString(R.string.reply) + replyTo.getNickname() + ":");
                inputEdit.requestFocus();
            }
        }
    }

    private CommonEntity appendComment(CommonEntity result) {
        // A null response or an empty comment id makes this return null, which tells handleComment
        // to refresh instead of inserting locally.
        String id = result == null ? null : result.getComment_id();
        String level = result == null ? null : result.getComment_level();
        CommonEntity res = null;
        if (!TextUtils.isEmpty(id)) {
            CosmeticComment c = new CosmeticComment();
            c.setComent_id(id);
            // The time is in whole seconds, so 12345678 ms becomes "12345".
            c.setAdd_time("" + System.currentTimeMillis() / 1000);

            c.setComment_content(inputEdit.getText().toString());
            c.setComent_level(level);

            if (replyTo != null) {
                c.setParent_comment(replyTo);
            }

            if (upyunInfo != null) {
                // Each picture is a list of four strings: the full URL, an empty entry, the width,
                // then the height.
                List<List<String>> pics = new ArrayList<>();
                List<String> items = new ArrayList<>();
                items.add("http://img.cdn.example" + upyunInfo.getUrl());
                items.add("");
                items.add(upyunInfo.getImage_width());
                items.add(upyunInfo.getImage_height());
                pics.add(items);

                c.setComment_pics(pics);
            }
            // userInfo must already be set, which handleComment does just before calling here.
            // Role "2" maps to 1 and every other role to 0.
            c.setIs_teacher("2".equals(userInfo.getRole()) ? 1 : 0);
            c.setFigure(userInfo.getAvatar());
            c.setNickname(userInfo.getNickname());
            c.setUid(userInfo.getUid());

            // A missing count becomes "1", and otherwise it is incremented, so "4" becomes "5".
            // The header entity and the adapter get the same value.
            commentCount = StringUtil.isEmpty(commentCount) ? String.valueOf(1) : String.valueOf(Integer.parseInt(commentCount) + 1);
            activeHead.setCmt_count(commentCount);
            adapter.setCommentCount(commentCount);

            if (itemList.size() > 0) {
                // The previous last row stops flagging an empty comment list now that a comment
                // exists.
                itemList.get(itemList.size() - 1).setIsEmptyComemtn(false);
            }

            ActiveInfoEntity entity = new ActiveInfoEntity();
            entity.setComment(c);
            entity.setDataType(2);

            // A null image list gives 0. With three images, the new comment goes to index 3.
            int pos = (activeHead.getImg_list() != null) ? activeHead.getImg_list().size() : 0;
            // The comment goes first among the comments, right after the image rows.
            itemList.add(pos, entity);

            res = result;
        }
        return res;
    }

    private void resetInput() {
        inputEdit.setText("");
        inputEdit.setHint(resources.getString(R.string.input_comment_hint));
        // Clearing replyTo and upyunInfo keeps the next send from becoming a reply or reusing the
        // last uploaded picture.
        replyTo = null;

        clearPhoto();
        upyunInfo = null;
    }

    private void subscribeEvents() {
        // Every bus event is forwarded, but onEventMainThread acts only on ImageDelEvent, which
        // resets the photo button and drops the attached photo.
        registerSubscription(RxBus.getInstance().toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        onEventMainThread(o);
                    }
                }));
    }

    public void onEventMainThread(Object object) {
        if (null != object && object instanceof ImageDelEvent) {
            photoButton.setImageResource(R.drawable.icon_photo_discuss);
            clearPhoto();
        }
    }

    private void postComment(String upyunJson) {
        ApiService api = new ApiService();
        String replyId = replyTo != null ? replyTo.getComent_id() : "";
        upyunJson = !TextUtils.isEmpty(upyunJson) ? upyunJson : "";

        Observable<CommonEntity> observable;
        // No reply target, or one with an empty id, posts a new comment. Otherwise the text is
        // sent as a reply to that id.
        if (TextUtils.isEmpty(replyId)) {
            observable = api.addComment("3", activeId, inputEdit.getText().toString(), upyunJson);
        } else {
            observable = api.replyComment("3", activeId, inputEdit.getText().toString(), replyId, upyunJson);
        }

        registerSubscription(observable.subscribe(new Action1<CommonEntity>() {
            @Override
            public void call(CommonEntity commonEntity) {
                handleComment(commonEntity);
            }

            private void handleComment(CommonEntity commentId) {
                // userInfo is read again here because appendComment uses the current user's role,
                // avatar, nickname and uid.
                userInfo = UIApplication.getInstance().getUserInfo();
                CommonEntity result = appendComment(commentId);
                // When the comment could not be inserted locally, the list is refreshed and an
                // error is shown. The dialog, input and adapter are handled the same way in both
                // cases.
                if (result == null) {
                    onPullRefresh();
                    ToastUtil.show(resources.getString(R.string.error_comment));
                }
                loadingDialog.dismiss();
                resetInput();
                adapter.notifyDataChanged();

                // onHeadLoaded set scrollPosition to the list size once the image rows were in, so
                // the view jumps there after posting. It stays -1 until the header has loaded.
                if (scrollPosition != -1) {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            }

        }, new Action1() {
            @Override
            public void call(Object o) {
                handleError((Throwable) o);
            }

            public void handleError(Throwable error) {
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(error));
            }
        }));
    }

    private void loadComments(int pageIndex) {
        presenter.loadList(pageIndex);
    }

    @Override
    public void loadData(int pageIndex) {
        presenter.refresh(pageIndex);
    }

    private void bindHeader() {
        if (activeHead != null) {
            titleView.setText(activeHead.getActivity_title());
            descView.setText(activeHead.getIntro());
            nameView.setText(activeHead.getNickname());
            timeView.setText(DateUtil.format("yy-MM-dd", activeHead.getAdd_time()));
            ImageLoader2.load(this, activeHead.getAvatar(), "!appsharesmall", avatarView);

            commentCount = activeHead.getCmt_count();
            adapter.setCommentCount(commentCount);

            // Only a value of 0 hides the badge, and nothing here shows it again.
            if (activeHead.getIs_signed() == 0) {
                vstarView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void resetPaging() {
        itemList.clear();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    public void loadNextPage() {
        // The comment request reads the pageIndex field, so it is advanced first. The argument 1
        // only tells onCommentsLoaded that this is not the first page.
        pageIndex ++;
        loadComments(1);
    }

    @Override
    public Observable<List<CosmeticComment>> createDataObservable(int pageIndex) {
        return new ApiService().getComments(activeId, "3", String.valueOf(this.pageIndex), pageSize);
    }

    @Override
    public Observable<ActiveHeadEntity> createHeaderObservable(int pageIndex) {
        return new ApiService().getActiveHead(activeId);
    }

    public void onCommentsLoaded(int pageIndex, List<CosmeticComment> data) {
        // The boolean is true only for the first page, which onHeadLoaded requests with 0.
        List<ActiveInfoEntity> commentList = ActiveDataMapper.buildComments(data, (pageIndex == 0));
        if (commentList != null && !commentList.isEmpty()) {
            itemList.addAll(commentList);
        }
        onListLoaded(data);
        onPageLoaded(itemList, commentList);
    }

    @Override
    public void onDataError(int pageIndex, Throwable error) {
        onLoadError(pageIndex, error);
    }

    public void onHeadLoaded(int pageIndex, ActiveHeadEntity data) {
        handleLoadResult(pageIndex);

        this.activeHead = data;
        shareConfig = ActiveDataMapper.buildShareConfig(activeHead);
        // A missing or "0" count marks the comment list as empty when the image rows are built.
        boolean isEmpty = TextUtils.isEmpty(activeHead.getCmt_count()) || Integer.parseInt(activeHead.getCmt_count()) == 0;

        List<ActiveInfoEntity> result = ActiveDataMapper.buildImageItems(activeHead.getImg_list(),
                isEmpty);

        // Image rows end up before any comments already in the list, and scrollPosition records
        // where the list ends after they are added. When the mapper returns null, the ten view is
        // shown instead.
        if (result != null) {
            if (!itemList.isEmpty()) {
                itemList.addAll(0, result);
            } else {
                itemList.addAll(result);
            }
            scrollPosition = itemList.size();

            setLoadingVisibility(View.GONE);
        } else {
            setLoadingVisibility(View.VISIBLE);
        }

        bindHeader();
        onPageLoaded(itemList, result);
        // Comments are requested only after the header, so their first page follows the image
        // rows.
        loadComments(0);
    }

    @Override
    public void onHeaderError(int pageIndex, Throwable error) {
        // A header failure shows the blank error view, and no comments are requested.
        showBlankError(ErrorMessages.getMessage(error), pageIndex);
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        registerSubscription(subscription);
    }

    private void setLoadingVisibility(final int visibility) {
        // The visibility change is posted to the UI thread whatever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tenView.setVisibility(visibility);
            }
        });
    }

    /**
     * Counts ACTION_DOWN events in pairs: two downs less than 1000 ms apart scroll to the top, as
     * with taps at 0 and 800 ms. The counter resets after every second tap, so taps at 0 and 1500
     * ms do nothing and the next tap starts a new pair. Returning true consumes every touch on the
     * root view.
     */
    class DoubleTapListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tapCount ++;
                if (tapCount == 1) {
                    firstTapTime = System.currentTimeMillis();
                } else if (tapCount == 2) {
                    secondTapTime = System.currentTimeMillis();
                    if (secondTapTime - firstTapTime < 1000) {
                        recyclerView.scrollToPosition(0);
                    }
                    tapCount = 0;
                    firstTapTime = 0;
                    secondTapTime = 0;
                }
            }
            return true;
        }
    }
}
