/*
 * Version-check reply held entirely as strings, version_code included, so callers must parse it
 * before comparing with an installed version; compared as text, "10" sorts before "9".
 */
package com.jalsaria.cosmetics.entity;

/**
 * 版本检查. upgrade "1" offers the update, "2" forces it.
 */
public class CheckUpdateEntity {
	private String version_code;
	private String version_name;
	private String apk_url;
	private String update_info;
	private String update_time;
	/**
	 * Held as text; any value other than the two documented codes, or null, is given no meaning in
	 * this class.
	 */
	private String upgrade;

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getUpdate_info() {
		return update_info;
	}

	public void setUpdate_info(String update_info) {
		this.update_info = update_info;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

}
