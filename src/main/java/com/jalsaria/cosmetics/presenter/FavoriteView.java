/*
 * Lets ListLoader hand every request's Subscription to the implementing page.
 */
package com.jalsaria.cosmetics.presenter;

import rx.Subscription;

/**
 * ListLoader 的页面：接过每次请求的订阅，页面销毁时取消。
 */
public interface FavoriteView {

	void onSubscribe(Subscription subscription);
}
