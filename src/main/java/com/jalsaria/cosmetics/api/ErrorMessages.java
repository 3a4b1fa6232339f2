/*
 * Turns a request failure into user-facing text and supplies Rx helpers built on that text.
 * getMessage tests the throwable's type in a fixed order. wrap and createSubscriber build a
 * subscriber that passes each result on and toasts failures. bindSubscription ties one
 * subscription to one activity's lifetime through application lifecycle callbacks.
 */
package com.jalsaria.cosmetics.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.util.ToastUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 请求失败时给用户看的文字，以及出错即提示的订阅者。
 */
public class ErrorMessages {

	/**
	 * ApiException 为后台的 errmsg（errorNo "0" 且无文字时为“暂无数据”），网络失败为固定提示
	 */
	public static String getMessage(Throwable throwable) {
		if (throwable instanceof ApiException) {
			ApiException e = (ApiException) throwable;
			if (!TextUtils.isEmpty(e.getErrorMsg())) {
				return e.getErrorMsg();
			}
			// With an empty errmsg, errorNo "0" gives the no-data text and any other code gives
			// the generic retry text.
			return "0".equals(e.getErrorNo()) ? "暂无数据" : "请求失败，请稍后重试";
		}
		// SocketTimeoutException is a subclass of IOException, so this check must come before the
		// IOException one or timeouts would get the general network message.
		if (throwable instanceof SocketTimeoutException) {
			return "网络连接超时，请稍后重试";
		}
		if (throwable instanceof IOException) {
			return "网络不给力，请检查网络连接";
		}
		if (throwable instanceof JsonParseException) {
			return "数据解析错误";
		}
		if (throwable instanceof VolleyError) {
			return ((VolleyError) throwable).getErrMsg();
		}
		return "请求失败，请稍后重试";
	}

	/**
	 * Same result as getMessage; from below is a third entry point to the same mapping.
	 */
	public static String fromThrowable(Throwable throwable) {
		return getMessage(throwable);
	}

	public static String from(Throwable throwable) {
		return getMessage(throwable);
	}

	/**
	 * 成功交给 onNext（可为 null），失败弹出提示；“暂无数据”（errorNo "0"）不提示
	 */
	public static <T> Subscriber<T> wrap(final Action1<T> onNext) {
		return new Subscriber<T>() {
			@Override
			public void onNext(T t) {
				if (onNext != null) {
					onNext.call(t);
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors with errorNo "0" mean an empty result, so they end silently with no
				// toast, while every other error shows getMessage's text.
				if (e instanceof ApiException && "0".equals(((ApiException) e).getErrorNo())) {
					return;
				}
				ToastUtil.show(getMessage(e));
			}

			@Override
			public void onCompleted() {
			}
		};
	}

	public static <T> Subscriber<T> createSubscriber(Action1<T> onNext) {
		return wrap(onNext);
	}

	/**
	 * 页面销毁时取消订阅
	 */
	public static void bindSubscription(final Activity activity, final Subscription subscription) {
		if (activity == null || subscription == null) {
			return;
		}
		// The callback is registered on the Application, so it hears every activity's destruction;
		// the identity check below makes it act only for the given activity.
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity destroyed) {
				if (destroyed == activity) {
					subscription.unsubscribe();
					// Unregistering here means the callback, which holds the activity and the
					// subscription, no longer stays registered on the application once this
					// activity is gone.
					destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}

			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}
		});
	}
}
