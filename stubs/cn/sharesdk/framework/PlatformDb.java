// Stand-in for the closed ShareSDK: the stored third-party account of a platform (always empty here: no one signs in).
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getToken() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
