/*
 * Plain holder that pairs a ShareConfig with a UserLiveEntity; both start null and are only set
 * and read through their accessors.
 */
package com.jalsaria.cosmetics.entity.event;

import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UserLiveEntity;

public class LiveEvent {
	public ShareConfig getSc() {
		return sc;
	}

	public void setSc(ShareConfig sc) {
		this.sc = sc;
	}

	private ShareConfig sc;
	private UserLiveEntity userLiveEntity;

	public UserLiveEntity getUserLiveEntity() {
		return userLiveEntity;
	}

	public void setUserLiveEntity(UserLiveEntity userLiveEntity) {
		this.userLiveEntity = userLiveEntity;
	}
	
}
