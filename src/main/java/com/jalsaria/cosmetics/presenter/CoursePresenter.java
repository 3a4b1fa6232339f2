/*
 * Loads and binds data for CosmeticPlayActivity, writing results straight into its public fields
 * and views instead of returning them. Each network call goes through ApiService, and its
 * Subscription is handed to activity.addSubscription, so the page owns cancellation.
 * loadCommentBody, sendRedBag, refreshRich and subscribeCourse read activity.courseInfo, which
 * setLiveEntity fills for a live. Without it they hide products, return early or drop the result.
 * sendComment and subscribeCourse update the lists and counters already on screen locally instead
 * of reloading them. Depending on the method, a failure goes to activity.onFailure, becomes a
 * toast, hides a section or is ignored.
 */
package com.jalsaria.cosmetics.presenter;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.ProductListAdapter;
import com.jalsaria.cosmetics.adapter.VstarAdapter;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.db.CosmeticContract;
import com.jalsaria.cosmetics.db.CosmeticDbHelper;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.entity.CosmeticLiveEntity;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.user.red.RedSendDialogActivity;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.image.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 播放页(CosmeticPlayActivity)的数据: 课程详情、当前用户、相关课程、相关产品、推荐达人、评论、订阅和红包.
 * 结果直接写进页面的公开字段和控件.
 */
public class CoursePresenter {

	private final CosmeticPlayActivity activity;
	/**
	 * Becomes true after the first user is delivered, so only the first load calls setUserInfo and
	 * later loads just replace activity.userInfo.
	 */
	private boolean userObserved;

	public CoursePresenter(CosmeticPlayActivity activity) {
		this.activity = activity;
	}

	/** 课程详情; flag 原样交回页面(0 首次, 3 刷新) */
	public void loadCourse(final int flag, String courseId) {
		// flag is captured so the page can tell a first load from a refresh in both bindCourseInfo
		// and onFailure.
		activity.addSubscription(new ApiService().getCourseDetail(courseId).subscribe(new Action1<CosmeticInfoData>() {
			@Override
			public void call(CosmeticInfoData data) {
				activity.bindCourseInfo(flag, data);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				activity.onFailure(flag, error);
			}
		}));
	}

