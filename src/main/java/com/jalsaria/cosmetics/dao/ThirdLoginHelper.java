/*
 * Renames ThirdLoginDao's entry points: login calls authorize, setLoginCallback registers through
 * setWechatLogin, and release calls loginDaoDestory on the given helper.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;

import com.jalsaria.cosmetics.entity.ThirdLoginEntity;

import cn.sharesdk.framework.Platform;

/** Another name of ThirdLoginDao. */
public class ThirdLoginHelper extends ThirdLoginDao {

	public interface ThirdLoginCallback extends IThirdLogin {
		void onThirdLogin(ThirdLoginEntity loginEntity);

		/**
		 * This default routes the IThirdLogin success call to onThirdLogin, so implementers write
		 * only onThirdLogin.
		 */
		@Override
		default void getThirdLoginSuccess(ThirdLoginEntity msg) {
			onThirdLogin(msg);
		}
	}

	public ThirdLoginHelper(Context context) {
		super(context);
	}

	public void login(Platform platform, boolean isWechat) {
		authorize(platform, isWechat);
	}

	public void setLoginCallback(ThirdLoginCallback callback) {
		setWechatLogin(callback);
	}

	public static void release(ThirdLoginHelper helper) {
		loginDaoDestory(helper);
	}
}
