/*
 * Builds account requests as observables through ApiService.post or get, passing the endpoint
 * path, the result class and a parameter map. Registration and password recovery follow the same
 * order: request a code for the mobile, verify mobile and code, then submit. Recovery sends the
 * code again with the new password. Profile and bind calls take no mobile unless binding a phone.
 */
package com.jalsaria.cosmetics.api;

import com.jalsaria.cosmetics.entity.UserBindInfo;
import com.jalsaria.cosmetics.entity.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * 账号相关接口：注册、找回/修改密码、资料、第三方与手机绑定。请求与拆包同 ApiService。
 * 密码由调用方加密后传入，原样发送。
 */
public class UserApi {

	// ---- 注册 ----

	public Observable<String> sendVerifyCode(String mobile) {
		return ApiService.post("user/findregistercode", String.class, ApiService.params("mobile", mobile));
	}

	public Observable<String> checkVerifyCode(String mobile, String code) {
		return ApiService.post("user/registerverifycode", String.class, ApiService.params("mobile", mobile, "code", code));
	}

	public Observable<String> register(String mobile, String password) {
		return ApiService.post("user/register", String.class, ApiService.params("mobile", mobile, "password", password));
	}

	// ---- 找回 / 修改密码 ----

	public Observable<String> sendFindPasswordCode(String mobile) {
		return ApiService.post("user/findpasswordsendcode", String.class, ApiService.params("mobile", mobile));
	}

	/**
	 * Same request as sendFindPasswordCode, under a second name.
	 */
	public Observable<String> sendResetCode(String mobile) {
		return sendFindPasswordCode(mobile);
	}

	public Observable<String> checkCode(String mobile, String code) {
		return ApiService.post("user/findpasswordverifycode", String.class, ApiService.params("mobile", mobile, "code", code));
	}

	public Observable<String> resetPassword(String mobile, String code, String password) {
		return ApiService.post("user/findpasswordmodifypassword", String.class,
				ApiService.params("mobile", mobile, "code", code, "password", password));
	}

	/**
	 * Unlike the reset flow, this needs no mobile or code; the old and new passwords go out as
	 * ori_password and password.
	 */
	public Observable<String> changePassword(String oldPassword, String newPassword) {
		return ApiService.post("my/updatepassword", String.class,
				ApiService.params("ori_password", oldPassword, "password", newPassword));
	}

	// ---- 资料 ----

	public Observable<UserInfo> getUserInfo() {
		return ApiService.get("my/getinfo", UserInfo.class, ApiService.params());
	}

	/** 应答为更新后的资料（JSON 文本） */
	public Observable<String> updateUserInfo(Map<String, String> info) {
		// Copies into a LinkedHashMap to drop entries whose value is null while keeping the
		// caller's key order, so a field set to null is left out instead of being posted empty.
		// info itself must not be null.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : info.entrySet()) {
			if (entry.getValue() != null) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		return ApiService.post("my/updateinfo", String.class, params);
	}

	// ---- 绑定 ----

	public Observable<UserBindInfo> getBindInfo() {
		// A GET with an empty parameter map; the response is parsed into UserBindInfo.
		return ApiService.get("appopenuser/getbindlist", UserBindInfo.class, ApiService.params());
	}

	/** userInfo 为第三方登录信息的 JSON；type 为 qq / sina / weixin */
	public Observable<String> bindThird(String userInfo, String type) {
		return ApiService.post("appopenuser/bind", String.class, ApiService.params("userinfo", userInfo, "type", type));
	}

	public Observable<String> unbindThird(String unionId, String type) {
		return ApiService.post("appopenuser/unbind", String.class, ApiService.params("unionid", unionId, "type", type));
	}

	public Observable<String> sendBindCode(String mobile) {
		// Unlike the other code requests, the bind code is fetched with GET.
		return ApiService.get("appopenuser/bindgetcode", String.class, ApiService.params("mobile", mobile));
	}

	/** 应答 "1" 为绑定成功 */
	public Observable<String> bindPhone(String mobile, String code, String password) {
		return ApiService.post("appopenuser/bindverifycode", String.class,
				ApiService.params("mobile", mobile, "code", code, "password", password));
	}
}
