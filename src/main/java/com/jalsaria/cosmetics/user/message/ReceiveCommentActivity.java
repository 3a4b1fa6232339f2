/*
 * Shows the paged list of comments the user has received and lets the user answer one of them from
 * an input panel with emoji support. A ListLoader is built with this activity as its callback:
 * this activity supplies createObservable and onSubscribe, and receives onPageLoaded or
 * onRequestError. The comments list is the one instance the adapter reads. appendComments adds
 * pages to it, clearData empties it, and removeComment drops single entries, including those named
 * by delete events from RxBus. replyTo must run before a send, because findBlankViewStub builds
 * its request from the stored replyComment.
 */
package com.jalsaria.cosmetics.user.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.BaseRecycleEmojiFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.DataCallback;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.CommentAdapter4;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.presenter.FavoriteView;
import com.jalsaria.cosmetics.presenter.ListLoader;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.event.DelCommentEvent;
import com.jalsaria.cosmetics.view.decoration.DividerDecoration;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 收到的评论
 */
public class ReceiveCommentActivity extends BaseRecycleEmojiFragmentActivity implements
        DataCallback<List<ReceiveComment>>, FavoriteView, EmojiconsFragment.OnEmojiconSendClickListener {

    private CommentAdapter4 adapter;
    private ListLoader<List<ReceiveComment>> presenter;
    /**
     * The same instance is handed to the adapter in initViews, so adding to or removing from it
     * changes what the adapter shows once the adapter is notified.
     */
    private List<ReceiveComment> comments = new ArrayList<>();
    /**
     * Read from the launching intent; it is null when the extra is absent, and it is passed
     * unchanged into every list request.
     */
    private String categoryId;
    /**
     * Hidden at start and shown only while a reply is being typed; a touch on the list, or a
     * finished send, hides it again.
     */
    private LinearLayout bottomEmojiLayout;
    private ImageView emojiPhotoButton;

    /**
     * Set by replyTo and read by findBlankViewStub to choose between a reply to a comment and a
     * new comment on its source.
     */
    private ReceiveComment replyComment; // 回复的评论
    private LoadingDialog loadingDialog;

    /**
     * 删除评论
     */
    public void removeComment(int index) {
        // The list changes only when the adapter exists, but the empty check below runs either
        // way; index must be a valid position, since List.remove throws otherwise.
        if (adapter != null) {
            comments.remove(index);
            adapter.notifyDataSetChanged();
        }
        // Removing the last remaining comment switches the screen to the no-data message.
        if (comments.isEmpty()) {
            showBlankError(resources.getString(R.string.no_data), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_activity_receive_comment);

        setTitleText(resources.getString(R.string.title_msg_comment));
        // Read before initViews, because initViews already asks for the first page, and that
        // request uses this id.
        categoryId = getIntent().getStringExtra("intent_category_id");

        presenter = new ListLoader<List<ReceiveComment>>(this);

        // initViews asks for page 0, so that load starts before the load-more listener, the
        // progress view and the loading dialog are set up on the following lines.
        initViews();
        createLoadMoreListener();

        setRefreshOnBlankClick(true);
        bindProgressView(R.id.loading_layout);
        loadingDialog = new LoadingDialog(this);

        subscribeEvents();// 订阅事件
    }

    private void initViews() {
        bottomEmojiLayout = (LinearLayout)findViewById(R.id.bottom_emoji_layout);
        emojiPhotoButton = (ImageView) findViewById(R.id.emoji_photo_imagebutton);
        // The emoji bar appears only through replyTo; no code in this class makes the photo button
        // visible again.
        bottomEmojiLayout.setVisibility(View.GONE);
        emojiPhotoButton.setVisibility(View.GONE);

        bindViews(R.id.ptr_parent_layout, R.id.ptr_recycle_view);

        // The adapter is created before setupRecyclerView, and it shares the comments list so that
        // later list changes reach it.
        adapter = new CommentAdapter4(this, comments);
        setupRecyclerView(new LinearLayoutManager(this));
        // Touches on the list close the reply input; see touchListener.
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));

        loadData(0);
    }

    @Override
    public void loadData(int pagerIndex) {
        presenter.load(pagerIndex);
    }

    @Override
    protected void clearData() {
        comments.clear();
    }

    @Override
    public void onPageLoaded(int pagerIndex, List<ReceiveComment> data) {
        appendComments(pagerIndex, (List<ReceiveComment>) data);
    }

    /**
     * The error text goes to the blank view for that page before the base class's own error
     * handling runs.
     */
    @Override
    public void onRequestError(int pagerIndex, Throwable error) {
        showBlankError(ErrorMessages.getMessage(error), pagerIndex);
        onLoadError(pagerIndex, error);
    }

    @Override
    public RecyclerView.Adapter getListAdapter() {
        return adapter;
    }

    @Override
    public void onSubscribe(Subscription sub) {
        manageSubscription(sub);
    }

    @Override
    public Observable<List<ReceiveComment>> createObservable(int pageIndex) {
        ApiService apiService = new ApiService();
        // The page number comes from the inherited pageIndex field, turned into a string, and not
        // from the parameter; pageSize and categoryId are passed as they stand.
        return apiService.getReceiveComments(String.valueOf(this.pageIndex), pageSize, categoryId);
    }

    /**
     * 回复评论
     */
    public void replyTo(ReceiveComment comment) {
        replyComment = comment;
        // A null comment clears the reply target and leaves the panel as it was.
        if (replyComment != null) {
            showInputPanel();
            inputEdit.setText("");
            // The hint names the person being answered: the nickname on the wrapped comment when
            // there is one, otherwise the nickname on its source, giving the reply word, a space,
            // the nickname and a full-width colon.
            inputEdit.setHint(resources.getString(R.string.reply) + " " + (comment.getComment() != null ? comment.getComment() : comment.getSource()).getNickname() + "：");
            inputEdit.requestFocus();
            inputEdit.setCursorVisible(true);
            bottomEmojiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any press or drag on the list hides the emoji bar and the input panel. Returning false
     * leaves the event unconsumed, so the list still scrolls and its items still receive taps.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View toucherView, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                bottomEmojiLayout.setVisibility(View.GONE);
                hideInputPanel();
            }
            return false;
        }
    };

    @Override
    public void findBlankViewStub() {
        String com = inputEdit.getText().toString();
        if(TextUtils.isEmpty(com)){
            ToastUtil.show(resources.getString(R.string.input_comment_hint));
        }else{
            hideKeyword(inputEdit);
            emojiPanel.setVisibility(View.GONE);
            loadingDialog.show();
            ApiService apiService = new ApiService();
            Observable<CommonEntity> observable ;
            // If the stored item wraps a comment, a reply goes to that comment id under its type
            // and source id. If not, a new comment is sent on the source's type and source id.
            if(replyComment.getComment() != null){
                observable = apiService.replyComment(replyComment.getComment().getType(),
                        replyComment.getComment().getSource_id(), com, replyComment.getComment().getComment_id(), null);
            }else{
                observable = apiService.sendComment(replyComment.getSource().getType(), replyComment.getSource().getSource_id(), com, null);
            }
            manageSubscription(observable.subscribe(new Action1<CommonEntity>() {
                @Override
                public void call(CommonEntity commonEntity) {
                    loadingDialog.dismiss();
                    // Success resets the hint and hides the bar. The typed text stays in the box,
                    // and the list is not reloaded here.
                    loadPhotoFromPath();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Failure only closes the dialog: no message is shown, and the text and reply
                    // target stay, so the user can send again.
                    loadingDialog.dismiss();
                }
            }));
        }
    }

    /**
     * Restores the default input hint and hides the bottom bar after a send; replyComment is left
     * as it was.
     */
    public void loadPhotoFromPath(){
        inputEdit.setHint(resources.getString(R.string.input_comment_hint));
        bottomEmojiLayout.setVisibility(View.GONE);
    }

    /**
     * 订阅事件
     */
    private void subscribeEvents() {
        // The bus delivers every posted object. Only DelCommentEvent is acted on, and the
        // subscription is managed together with the others.
        manageSubscription(RxBus.getInstance().toObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof DelCommentEvent) {
                            onEventMainThread((DelCommentEvent)o);
                        }
                    }
                }));
    }

    /**
     * Scans linearly for the first comment whose wrapped comment id equals the event's id and
     * removes it. A null event, or no match, changes nothing.
     */
    public void onEventMainThread(DelCommentEvent e) {
        if (null != e) {
            String commentId = e.getCommentId();
            int size = comments.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                if(commentId.equals(comments.get(i).getComment().getComment_id())){
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                removeComment(index);
            }
        }
    }

    @Override
    public void onEmojiconSendClicked() {
        // Sending from the emoji panel takes the same path, including the empty-text check.
        findBlankViewStub();
    }

    public void appendComments(int pageIndex, List<ReceiveComment> data) {
        // The base class's page handling runs first. Then the page is appended, and
        // updateLoadMoreState gets the whole list and this page before onDataArrived is called.
        handleLoadResult(pageIndex);
        comments.addAll(data);
        updateLoadMoreState(comments, data);
        onDataArrived(data);
    }
}
