/*
 * Drives a page that shows a header plus a paged list over RxJava. The constructor takes one
 * object that is both the LoadCallback and the IRefresh; it supplies the observables and receives
 * the results. refresh subscribes to the header observable and loadList to the data observable.
 * Each passes loadType back unchanged to the success or error callback and hands the Subscription
 * to the page. load and loadMain are aliases for refresh, and loadMore for loadList.
 */
package com.jalsaria.cosmetics.presenter;

import com.jalsaria.cosmetics.api.LoadCallback;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 头部 + 列表页面的加载：refresh 请求头部，loadList 请求列表（下一页）；
 * 页面在头部到达后自行决定是否接着请求列表。订阅交给页面。
 */
public class CommentPresenter<H, L> {

	private final LoadCallback<H, L> callback;
	private final IRefresh view;

	public <V extends LoadCallback<H, L> & IRefresh> CommentPresenter(V view) {
		this.callback = view;
		this.view = view;
	}

	/**
	 * 请求头部
	 *
	 * @param loadType 0 首次、1 下一页、3 刷新，原样回传给页面
	 */
	public void refresh(final int loadType) {
		Subscription subscription = callback.createHeaderObservable(loadType).subscribe(new Action1<H>() {
			@Override
			public void call(H data) {
				callback.onHeaderLoaded(loadType, data);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				callback.onHeaderError(loadType, error);
			}
		});
		view.onSubscribe(subscription);
	}

	/**
	 * 请求列表
	 */
	public void loadList(final int loadType) {
		Subscription subscription = callback.createDataObservable(loadType).subscribe(new Action1<L>() {
			@Override
			public void call(L data) {
				callback.onDataLoaded(loadType, data);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable error) {
				callback.onDataError(loadType, error);
			}
		});
		view.onSubscribe(subscription);
	}

	public void load(int loadType) {
		refresh(loadType);
	}

	public void loadMain(int loadType) {
		refresh(loadType);
	}

	public void loadMore(int loadType) {
		loadList(loadType);
	}
}
