/*
 * Contract for a screen that loads a header and a list as two separate requests, each with its own
 * factory, success and error method.
 */
package com.jalsaria.cosmetics.api;

import rx.Observable;

/**
 * CommentPresenter 的数据回调：头部（H）与列表（L）各一个请求及其结果。
 */
public interface LoadCallback<H, L> {

	Observable<H> createHeaderObservable(int loadType);

	Observable<L> createDataObservable(int loadType);

	void onHeaderLoaded(int loadType, H data);

	void onHeaderError(int loadType, Throwable error);

	void onDataLoaded(int loadType, L data);

	void onDataError(int loadType, Throwable error);
}
