package com.jalsaria.cosmetics.api;

import rx.Observable;

/**
 * ListLoader 的数据回调：按加载类型（0 首次、1 下一页、3 刷新）给出一页的请求，并接收结果。
 */
public interface DataCallback<T> {

	/** 这一页的请求（页码由页面自己计数） */
	Observable<T> createObservable(int loadType);

	void onPageLoaded(int loadType, T data);

	void onRequestError(int loadType, Throwable error);
}
