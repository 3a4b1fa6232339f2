/*
 * Loads one page of a list over RxJava for a page that is both a DataCallback and a FavoriteView.
 * load asks the callback for that page's observable and subscribes to it. Data goes to
 * onPageLoaded and errors to onRequestError, both with loadType unchanged, and the Subscription
 * goes to the page. refresh makes exactly the same call.
 */
package com.jalsaria.cosmetics.presenter;

import com.jalsaria.cosmetics.api.DataCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 分页列表的加载：向页面要这一页的请求，订阅交给页面，结果回调给页面。
 * 页码由页面（BaseRecycleFragmentActivity.pageIndex / BaseRecycleViewFragment.page）计数。
 */
public class ListLoader<T> {

	private final DataCallback<T> callback;
	private final FavoriteView view;

	public <V extends DataCallback<T> & FavoriteView> ListLoader(V view) {
		this.callback = view;
		this.view = view;
	}

	/**
	 * @param loadType 0 首次、1 下一页、3 刷新，原样回传给页面
	 */
	public void load(final int loadType) {
		Subscription subscription = callback.createObservable(loadType).subscribe(new Action1<T>() {
			@Override
			public void call(T data) {
				callback.onPageLoaded(loadType, data);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				callback.onRequestError(loadType, error);
			}
		});
		view.onSubscribe(subscription);
	}

	public void refresh(int loadType) {
		load(loadType);
	}
}
