/*
 * Lets CommentPresenter pass each header or list Subscription to the implementing page.
 */
package com.jalsaria.cosmetics.presenter;

import rx.Subscription;

/**
 * CommentPresenter 的页面：接过每次请求的订阅，页面销毁时取消。
 */
public interface IRefresh<H, L> {

	void onSubscribe(Subscription subscription);
}
