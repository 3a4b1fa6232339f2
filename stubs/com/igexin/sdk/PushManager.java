// Stand-in for the closed Getui push SDK: initialises and takes feedback; no push server exists here, so no message ever arrives.
package com.igexin.sdk;

import android.content.Context;

/**
 * Feedback is accepted only after initialize and for a message with a task id and message id.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private Context mContext;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return mContext != null && taskid != null && taskid.length() > 0 && messageid != null
				&& messageid.length() > 0;
	}
}
