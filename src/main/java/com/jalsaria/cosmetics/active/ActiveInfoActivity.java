/*
 * Shows one activity's detail: a header with title, intro, author and date, then the activity's
 * images, then its comments, all flattened into the single infos list behind the adapter.
 * doGetData fetches the detail, and only after it succeeds does doGetComments fetch the first
 * comment page; later pages come from doLoadMore. A comment is posted either directly or after
 * uploading the chosen photo. On success it is put at the front of the local comment list, and
 * infos is rebuilt as image rows followed by comment rows. The position field tracks the
 * placeholder row shown when there are no comments, so it can be removed again.
 */
package com.jalsaria.cosmetics.active;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalsaria.cosmetics.BaseRefreshListEmojiFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.ActiveInfoAdapter;
import com.jalsaria.cosmetics.dao.ActiveJsonDao;
import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.ActiveHeadEntity;
import com.jalsaria.cosmetics.entity.ActiveImageEntity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.UpyunResultListener;
import com.jalsaria.cosmetics.util.Utility;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageLoaderOption;
import com.jalsaria.image.util.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveInfoActivity extends BaseRefreshListEmojiFragmentActivity {
	private final static String TAG = "ActiveInfoActivity";

	/**
	 * id comes from the intent and is the source_id for the detail, the comment list and the
	 * comment post. number is the comment count handed to the adapter; it is kept as a string and
	 * raised locally after each posted comment.
	 */
	private String id, number;
	private ActiveHeadEntity mHeadEntity;
	private ActiveInfoAdapter adapter;
	private ShareDao mShareDao;

	private View mHeadView;
	private TextView mTitleTextView, mDescTextView, mNameTextView, mTimeTextView;
	private ImageView mHeadImageView;
	private View tenView;

	/**
	 * Rows the adapter shows, in order: image rows, then comment rows, plus at most one
	 * empty-comment placeholder. commentTemps and imageTemps keep the source data so infos can be
	 * rebuilt after a new comment.
	 */
	private List<ActiveInfoEntity> infos = new ArrayList<ActiveInfoEntity>();
	private List<CosmeticComment> commentTemps = new ArrayList<CosmeticComment>();
	private List<ActiveImageEntity> imageTemps = new ArrayList<ActiveImageEntity>();

	/**
	 * Index in infos of the empty-comment placeholder, or -1 when none is present.
	 */
	private int position = -1;
	/**
	 * Comment being replied to; null means the next comment is top-level.
	 */
	private CosmeticComment mParentComment;
	private LoadDialog mLoadDialog;
	private UserInfo mUserInfo;

	/**
	 * Last type passed to doGetComments: 0 for the first page, 1 for a load-more page.
	 * handleLoadmoreSuccess reads it.
	 */
	private int type = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.right_menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		if (item.getItemId() == R.id.right_action) {
			// the share config comes with the detail data
			if (mHeadEntity == null) {
				// The tap is consumed and ignored until the detail has arrived.
				return true;
			}
			// Built once and then reused. The share link is the /activity/ prefix plus id +
			// ".html", and the collect option is removed.
			if (mShareDao == null) {
				mShareDao = new ShareDao.Builder().setContext(this).setShareConfig(mHeadEntity.getmShareConfig())
						.setSharePrefix("/activity/").setShareSuffix(id + ".html")
						.setRemoveCollect(true).build();
			}
			mShareDao.showPopupWindow(findViewById(R.id.main));
		}
		// Returns true for every item, including ones super has already handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_special_info);

		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(this, R.id.main));

		findToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle(res.getString(R.string.title_active_info));

		// Either extra may be missing; number goes to the adapter unchanged.
		id = getIntent().getStringExtra("active_id");
		number = getIntent().getStringExtra("active_number");

		initBlankView(true);
		initListView(R.id.recommend_list);
		initEmoji();

		// The detail callback runs later on the main thread, after the header and adapter below
		// are set up.
		doGetData(0);

		initHeadView();

		adapter = new ActiveInfoAdapter(this, infos);
		adapter.setNumber(number);
		mListView.setAdapter(adapter);

		mLoadDialog = new LoadDialog(this);

		// Registers this activity so ImageDelEvent reaches onEventMainThread; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);

		mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// down 的时候隐藏表情和键盘
					hideKeyword();

					// Touching the list while a reply target is set drops the target together with
					// the typed text and the photo.
					if (mParentComment != null) {
						commentSuccess();
					}
				}
				// Returning false leaves the event to the list, so scrolling and item clicks still
				// work.
				return false;
			}
		});
	}

	private void initHeadView() {
		// Inflated without a parent and added as a list header. Its views are kept in fields so
		// setHeadData and refreshViewByImageLists can fill them later.
		mHeadView = LayoutInflater.from(this).inflate(R.layout.header_active_info_layout, null);
		mTitleTextView = (TextView) ViewFinder.findViewById(mHeadView, R.id.head_title);
		mDescTextView = (TextView) ViewFinder.findViewById(mHeadView, R.id.head_desc);

		mNameTextView = (TextView) ViewFinder.findViewById(mHeadView, R.id.head_name);
		mTimeTextView = (TextView) ViewFinder.findViewById(mHeadView, R.id.head_time);
		mHeadImageView = (ImageView) ViewFinder.findViewById(mHeadView, R.id.head_image);

		tenView = ViewFinder.findViewById(mHeadView, R.id.ten_view);

		FontManager.changeFonts((ViewGroup) ViewFinder.findViewById(mHeadView, R.id.main));

		mListView.getRefreshableView().addHeaderView(mHeadView);
	}

	@Override
	public void doComment() {
		// The same text is read again when the request parameters are built and when the local
		// comment is created, so the field must not be cleared before the response.
		String content = mEmojiEditText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(res.getString(R.string.input_comment_hint));
		} else {
			hideKeyword(mEmojiEditText);
			mEmojiLayout.setVisibility(View.GONE);

			mLoadDialog.setTip(res.getString(R.string.send_ing));
			mLoadDialog.show();

			// With a photo chosen, the upload runs first and the post is sent from its callback;
			// otherwise the post goes out at once without an image.
			if (mPhoto != null) {
				initUpyunTask();
			} else {
				doCommentHttpRequest(null);
			}
		}
	}

	protected void initUpyunTask() {
		// A new task is made for every send. upyunTask, mPhoto and mBean are inherited fields,
		// also used by commentSuccess and handleComment.
		upyunTask = new ImageUpyunTask();

		upyunTask.setOnUpyunResultListener(new UpyunResultListener() {

			@Override
			public void reuslt(List<UpyunBean> mUpyunBeans, EditText mEditText) {
				// Only the first uploaded image is used. It is turned into JSON for the
				// comment_pic parameter and kept in mBean so handleComment can show it locally.
				if (mUpyunBeans != null && !mUpyunBeans.isEmpty() && mUpyunBeans.get(0) != null) {
					String imgJson = upyunBeanToJson(mUpyunBeans.get(0));

					LogUtil.w(TAG, "==== 上传图片json ==== " + imgJson);

					mBean = mUpyunBeans.get(0);
					doCommentHttpRequest(imgJson);
					FileUtils.deleteUpyunTaskImages(upyunTask);
				} else {
					// A failed upload sends no post and keeps the text and photo, so the user can
					// try again.
					ToastUtil.show(res.getString(R.string.error_upload_image));
					mLoadDialog.dismiss();
				}
			}
		});

		Map<String, Photo> params = new HashMap<String, Photo>();
		// The photo is keyed by the path returned from get_data.
		params.put(mPhoto.get_data(), mPhoto);

		upyunTask.execute(params);
	}

	public void setParentComment(CosmeticComment parent) {
		// When isAlreadyLogined returns false, the reply target and input stay as they are.
		if (isAlreadyLogined()) {
			mParentComment = parent;
			if (mParentComment != null) {
				showKeyword();
				// The hint becomes the reply label followed by the parent's nickname and a colon.
				mEmojiEditText.setHint(res.getString(R.string.reply) + mParentComment.getNickname() + ":");
				mEmojiEditText.requestFocus();
			}
		}
	}

	private void handleCommentRequest(String response) {
		mLoadDialog.dismiss();
		// When the body has no usable data, only an error toast is shown and the typed input is
		// kept.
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

	private void handleComment(String json) throws JSONException {
		mUserInfo = UIApplication.getInstance().getUserInfo();

		// Without a user in the application the comment cannot be built locally, so the input is
		// reset and the list is reloaded from the server.
		if (mUserInfo == null) {
			commentSuccess();
			doRefresh();
		} else {
			JSONObject object = new JSONObject(json);
			String comment_id = object.optString("comment_id");
			String comment_level = object.optString("comment_level");
			// An empty comment_id means the response did not confirm a new comment.
			if (!TextUtils.isEmpty(comment_id)) {
				CosmeticComment cd = new CosmeticComment();
				cd.setComent_id(comment_id);
				// add_time is the current time in whole seconds; for example, 12345678 ms becomes
				// 12345.
				cd.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
				cd.setComment_content(mEmojiEditText.getText().toString());
				cd.setComent_level(comment_level);
				if (mParentComment != null) {
					cd.setParent_comment(mParentComment);
				}
				if (mBean != null) {
					// Each picture is a four-item list: the full URL built from mBean's path, an
					// empty second entry, the width and the height.
					List<List<String>> pics = new ArrayList<List<String>>();
					List<String> _pics = new ArrayList<String>();
					_pics.add("http://img.beauty-cdn.example" + mBean.getUrl());
					_pics.add("");
					_pics.add(mBean.getImage_width());
					_pics.add(mBean.getImage_height());
					pics.add(_pics);
					cd.setComment_pics(pics);
				}

				// Role "2" sets the teacher flag to 1; any other role sets it to 0.
				cd.setIs_teacher("2".equals(mUserInfo.getRole()) ? 1 : 0);
				cd.setFigure(mUserInfo.getAvatar());
				cd.setNickname(mUserInfo.getNickname());
				cd.setUid(mUserInfo.getUid());

				// The new comment goes to the front of the list, so it shows first among the
				// comments.
				if (commentTemps.isEmpty()) {
					commentTemps.add(cd);
				} else {
					commentTemps.add(0, cd);
				}
				// infos is rebuilt from scratch, so the placeholder index is reset as well. Image
				// rows are added first, then every held comment with show set to true.
				infos.clear();
				position = -1;

				// A count that isResultUnableData rejects starts again at 1; otherwise it is
				// parsed and raised by one, so "4" becomes "5".
				number = VolleyRequestParams.isResultUnableData(number) ? String.valueOf(1) : String.valueOf(Integer
						.parseInt(number) + 1);
				adapter.setNumber(number);
				refreshViewByImageLists(imageTemps);
				refreshViewByCommentLists(commentTemps, true);

				commentSuccess();
				// Scrolls to the list position equal to the number of images; list positions count
				// the header view as 0.
				mListView.getRefreshableView().setSelection(imageTemps.size());
			} else {
				ToastUtil.show(res.getString(R.string.error_comment));
			}
		}
	}

	private void commentSuccess() {
		// Clears all pending comment state: text, hint, reply target, chosen photo, the upload
		// task's files and the uploaded image info, so the next comment starts empty.
		mEmojiEditText.setText("");
		mEmojiEditText.setHint(res.getString(R.string.input_comment_hint));
		mParentComment = null;

		setPhotoEmpty();

		FileUtils.deleteUpyunTaskImages(upyunTask);
		mBean = null;
	}

	public void onEventMainThread(Object event) {
		// Only ImageDelEvent is handled. The photo button gets its default icon back and the
		// chosen photo is cleared.
		if (event != null && event instanceof ImageDelEvent) {

			mPhotoImageView.setImageResource(R.drawable.icon_photo_discuss);
			setPhotoEmpty();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so no further event reaches this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void doCommentHttpRequest(final String json) {
		StringRequest request = new StringRequest(Request.Method.POST, "http://app.beauty-api.example/api/comment/add/bucket/ms/",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						handleCommentRequest(response); // 处理评论请求
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows the error's own message when it has one; otherwise it shows the
						// no-network text.
						ToastUtil.show(error != null && !TextUtils.isEmpty(error.getErrMsg()) ? error.getErrMsg() : res
								.getString(R.string.error_no_netWord));
						mLoadDialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "3");
				params.put("source_id", id);
				params.put("comment_content", mEmojiEditText.getText().toString());
				if (mParentComment != null) {
					params.put("parent_id", mParentComment.getComent_id());
				}
				// comment_pic is sent only when an upload produced JSON.
				if (!TextUtils.isEmpty(json)) {
					params.put("comment_pic", json);
				}
				return params;
			}
		};

		addRequest("CosmeticInfoAcativity_doComment", request);
	}

	private void doGetComments(final int type) {
		// Kept in the field so handleLoadmoreSuccess can tell the first page (0) from later pages
		// (1).
		this.type = type;

		VolleyRequestParams params = VolleyRequestParams.getInstance();
		params.setHost("http://app.beauty-api.example/api/comment/list/");
		params.addParam("source_id", id);
		params.addParam("type", "3");
		params.addParam("page", String.valueOf(page));
		params.addParam("count", count);

		StringRequest request = new StringRequest(Request.Method.GET, params.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An unusable body is treated as no comments, which shows the placeholder only if
				// no comments are held.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					getDataSuccess(response, type, true);
				} else {
					showFooterView();
					adapter.notifyDataSetChanged();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed first page only updates the placeholder, since the detail has already
				// loaded; a failed later page goes to getDataFailed.
				if (type != 0) {
					getDataFailed(Utility.getStringByError(error), type);
				} else {
					showFooterView();
					adapter.notifyDataSetChanged();
				}
			}
		});

		addRequest("MoreCommentActivity_doGetMoreListData", request);
	}

	// ================== 请求详情 ====================

	@Override
	public void doGetData(final int type) {

		VolleyRequestParams vrp = new VolleyRequestParams();
		vrp.setHost("http://app.beauty-api.example/api/activity/detail/");

		vrp.addParam("id", id);

		StringRequest request = new StringRequest(vrp.getUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Comments are requested only after the detail succeeds, so image rows are already
				// in infos before comment rows are appended.
				if (!VolleyRequestParams.isResultUnableData(response)) {
					getDataSuccess(response, type, false);

					doGetComments(0);
				} else {
					getDataFailed(res.getString(R.string.no_data), type);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				getDataFailed(Utility.getStringByError(error), type);
			}
		});

		addRequest("ActiveInfoActivity_doGetData", request);
	}

	private void setHeadData() {
		if (mHeadEntity != null) {
			mTitleTextView.setText(mHeadEntity.getActivity_title());
			mDescTextView.setText(mHeadEntity.getIntro());
			mNameTextView.setText(mHeadEntity.getNickname());

			// add_time is shown as a two-digit year, month and day.
			mTimeTextView.setText(Dateutil.parseTimeByFormat("yy-MM-dd", mHeadEntity.getAdd_time()));

			// The author's avatar is shown with the circular header option.
			UIApplication.mImageLoader.displayImage(ImageUtils.getImageUrl(mHeadEntity.getAvatar(), "!appsharesmall"),
					mHeadImageView, ImageLoaderOption.getHeaderCircleOption());
		}
	}

	@Override
	protected void handleDataSuccess(String json, int type) {
		// The parsed head is kept for sharing and for the header. Its images go both into
		// imageTemps, for rebuilding after a comment, and straight into infos.
		mHeadEntity = ActiveJsonDao.parseActiveHeadJson(json);
		if (mHeadEntity != null && mHeadEntity.getImg_list() != null && !mHeadEntity.getImg_list().isEmpty()) {
			imageTemps.addAll(mHeadEntity.getImg_list());
			refreshViewByImageLists(mHeadEntity.getImg_list());
		}
		setHeadData();
		// Automatic load-more is switched off, so later comment pages come only through
		// doLoadMore.
		mListView.setAutoLoadmore(false);
	}

	@Override
	protected void handleLoadmoreSuccess(String json) {
		// Each page is appended to commentTemps and turned into rows; show is true only for the
		// first page (type 0). An empty page only updates the placeholder.
		List<CosmeticComment> temps = PaseJsonUtil.paseMoreCosmeticComment(json);
		if (temps != null && !temps.isEmpty()) {
			commentTemps.addAll(temps);
			refreshViewByCommentLists(temps, (type == 0));
		} else {
			showFooterView();
		}
		adapter.notifyDataSetChanged();
		judgeLoadmoreStae(temps);
	}

	private void refreshViewByCommentLists(List<CosmeticComment> comments, boolean show) {
		// Runs first so the old placeholder is removed, or a new one is added when no comments are
		// held, before the new rows are appended.
		showFooterView();
		List<ActiveInfoEntity> _temps = ActiveJsonDao.changeDatas2showAtListView(comments, show);
		if (_temps != null && !_temps.isEmpty()) {
			infos.addAll(_temps);
		}
		adapter.notifyDataSetChanged();
	}

	private void refreshViewByImageLists(List<ActiveImageEntity> images) {
		// Image rows go to the front of infos so they stay above comments. A null conversion shows
		// tenView instead.
		List<ActiveInfoEntity> temps = ActiveJsonDao.changeDatas4showAtListView(images);
		if (temps != null) {
			if (!infos.isEmpty()) {
				infos.addAll(0, temps);
			} else {
				infos.addAll(temps);
			}
			adapter.notifyDataSetChanged();
			tenView.setVisibility(View.GONE);
		} else {
			tenView.setVisibility(View.VISIBLE);
		}
	}

	private void showFooterView() {
		// With no comments held, any old placeholder is removed and a new one (data type 3, empty
		// flag set) is appended at the end, with its index saved in position. With comments held,
		// only the old one is removed.
		if (commentTemps.isEmpty()) {
			removePosition();
			ActiveInfoEntity emptyEntity = new ActiveInfoEntity();
			emptyEntity.setDataType(3);
			emptyEntity.setIsEmptyComemtn(true);
			infos.add(emptyEntity);
			position = infos.size() - 1;
		} else {
			removePosition();
		}
	}

	private void removePosition() {
		// -1 means there is no placeholder, so nothing is removed.
		if (position != -1) {
			infos.remove(position);
			position = -1;
		}
	}

	@Override
	protected void clearData() {
		// Empties the rows and both source lists in place, keeping the list object the adapter
		// uses.
		infos.clear();
		commentTemps.clear();
		imageTemps.clear();
		position = -1;
	}

	// ================== 点击上拉加载 ====================
	/**
	 * 点击上拉加载调用方法
	 */
	@Override
	public void doLoadMore() {
		// Acts only in pull-from-end mode. page is raised before the request, so doGetComments
		// asks for the next page.
		if (mListView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			LogUtil.w(TAG, "--- onLoadMore ---");
			++page;
			doGetComments(1);
		}
	}

}
