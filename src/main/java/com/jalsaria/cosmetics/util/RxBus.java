/*
 * Holds one process-wide event bus, created lazily with double-checked locking. post pushes to a
 * serialized PublishSubject, and subscribers obtain it through toObservable.
 */
package com.jalsaria.cosmetics.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：post 的事件同步交给当时已订阅的所有观察者（在 post 的线程上），之前的事件不会重放。
 */
public class RxBus {

	private static volatile RxBus instance;

	/**
	 * SerializedSubject lets post be called from several threads without breaking the
	 * one-onNext-at-a-time Observable contract.
	 */
	private final Subject<Object, Object> bus = new SerializedSubject<Object, Object>(PublishSubject.create());

	public static RxBus getInstance() {
		if (instance == null) {
			synchronized (RxBus.class) {
				if (instance == null) {
					instance = new RxBus();
				}
			}
		}
		return instance;
	}

	public static RxBus getDefault() {
		return getInstance();
	}

	public static void post(Object event) {
		getInstance().bus.onNext(event);
	}

	public static void send(Object event) {
		post(event);
	}

	public Observable<Object> toObservable() {
		return bus;
	}
}
