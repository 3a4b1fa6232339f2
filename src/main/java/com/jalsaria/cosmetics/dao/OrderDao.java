package com.jalsaria.cosmetics.dao;

import android.content.Context;

/** Another name of BaseApiDao (batch subscribe). */
public class OrderDao extends BaseApiDao {

	public interface OnOrderListener extends IBatchOrderListener {
		void onOrdered();

		@Override
		default void orderResult() {
			onOrdered();
		}
	}

	private static OrderDao orderDao;

	public static OrderDao getInstance(Context context) {
		// BaseApiDao keeps the screen the request is queued on.
		BaseApiDao.getInstance(context);
		if (orderDao == null) {
			orderDao = new OrderDao();
		}
		return orderDao;
	}

	public OrderDao setOnOrderListener(OnOrderListener listener) {
		setBatchOrderListener(listener);
		return this;
	}

	/** 批量订阅，ids 用逗号分隔。 */
	public void order(String ids) {
		doBatchOrderAction(ids);
	}
}
