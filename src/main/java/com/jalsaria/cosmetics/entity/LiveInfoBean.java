/*
 * Holds the state of one live room: title, host, status code, stream url, screen type, chat room,
 * counters, wallet total, live time, favourite flag and share settings. Every field except uid and
 * nickname has a setter; those two are getter-only. Counters and wallet total are strings, while
 * live_time is a long and is_favorite an int.
 */
package com.jalsaria.cosmetics.entity;

/**
 * 直播间信息. live_status "11" is away, "15"/"17"/"20" ended; live_time is seconds;
 * is_favorite is 1 when collected.
 */
public class LiveInfoBean {
	private String live_title;
	private String avatar;
	private String uid;
	private String nickname;
	/**
	 * A string code compared as text; for example "15" equals only the literal "15", not "015".
	 */
	private String live_status;
	/**
	 * Stream address as received; nothing here checks it.
	 */
	private String rtmp_url;
	private int screen_type;
	private String chat_room_id;
	private String view_count;
	private String online_count;
	private String praise_count;
	private String wallet_total;
	/**
	 * A long of seconds; for example 3661 gives 1 hour, 1 minute and 1 second by dividing by 3600
	 * and taking remainders.
	 */
	private long live_time;
	private int is_favorite;
	/**
	 * Nested share settings, null until set.
	 */
	private LiveShareConfig share_config;

	public String getLive_title() {
		return live_title;
	}

	public void setLive_title(String live_title) {
		this.live_title = live_title;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLive_status() {
		return live_status;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}

	public String getRtmp_url() {
		return rtmp_url;
	}

	public void setRtmp_url(String rtmp_url) {
		this.rtmp_url = rtmp_url;
	}

	public int getScreen_type() {
		return screen_type;
	}

	public void setScreen_type(int screen_type) {
		this.screen_type = screen_type;
	}

	public String getChat_room_id() {
		return chat_room_id;
	}

	public void setChat_room_id(String chat_room_id) {
		this.chat_room_id = chat_room_id;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getOnline_count() {
		return online_count;
	}

	public void setOnline_count(String online_count) {
		this.online_count = online_count;
	}

	public String getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	public String getWallet_total() {
		return wallet_total;
	}

	public void setWallet_total(String wallet_total) {
		this.wallet_total = wallet_total;
	}

	public long getLive_time() {
		return live_time;
	}

	public void setLive_time(long live_time) {
		this.live_time = live_time;
	}

	public int getIs_favorite() {
		return is_favorite;
	}

	public void setIs_favorite(int is_favorite) {
		this.is_favorite = is_favorite;
	}

	public LiveShareConfig getShare_config() {
		return share_config;
	}

	public void setShare_config(LiveShareConfig share_config) {
		this.share_config = share_config;
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}
}
