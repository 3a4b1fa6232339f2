/*
 * Reads and writes the LitePal-backed table of local cosmetics, always filtered by a user id.
 * Reads drop rows whose product_status is 0, so a deleted item vanishes from every list while its
 * row stays for the next upload. Deletes and edits go through save(), and deleteCosmetics also
 * sets is_sync to 0. isSynced is what the sync task later looks for. currentUid chooses which
 * user's rows callers pass in.
 */
package com.jalsaria.cosmetics.db;

import android.content.Context;

import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.UserInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地化妆品库（LitePal 的 LocalCosmeticsInfo 表）。
 * product_status 0 为已删除（等待同步后仍留在表里），1 为在用，2 为已用完；
 * is_sync 0 表示改动还没上传。未登录时记录的 uid 为 "default_user"。
 */
public class CosmeticsDbManager {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CosmeticsDbManager instance;

	protected CosmeticsDbManager() {
	}

	/**
	 * Synchronized so two threads calling at once cannot each build an instance; it always returns
	 * a base CosmeticsDbManager, even when called through a subclass.
	 */
	public static synchronized CosmeticsDbManager getInstance() {
		if (instance == null) {
			instance = new CosmeticsDbManager();
		}
		return instance;
	}

	/** 当前用户的 uid，未登录为 "default_user" */
	public static String currentUid() {
		// Falls back to the default uid both when the application object is not available and when
		// no user is stored.
		UIApplication app = UIApplication.getInstance();
		UserInfo user = app == null ? null : app.getUserInfo();
		return user == null ? "default_user" : user.getUid();
	}

	/** 当前用户的化妆品是否都已上传 */
	public static boolean isSynced(Context context) {
		// LitePal's where takes only string arguments, so the flag is passed as "0"; an empty
		// result means nothing is waiting to upload.
		return DataSupport.where("uid = ? and is_sync = ?", currentUid(), "0")
				.find(LocalCosmeticsInfo.class).isEmpty();
	}

	/** 用户未删除的化妆品（在用和已用完） */
	public List<LocalCosmeticsInfo> getCosmeticsInfos(String uid) {
		return DataSupport.where("uid = ? and product_status > ?", uid, "0").find(LocalCosmeticsInfo.class);
	}

	/**
	 * Same result as getCosmeticsInfos.
	 */
	public List<LocalCosmeticsInfo> getCosmeticsByUser(String uid) {
		return getCosmeticsInfos(uid);
	}

	/** 账单：用户全部未删除的化妆品 */
	public List<LocalCosmeticsInfo> getBills(String uid) {
		return getCosmeticsInfos(uid);
	}

	/** 账单：购买时间（秒）在 start 与 end 之间（含）的化妆品 */
	public List<LocalCosmeticsInfo> getBills(String uid, String start, String end) {
		return DataSupport.where("uid = ? and product_status > ? and buy_time >= ? and buy_time <= ?",
				uid, "0", start, end).find(LocalCosmeticsInfo.class);
	}

	/**
	 * Same as getBills(uid); with the range overload below, it gives callers a query-style name.
	 */
	public List<LocalCosmeticsInfo> queryCosmetics(String uid) {
		return getBills(uid);
	}

	public List<LocalCosmeticsInfo> queryCosmetics(String uid, String start, String end) {
		return getBills(uid, start, end);
	}

	/**
	 * LitePal's save inserts a row the object has not been saved to yet and updates it otherwise;
	 * the boolean reports whether the write succeeded.
	 */
	public boolean save(LocalCosmeticsInfo info) {
		return info.save();
	}

	/** 保存一条查出来的记录的改动 */
	public boolean updateCosmetics(LocalCosmeticsInfo info) {
		return info.save();
	}

	/** 删除：标为 product_status 0、待同步；返回是否找到了该记录 */
	public boolean deleteCosmetics(String uid, String cosmeticId) {
		// Only the first row with this cosmetic_id is changed; with none, nothing is written and
		// false comes back.
		List<LocalCosmeticsInfo> list = DataSupport.where("uid = ? and cosmetic_id = ?", uid, cosmeticId)
				.find(LocalCosmeticsInfo.class);
		if (list.isEmpty()) {
			return false;
		}
		LocalCosmeticsInfo info = list.get(0);
		info.setProduct_status(0);
		// The row is kept, not removed, so the next sync can send the status-0 record to the
		// server.
		info.setIs_sync(0);
		return info.save();
	}
}
