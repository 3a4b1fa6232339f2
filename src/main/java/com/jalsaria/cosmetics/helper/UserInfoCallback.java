/*
 * Receives the result of a profile request made by UserStateHelper, whether it succeeds or fails.
 */
package com.jalsaria.cosmetics.helper;

import com.jalsaria.cosmetics.entity.UserInfo;

/**
 * UserStateHelper 取到(或取不到)用户资料时回调
 */
public interface UserInfoCallback {

	void onUserInfoLoaded(UserInfo userInfo);

	void onUserInfoFailed(Throwable e);
}
