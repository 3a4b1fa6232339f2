/*
 * Requests the mall URL that carries login credentials for a redirect target and reports the URL
 * or the error to the attached view. The view field is read only when each callback runs, so
 * attaching null or another view before the response arrives changes who is told.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.api.ApiService;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 积分商城的登录：向后台要带登录凭据的商城地址，交给 LoginView。
 */
public class LoginPresenter {

	public interface LoginView {
		void onUrlReceived(String authorizeUrl);

		void onError(Throwable throwable);
	}

	private final Context context;
	private LoginView view;

	public LoginPresenter(Context context) {
		this.context = context;
	}

	public void attachView(LoginView view) {
		this.view = view;
	}

	/** redirect 为登录后要打开的商城页，null 为商城首页 */
	public void fetchUrl(String redirect) {
		Subscription subscription = new ApiService().getCreditUrl(redirect).subscribe(new Action1<String>() {
			@Override
			public void call(String url) {
				if (view != null) {
					view.onUrlReceived(url);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				if (view != null) {
					view.onError(throwable);
				}
			}
		});
		// Only a BaseSwipeBackFragmentActivity context receives the subscription for its own
		// handling.
		if (context instanceof BaseSwipeBackFragmentActivity) {
			((BaseSwipeBackFragmentActivity) context).addSubscription(subscription);
		}
	}
}
