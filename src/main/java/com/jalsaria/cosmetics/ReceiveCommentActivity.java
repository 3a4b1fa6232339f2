/*
 * Shows the comments in one notice category and lets the user reply to any of them through the
 * emoji input bar. The category comes from the launching intent, and pages are requested through
 * the inherited refresh-list flow and appended to `comments`, which backs the adapter.
 * `doSendComment` stores the comment being replied to in `mComment` and opens the bar, and
 * `doComment` later posts the reply using that stored comment. Deletions arrive as
 * `DelCommentEvent` over EventBus, so registration in `onCreate` must stay paired with
 * unregistration in `onDestroy`.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.adapter.ReceiveCommentAdapter;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.event.DelCommentEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveCommentActivity extends BaseRefreshListEmojiFragmentActivity{

	private List<ReceiveComment> comments = new ArrayList<ReceiveComment>();
	private ReceiveCommentAdapter adapter;
	/**
	 * Read from the "intent_category_id" extra and sent with every list request; it is null if the
	 * intent lacks that extra.
	 */
	private String category_id;
	
	private LinearLayout mCommentEmojiLayout;
	private ImageView mPhotoImageView;
	
	/**
	 * Set by `doSendComment` and read when `doComment`'s POST builds its parameters, so it names
	 * the comment the reply answers.
	 */
	private ReceiveComment mComment;
	private LoadDialog mLoadDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_comment);
		
		findToolbar();
		
		getSupportActionBar().setTitle(res.getString(R.string.title_msg_comment));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		FontManager.changeFonts((LinearLayout) findViewById(R.id.receive_main));
		
		// Must be read before `initView`, because `initView` already calls `doGetData`, which
		// sends it.
		category_id = getIntent().getStringExtra("intent_category_id");
		
		initView();
		
		initEmoji();
		initBlankView(true);
		
		mLoadDialog = new LoadDialog(this);
		
		// Lets `onEventMainThread` receive `DelCommentEvent`; without the matching unregister the
		// bus would keep a reference to this activity after it is destroyed.
		EventBus.getDefault().register(this);
	}
	
	private void initView() {

		mCommentEmojiLayout = (LinearLayout) findViewById(R.id.bottom_emoji_layout);
		mPhotoImageView = (ImageView) findViewById(R.id.emoji_photo_imagebutton);
		
		// The reply bar stays hidden until `doSendComment` picks a comment, and the photo button
		// is never shown on this screen.
		mCommentEmojiLayout.setVisibility(View.GONE);
		mPhotoImageView.setVisibility(View.GONE);
		
		initListView(R.id.receive_listview);
		
		// The adapter is given the same `comments` list, so any change to that list shows up after
		// `notifyDataSetChanged`.
		adapter = new ReceiveCommentAdapter(this, comments);
		mListView.setAdapter(adapter);
		
		mListView.getRefreshableView().setOnTouchListener(mTouchListener);
		
		doGetData(0);
	}


	@Override
	public void doGetData(int tag) {
		VolleyRequestParams params = VolleyRequestParams.getInstance();
		params.setHost("https://api.shop.example/api/notice/categorylist/");
		// `page` and `count` are not declared here and come from the superclass; together with
		// `category_id` they become query parameters of the GET URL.
		params.addParam("page", String.valueOf(page));
		params.addParam("count", count);
		params.addParam("category_id", category_id);
		
		StringRequest request = new StringRequest(params.getUrl(), getResponseListener(tag, false, res.getString(R.string.error_no_data)), getErrorListener(tag));
		addRequest("ReceiveCommentActivity_doGetData", request);
	}

	@Override
	protected void handleDataSuccess(String rep, int tag) {
		// A null or empty parse leaves the list unchanged, but `judgeLoadmoreStae` still receives
		// `temp`, even when it is null.
		final List<ReceiveComment> temp  = PaseJsonUtil.parseReceiveCommentData(rep);
		if (temp != null && !temp.isEmpty()) {
			comments.addAll(temp);
			adapter.notifyDataSetChanged();
		}
		
		judgeLoadmoreStae(temp);
	}

	/**
	 * Load-more responses get no extra handling here.
	 */
	@Override
	protected void handleLoadmoreSuccess(String rep) {
		
	}

	@Override
	protected void clearData() {
		comments.clear();
	}
	
	// 删除评论
	public void refreshCommentDatas(int index) {
		if (adapter != null) {
			comments.remove(index);
			adapter.notifyDataSetChanged();
		}
		
		if (comments.isEmpty()) {
			getDataFailed(res.getString(R.string.no_data),0);
		}
	}

	 /**
	  * A null comment does nothing. Otherwise the input is cleared and focused, and the hint names
	  * the author, for example the reply string, a space, the nickname, then a full-width colon.
	  */
	 public void doSendComment(ReceiveComment comment){
		 mComment = comment;  //暂时保存回复评论的数据
		 
		 if (mComment != null) {
			showKeyword();
			
			mEmojiEditText.setText("");
			mEmojiEditText.setHint(res.getString(R.string.reply) + " " + comment.getComment().getNickname() + "：");
			mEmojiEditText.requestFocus();
			mEmojiEditText.setCursorVisible(true);
			mCommentEmojiLayout.setVisibility(View.VISIBLE);
		}

	 }
	 
	 @Override
	 public void doComment() {
		// `content` is final so that the anonymous `getParams` below can read it when Volley
		// builds the request body.
		final String content = mEmojiEditText.getText().toString();
		
		// Empty input only shows a toast and sends no request.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(res.getString(R.string.input_comment_hint));
		} else {
			hideKeyword(mEmojiEditText);
			mEmojiLayout.setVisibility(View.GONE);
			
			mLoadDialog.show();
			
			// The load dialog opened above is dismissed in both the success listener and the error
			// listener.
			StringRequest request = new StringRequest(Request.Method.POST, "https://api.shop.example/api/comment/add/bucket/ms/", 
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							mLoadDialog.dismiss();
							
							handleCommentRequst(arg0);
						}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					mLoadDialog.dismiss();
					
					// Uses the error's own message when there is one, and falls back to the
					// generic no-network text.
					String errorMsg = arg0 != null && !TextUtils.isEmpty(arg0.getErrMsg()) ? arg0.getErrMsg() : res.getString(R.string.error_no_netWord);
					ToastUtil.show(errorMsg);
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("type", mComment.getComment().getType());
					map.put("source_id", mComment.getComment().getSource_id());
					map.put("comment_content", content);
					
					if (mComment.getComment() != null) { // 回复评论
						map.put("parent_id", mComment.getComment().getComment_id());
					}
						
					
					return map;
				}
			};

			addRequest("CosmeticCommentActivity_doComment", request);
		}
		
	}
	 
	 /**
	  * The response body is not inspected, so any successful reply restores the default hint and
	  * hides the bar. The typed text is cleared by the next `doSendComment`.
	  */
	 public void handleCommentRequst(String response) {
		 mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
		 mCommentEmojiLayout.setVisibility(View.GONE);
	 }
	
		/**
		 * On down or move it hides the reply bar and the keyboard. It returns false, so the list
		 * still receives the touch and can scroll.
		 */
		private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motion) {
				if (motion.getAction() == MotionEvent.ACTION_DOWN || motion.getAction() == MotionEvent.ACTION_MOVE) {
					mCommentEmojiLayout.setVisibility(View.GONE);
					hideKeyword();
				}
				return false;
			}
		};

		
		/**
		 * Runs on the main thread through EventBus and does a linear search for the first comment
		 * whose id matches. If none matches, nothing changes. `getCommentId` must be non-null,
		 * since `equals` is called on it.
		 */
		public void onEventMainThread(DelCommentEvent comment) {
			if (comment != null) {
				final String commentId = comment.getCommentId();
				int length = comments.size();
				int index = -1;
				for (int i = 0; i < length; i++) {
					if (commentId.equals(comments.get(i).getComment().getComment_id())) {
						index = i;
						break;
					}
				}
				if (index != -1) {
					refreshCommentDatas(index);
				}
			}
				
			
		}
		
		@Override
		protected void onDestroy() {
			// Unregisters before `super.onDestroy` so that no event is delivered during teardown.
			EventBus.getDefault().unregister(this);
			super.onDestroy();
		}
		
}
