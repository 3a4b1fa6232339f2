/*
 * Fetches extra data for UserFragment by action number: 1 asks ApiService for sign status, 2 for
 * the message main data, and 3 asks UserApi for bind info. Results go to fragment.handleData with
 * the same action, but only while the fragment is still added, so late replies are dropped. Errors
 * are only logged, and unknown actions return without any request.
 */
package com.jalsaria.cosmetics.presenter;

import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.user.UserFragment;
import com.jalsaria.cosmetics.util.Logger;

import rx.Observable;
import rx.functions.Action1;

/**
 * 个人中心的附加数据：1 签到状态、2 消息分类（未读数）、3 绑定情况，结果交回 UserFragment.handleData。
 * 出错时只记日志，界面保持原样。
 */
public class SignPresenter {

	private final UserFragment fragment;

	public SignPresenter(UserFragment fragment) {
		this.fragment = fragment;
	}

	public void requestData(final int action) {
		Observable<?> observable;
		switch (action) {
		case 1:
			observable = new ApiService().getSignStatus();
			break;
		case 2:
			observable = new ApiService().getMessageMain();
			break;
		case 3:
			observable = new UserApi().getBindInfo();
			break;
		default:
			return;
		}
		fragment.addSubscription(observable.subscribe(new Action1<Object>() {
			@Override
			public void call(Object data) {
				if (fragment.isAdded()) {
					fragment.handleData(action, data);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				Logger.d("SignPresenter", "request " + action + " failed: " + throwable.getMessage());
			}
		}));
	}
}
