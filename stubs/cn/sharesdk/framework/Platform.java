// Stand-in for the closed ShareSDK: a third-party platform; no client is installed and every sign-in or user-info request reports cancelled.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * No account is ever authorised here: isValid and isClientValid answer false, and showUser
 * reports onCancel to the listener, on the main thread after the call returns
 * (so a listener set right after the call still hears it).
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context mContext;
	private final PlatformDb mDb = new PlatformDb();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;
	private boolean mSSODisabled;
	private Map<String, Object> mShared;

	public Platform(Context context) {
		mContext = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return mDb;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** true turns single sign-on through the platform's app off. */
	public void SSOSetting(boolean disabled) {
		mSSODisabled = disabled;
	}

	public boolean isValid() {
		return false;
	}

	/** Whether the platform's app is installed: never here. */
	public boolean isClientValid() {
		return false;
	}

	public void removeAccount() {
	}

	/** Takes a share (OnekeyShare's fields: title, text, imageUrl, url, ...): with no client it goes nowhere, and is kept. */
	public void share(Map<String, Object> params) {
		mShared = new HashMap<String, Object>(params);
	}

	/** The fields of the last share handed to this platform, or null. */
	public Map<String, Object> getShared() {
		return mShared;
	}

	public void showUser(String account) {
		reportCancel(ACTION_USER_INFOR);
	}

	protected void reportCancel(final int action) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onCancel(Platform.this, action);
				}
			}
		});
	}
}