	/**
	 * 从用户表读出当前用户. 第一次交给 setUserInfo(它同时开始监听用户表), 之后只更新 userInfo.
	 */
	public void loadUserInfo() {
		activity.addSubscription(Observable.create(new Observable.OnSubscribe<UserInfo>() {
			@Override
			public void call(Subscriber<? super UserInfo> subscriber) {
				// Runs on the io scheduler because of subscribeOn below; the cursor goes to
				// CosmeticDbHelper.fromCursor, and the observable emits exactly one user before
				// completing.
				Cursor cursor = activity.getContentResolver().query(CosmeticContract.CONTENT_URI,
						CosmeticContract.PROJECTION, null, null, null);
				subscriber.onNext(CosmeticDbHelper.fromCursor(cursor));
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserInfo>() {
			@Override
			public void call(UserInfo user) {
				if (!userObserved) {
					userObserved = true;
					activity.setUserInfo(user);
				} else {
					activity.userInfo = user;
				}
			}
		}, new Action1<Throwable>() {
			// Query or parse errors are dropped, leaving the page's current user as it was.
			@Override
			public void call(Throwable error) {
			}
		}));
	}

	/** 直播课程: 把直播信息当作课程详情 */
	public void setLiveEntity(CosmeticLiveEntity entity) {
		// Copies live fields onto a new CosmeticInfoData so code that reads activity.courseInfo
		// also works for a live; live_id is stored as course_id.
		CosmeticInfoData info = new CosmeticInfoData();
		info.setCourse_id(entity.getLive_id());
		info.setUid(entity.getUid());
		info.setNickname(entity.getNickname());
		info.setAvatar(entity.getAvatar());
		info.setCourse_title(entity.getLive_title());
		info.setCourse_cover(entity.getLive_cover());
		info.setCourse_video(entity.getVideo_url());
		info.setCourse_video_width(entity.getVideo_width());
		info.setCourse_video_height(entity.getVideo_height());
		info.setSee_count(entity.getView_count());
		// A null or empty praise count is stored as "0"; the other counts are copied as they are.
		info.setPraise_count(TextUtils.isEmpty(entity.getPraise_count()) ? "0" : entity.getPraise_count());
		info.setComment_number(entity.getComment_count());
		info.setSubscribe_count(entity.getSubscribe_count());
		info.setIs_praise(entity.getIs_praise());
		info.setIs_subscribe(entity.getIs_subscribe());
		// A live starts with a wallet total of "0" and an empty ShareConfig, so getters for these
		// return non-null values.
		info.setWallet_number("0");
		info.setShare_config(new ShareConfig());
		activity.courseInfo = info;
	}

	/** 相关课程: 加在页头的 main 区域, 点击在本页换成那门课 */
	public void loadRelated() {
		activity.addSubscription(new ApiService().getRelatedCourses(activity.courseId, "1", "4")
				.subscribe(new Action1<List<TutorialListInfo>>() {
					@Override
					public void call(List<TutorialListInfo> list) {
						activity.tutorialList.clear();
						activity.tutorialList.addAll(list);
						showRelated();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
						// On error the list is emptied rather than kept, so showRelated hides
						// mainLayout instead of showing courses left from an earlier request.
						activity.tutorialList.clear();
						showRelated();
					}
				}));
	}

	private void showRelated() {
		// All rows are rebuilt from tutorialList on each call, so repeated calls never duplicate
		// rows.
		activity.mainLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (final TutorialListInfo course : activity.tutorialList) {
			View view = inflater.inflate(R.layout.item_course_related, activity.mainLayout, false);
			ImageView cover = (ImageView) ViewFinder.find(view, R.id.related_cover);
			TextView title = (TextView) ViewFinder.find(view, R.id.related_title);
			TextView nickname = (TextView) ViewFinder.find(view, R.id.related_nickname);
			title.setText(course.getCourse_title());
			nickname.setText(course.getNickname());
			ImageLoader2.display(activity, course.getCourse_cover(), "!appcover", cover);
			// Each row's listener captures its own loop variable, so clicking a row opens that
			// row's course in this same page through onNewCourse.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onNewCourse(course.getCourse_id(), false);
				}
			});
			activity.mainLayout.addView(view);
		}
		activity.mainLayout.setVisibility(activity.tutorialList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 相关产品: 课程详情里按分类展开后的产品 */
	public void loadCommentBody() {
		// Clearing first keeps products from a previous course from remaining; with no courseInfo
		// the list stays empty and the product block is hidden.
		activity.productList.clear();
		if (activity.courseInfo != null) {
			activity.productList.addAll(activity.courseInfo.getProducts());
		}
		// The adapter is created once over productList and later only notified, so productList
		// must stay the same list instance.
		if (activity.productListAdapter == null) {
			activity.productListAdapter = new ProductListAdapter(activity, activity.productList);
			activity.productListView.setAdapter(activity.productListAdapter);
		} else {
			activity.productListAdapter.notifyDataSetChanged();
		}
		activity.playProductMain.setVisibility(activity.productList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 推荐达人 */
	public void loadOthers() {
		// The adapter is bound before the request, so the grid has one even if the request fails;
		// it wraps vstarList, which the callback changes in place.
		if (activity.vstarAdapter == null) {
			activity.vstarAdapter = new VstarAdapter(activity, activity.vstarList);
			activity.vstarGridView.setAdapter(activity.vstarAdapter);
		}
		activity.addSubscription(new ApiService().getVstarList("1", "8").subscribe(new Action1<List<SquareVstarInfo>>() {
			@Override
			public void call(List<SquareVstarInfo> list) {
				activity.vstarList.clear();
				activity.vstarList.addAll(list);
				activity.vstarAdapter.notifyDataSetChanged();
				activity.starMainLayout.setVisibility(View.VISIBLE);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				// On failure only the section is hidden; vstarList keeps whatever it already held.
				activity.starMainLayout.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * 发评论(或回复 replyComment); imageJson 为上传后的图片 [[地址,说明,宽,高]], 没有图时为 null.
	 * 成功后新评论排在评论标题行之后.
	 */
	public void sendComment(final String imageJson) {
		// Content, reply target and imageJson are captured now, so edits to the input or
		// replyComment during the request don't change what is added locally.
		final String content = activity.inputEdit.getText().toString();
		final CosmeticComment parent = activity.replyComment;
		// Type "4" is sent for a live and "1" for a course; sendRedBag uses the same mapping for
		// intent_pay_type.
		String type = activity.isLive ? "4" : "1";
		ApiService api = new ApiService();
		// With replyComment set, the call is a reply carrying the parent's id; otherwise it posts
		// a new top-level comment.
		Observable<CommonEntity> request = parent != null
				? api.replyComment(type, activity.courseId, content, parent.getComent_id(), imageJson)
				: api.addComment(type, activity.courseId, content, imageJson);
		activity.addSubscription(request.subscribe(new Action1<CommonEntity>() {
			@Override
			public void call(CommonEntity result) {
				// The loading dialog is dismissed on success and on error alike.
				activity.loadingDialog.dismiss();
				addComment(result, content, parent, imageJson);
				activity.inputEdit.setText("");
				// After success the reply target, input text and hint reset so the next send
				// starts a new comment, and any chosen photo is cleared.
				activity.replyComment = null;
				activity.inputEdit.setHint(activity.resources.getString(R.string.input_comment_hint));
				if (activity.photo != null) {
					activity.clearPhoto();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				activity.loadingDialog.dismiss();
				ToastUtil.show(ErrorMessages.getMessage(error));
			}
		}));
	}

	private void addComment(CommonEntity result, String content, CosmeticComment parent, String imageJson) {
		// Prefers the page's user and falls back to the application's; with neither, the comment
		// gets no uid, nickname or figure.
		UserInfo user = activity.userInfo != null ? activity.userInfo : UIApplication.getInstance().getUserInfo();
		CosmeticComment comment = new CosmeticComment();
		comment.setComent_id(result.getComment_id());
		comment.setComent_level(result.getComment_level());
		comment.setComment_content(content);
		// add_time is set locally in whole seconds, e.g. 123456789 ms gives "123456".
		comment.setAdd_time(String.valueOf(System.currentTimeMillis() / 1000));
		if (user != null) {
			comment.setUid(user.getUid());
			comment.setNickname(user.getNickname());
			comment.setFigure(user.getAvatar());
		}
		comment.setParent_comment(parent);
		if (!TextUtils.isEmpty(imageJson)) {
			// Only a non-empty imageJson is parsed into lists of strings; otherwise comment_pics
			// stays unset.
			List<List<String>> pics = new Gson().fromJson(imageJson, new TypeToken<List<List<String>>>() {
			}.getType());
			comment.setComment_pics(pics);
		}
		// The new comment goes right after the first item flagged isFirst, whose discussnum grows
		// by one; e.g. a header at index 2 holding "5" becomes "6", and the comment is inserted at
		// 3. An empty count becomes "1", and with no header the comment goes to index 0.
		int index = 0;
		for (int i = 0; i < activity.commentList.size(); i++) {
			CosmeticComment item = activity.commentList.get(i);
			if (item.isFirst()) {
				int count = TextUtils.isEmpty(item.getDiscussnum()) ? 0 : Integer.parseInt(item.getDiscussnum());
				item.setDiscussnum(String.valueOf(count + 1));
				index = i + 1;
				break;
			}
		}
		activity.commentList.add(index, comment);
		activity.commentAdapter.notifyDataSetChanged();
	}

	/** 给课程作者送红包: 余额足够时在红包页付 */
	public void sendRedBag() {
		if (activity.courseInfo == null) {
			return;
		}
		// The wallet comes from the application's user, not activity.userInfo; with no user the
		// money extra is null.
		UserInfo user = UIApplication.getInstance().getUserInfo();
		Intent intent = new Intent(activity, RedSendDialogActivity.class);
		intent.putExtra("intent_pay_type", activity.isLive ? "4" : "1");
		intent.putExtra("intent_pay_id", activity.courseId);
		intent.putExtra("intent_wmx_uid", activity.courseInfo.getUid());
		intent.putExtra("intent_wmx_name", activity.courseInfo.getNickname());
		intent.putExtra("intent_wmx_header_image", activity.courseInfo.getAvatar());
		intent.putExtra("intent_wmx_money", user != null ? user.getWallet() : null);
		activity.startActivity(intent);
	}

	/** 重新读课程的红包总额 */
	public void refreshRich() {
		// Only courses are reloaded here; the full detail is fetched, but only wallet_number is
		// used.
		if (activity.isLive) {
			return;
		}
		activity.addSubscription(new ApiService().getCourseDetail(activity.courseId).subscribe(new Action1<CosmeticInfoData>() {
			@Override
			public void call(CosmeticInfoData data) {
				// If courseInfo is null when the reply arrives, the new total is dropped; errors
				// are ignored.
				if (activity.courseInfo != null) {
					activity.courseInfo.setWallet_number(data.getWallet_number());
					activity.moneyText.setText(activity.resources.getString(R.string.order_get) + data.getWallet_number()
							+ activity.resources.getString(R.string.money_unit_china));
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
			}
		}));
	}

	/** 订阅/取消订阅课程作者 */
	public void subscribeCourse() {
		final CosmeticInfoData info = activity.courseInfo;
		if (info == null) {
			return;
		}
		// The current state picks the call: 1 means subscribed, so the request unsubscribes, and
		// any other value subscribes.
		final boolean subscribed = info.getIs_subscribe() == 1;
		ApiService api = new ApiService();
		Observable<String> request = subscribed ? api.unsubscribe(info.getUid()) : api.subscribe(info.getUid());
		activity.addSubscription(request.subscribe(new Action1<String>() {
			@Override
			public void call(String result) {
				// The count is updated locally instead of reloaded: unsubscribing from "0" stays 0
				// through Math.max, subscribing from "12" gives 13, and an empty count is treated
				// as 0.
				int count = TextUtils.isEmpty(info.getSubscribe_count()) ? 0 : Integer.parseInt(info.getSubscribe_count());
				count = subscribed ? Math.max(0, count - 1) : count + 1;
				info.setSubscribe_count(String.valueOf(count));
				info.setIs_subscribe(subscribed ? 0 : 1);
				activity.subscribeNumText.setText(count + activity.resources.getString(R.string.order_people_));
				// subscribed holds the state before the request, so true here means the author was
				// just unsubscribed and the button returns to the order label and icon.
				if (subscribed) {
					activity.subscribeActionText.setText(activity.resources.getString(R.string.order));
					activity.focusImage.setImageResource(R.drawable.icon_dy_course_n);
				} else {
					activity.subscribeActionText.setText(activity.resources.getString(R.string.order_over));
					activity.focusImage.setImageResource(R.drawable.icon_dy_course_p);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				ToastUtil.show(ErrorMessages.getMessage(error));
			}
		}));
	}
}
