package com.jalsaria.cosmetics.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalsaria.cosmetics.dao.ShareDao;
import com.jalsaria.cosmetics.dao.ShareHelper2;
import com.jalsaria.cosmetics.entity.LiveShareConfig;
import com.jalsaria.cosmetics.entity.LiveShareInfo;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.ShareInfo;

/**
 * ShareDao under the names the newer screens use. The page path is the share prefix and the
 * page id (uid, live id, course id, page name) the suffix, so "/mx/" and "12" share
 * ".../mx/12". A link url makes it a live share of that url.
 */
public class ShareDialog extends ShareDao {

	private ShareHelper2.ShareCallback shareCallback;

	protected ShareDialog(Builder builder) {
		super(builder);
		setActiveShare(builder.activeShare);
	}

	public void show(View anchor) {
		showPopupWindow(anchor);
	}

	public void showAt(View anchor) {
		showPopupWindow(anchor);
	}

	/** 直播的分享链接。 */
	public void setLinkUrl(String linkUrl) {
		setLiveUrl(linkUrl);
		setLive(true);
	}

	/** 已收藏的不再提供收藏: the sheet leaves out its Favorite entry. Call before show. */
	public void setFavorite(boolean favorite) {
		if (favorite) {
			setRemoveCollect(true);
		}
	}

	/**
	 * Told after each direct share (shareWeibo and the like). A share picked from the sheet
	 * returns to the screen through its onResume.
	 */
	public void setShareCallback(ShareHelper2.ShareCallback shareCallback) {
		this.shareCallback = shareCallback;
	}

	@Override
	public void shareWeibo() {
		super.shareWeibo();
		shareFinished();
	}

	@Override
	public void shareWeixin() {
		super.shareWeixin();
		shareFinished();
	}

	@Override
	public void shareWeixinFriend() {
		super.shareWeixinFriend();
		shareFinished();
	}

	@Override
	public void shareZone() {
		super.shareZone();
		shareFinished();
	}

	private void shareFinished() {
		if (shareCallback != null) {
			shareCallback.onShareFinished();
		}
	}

	public static class Builder extends ShareDao.Builder {

		private boolean activeShare;

		@Override
		public ShareHelper2 build() {
			return new ShareHelper2(this);
		}

		@Override
		public Builder setContext(Context context) {
			super.setContext(context);
			return this;
		}

		public Builder setActivity(Activity activity) {
			return setContext(activity);
		}

		@Override
		public Builder setShareConfig(ShareConfig shareConfig) {
			super.setShareConfig(shareConfig);
			return this;
		}

		/** 直播的分享配置，内容与 ShareConfig 相同；直播的分享没有收藏（同旧的直播页）。 */
		public Builder setShareConfig(LiveShareConfig live) {
			setRemoveCollect(true);
			ShareConfig config = null;
			if (live != null) {
				config = new ShareConfig();
				config.setLink_url(live.getLink_url());
				config.setWeibo(toShareInfo(live.getWeibo()));
				config.setWeixin_friend(toShareInfo(live.getWeixin_friend()));
				config.setQq_space(toShareInfo(live.getQq_space()));
				config.setWeixin_friends(toShareInfo(live.getWeixin_friends()));
			}
			return setShareConfig(config);
		}

		private static ShareInfo toShareInfo(LiveShareInfo live) {
			if (live == null) {
				return null;
			}
			ShareInfo info = new ShareInfo();
			info.setShare_title(live.getShare_title());
			info.setShare_content(live.getShare_content());
			info.setShare_pic(live.getShare_pic());
			info.setShare_icon(live.getShare_icon());
			return info;
		}

		/** 页面路径，例如 "/mx/"。 */
		public Builder setPath(String path) {
			setSharePrefix(path);
			return this;
		}

		public Builder setUid(String uid) {
			setShareSuffix(uid);
			return this;
		}

		public Builder setUserId(String uid) {
			setShareSuffix(uid);
			return this;
		}

		public Builder setId(String id) {
			setShareSuffix(id);
			return this;
		}

		public Builder setLiveId(String liveId) {
			setShareSuffix(liveId);
			return this;
		}

		public Builder setPage(String page) {
			setShareSuffix(page);
			return this;
		}

		/** 分享个人主页时没有收藏。 */
		public Builder setFlag(boolean removeCollect) {
			setRemoveCollect(removeCollect);
			return this;
		}

		public Builder setShowWatermark(boolean removeCollect) {
			setRemoveCollect(removeCollect);
			return this;
		}

		/** 活动页的链接用活动网站的地址。 */
		public Builder setIncludeLink(boolean activeShare) {
			this.activeShare = activeShare;
			return this;
		}
	}
}
