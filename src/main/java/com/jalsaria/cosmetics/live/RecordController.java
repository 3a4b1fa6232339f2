/*
 * Fetches the live room's data through ApiService and hands the results to the activity. That
 * covers course info for playback, live info once and then every 30 seconds while live, the
 * playback chat records, and the intent for sending a red packet. Most requests are registered
 * with the activity through addSubscription. loadRecords instead keeps its request in this class's
 * own CompositeSubscription. records is kept sorted by its time field, and lastPosition lets
 * overlapping loadRecords calls skip records already taken.
 */
package com.jalsaria.cosmetics.live;

import android.content.Intent;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.entity.CosmeticLiveEntity;
import com.jalsaria.cosmetics.entity.LiveInfoBean;
import com.jalsaria.cosmetics.entity.LiveRecordBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.user.red.RedSendDialogActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 直播间的数据: 回放信息(loadLive)、直播信息(loadReplay)、直播中每 30 秒刷新的人数/红包/点赞(start)、
 * 回放的聊天记录(loadRecords, 按时间排好放进 records)和送红包(sendRed).
 * records 的每条是 [标记, 昵称, 头像, 时间(秒), 内容]; lastPosition 是已取到的最后时间.
 */
public class RecordController {

	/**
	 * 0 means no record has been taken yet.
	 */
	public long lastPosition;
	public List<List<String>> records = new ArrayList<List<String>>();
	/**
	 * Holds only loadRecords requests.
	 */
	public CompositeSubscription subscription = new CompositeSubscription();

	private final LivePhonePlayActivity activity;

	public RecordController(LivePhonePlayActivity activity) {
		this.activity = activity;
	}

	/** 回放(liveType 1)的信息 */
	public void loadLive(String liveId) {
		activity.addSubscription(new ApiService().getLiveCourse(liveId).subscribe(new Action1<CosmeticLiveEntity>() {
			@Override
			public void call(CosmeticLiveEntity entity) {
				// On both paths, a failure goes to showError.
				activity.showReplayInfo(entity);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				activity.showError(error);
			}
		}));
	}

	/** 直播(liveType 2)的信息 */
	public void loadReplay(String liveId) {
		activity.addSubscription(new ApiService().getLiveInfo(liveId).subscribe(new Action1<LiveInfoBean>() {
			@Override
			public void call(LiveInfoBean info) {
				activity.showLiveInfo(info);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				activity.showError(error);
			}
		}));
	}

	/** 直播中每 30 秒刷新一次人数、红包和点赞 */
	public void start() {
		final String liveId = activity.liveId;
		// interval emits its first tick after 30 seconds, not at once.
		activity.addSubscription(Observable.interval(30, TimeUnit.SECONDS)
				.onBackpressureDrop()
				.concatMap(new Func1<Long, Observable<LiveInfoBean>>() {
					@Override
					public Observable<LiveInfoBean> call(Long tick) {
						// A failed request becomes empty so the interval keeps running and that
						// tick is skipped.
						return new ApiService().getLiveInfo(liveId).onErrorResumeNext(Observable.<LiveInfoBean>empty());
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<LiveInfoBean>() {
					@Override
					public void call(LiveInfoBean info) {
						// Only the four counts are copied into a LiveRecordBean for the activity.
						LiveRecordBean counts = new LiveRecordBean();
						counts.setOnline_count(info.getOnline_count());
						counts.setView_count(info.getView_count());
						counts.setWallet_total(info.getWallet_total());
						counts.setPraise_count(info.getPraise_count());
						activity.updateLiveCounts(counts);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable error) {
					}
				}));
	}

	/**
	 * 取 [start, end] 秒之间的聊天记录, 只留比已取到的更晚的, 按时间排好加进 records.
	 */
	public void loadRecords(String liveId, String start, String end) {
		subscription.add(new ApiService().getLiveRecords(liveId, start, end).subscribe(new Action1<List<List<String>>>() {
			@Override
			public void call(List<List<String>> list) {
				for (List<String> record : list) {
					// Records with fewer than five fields are skipped, since the time is read from
					// index 3.
					if (record.size() < 5) {
						continue;
					}
					long time = Long.parseLong(record.get(3));
					// With lastPosition at 120, records at 120 or earlier are skipped. While
					// lastPosition is 0, every record is kept, including one at time 0.
					if (time <= lastPosition && lastPosition > 0) {
						continue;
					}
					// Insertion from the end keeps the list sorted. With times [10, 40, 70], a
					// record at 50 moves index from 3 to 2 and yields [10, 40, 50, 70]. A record
					// with an equal time lands after the existing ones.
					int index = records.size();
					while (index > 0 && Long.parseLong(records.get(index - 1).get(3)) > time) {
						index--;
					}
					records.add(index, record);
				}
				if (!list.isEmpty()) {
					// The new value comes from the last element of the response, not from the
					// largest kept time. Math.max stops it from moving backwards.
					lastPosition = Math.max(lastPosition, Long.parseLong(list.get(list.size() - 1).get(3)));
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
			}
		}));
	}

	/** 给主播送红包; 送出的金额经 MeilyService 回到本页 */
	public void sendRed() {
		// Without live info there is no recipient, so no dialog opens.
		if (activity.liveInfo == null) {
			return;
		}
		UserInfo user = UIApplication.getInstance().getUserInfo();
		Intent intent = new Intent(activity, RedSendDialogActivity.class);
		intent.putExtra("intent_pay_type", "5");
		intent.putExtra("intent_pay_id", activity.liveId);
		intent.putExtra("intent_wmx_uid", activity.liveInfo.getUid());
		intent.putExtra("intent_wmx_name", activity.liveInfo.getNickname());
		intent.putExtra("intent_wmx_header_image", activity.liveInfo.getAvatar());
		// The wallet extra is null when no user is logged in.
		intent.putExtra("intent_wmx_money", user != null ? user.getWallet() : null);
		activity.startActivity(intent);
	}
}
