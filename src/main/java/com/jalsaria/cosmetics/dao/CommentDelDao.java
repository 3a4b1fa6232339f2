/*
 * Deletes one comment after the user confirms. doDelComment opens the confirmation dialog, and its
 * sure button calls onClick, which closes it and sends the request. On success the hosting
 * activity is updated according to its type, and for two of the types a DelCommentEvent is posted.
 * setDelIdAndPosition lets one instance serve different comments.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.MoreCommentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.user.message.ReceiveCommentActivity;
import com.jalsaria.cosmetics.dialog.CustomDialog;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.event.DelCommentEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.Utility;

import de.greenrobot.event.EventBus;

/**
 * 删除评论的dao
 *
 */
public class CommentDelDao implements View.OnClickListener {
	private Context context;
	private String id; // 评论的id
    /**
     * Index of the comment in the host activity's list, passed back to it on success.
     */
    private int position;
	private CustomDialog mDialog;

	private LoadDialog mLoadDialog;

	public CommentDelDao(Context context, String id, int position) {
		this.id = id;
        this.position = position;
		this.context = context;

		mLoadDialog = new LoadDialog(context);

		mDialog = new CustomDialog(context);
		mDialog.setTip(context.getString(R.string.cosmetic_comment_del_tip));
		// Registering this object as the sure listener means onClick runs only from the
		// confirmation button.
		mDialog.setSureListener(this);
	}

	/**
	 * Call before doDelComment. The response callback reads both fields again when the reply
	 * arrives, so changing them while a request is pending changes which row is updated.
	 */
	public void setDelIdAndPosition(String id, int position) {
		this.id = id;
        this.position = position;
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		doDelete();
	}

	public void doDelComment() {
		// An empty id shows an error toast and never opens the dialog.
		if (TextUtils.isEmpty(id)) {
			ToastUtil.show(context.getResources().getString(
					R.string.error_delete));
		} else {
			mDialog.show();
		}
	}

	private void doDelete() {
		mLoadDialog.show();
		VolleyRequestParams vrp = new VolleyRequestParams();
		// The comment id is added as the comment_id query parameter, and the two-argument
		// StringRequest constructor sends a GET to the resulting URL.
		vrp.setHost("http://app.api-server.example/api/comment/deletewmx/");
		vrp.addParam("comment_id", id);
		StringRequest request = new StringRequest(vrp.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadDialog.dismiss();
						// Only the play and more-comment activities post DelCommentEvent; the
						// received-comment activity just removes its row, and other contexts do
						// nothing.
						if (context instanceof CosmeticPlayActivity) {
							((CosmeticPlayActivity) context).removeComment(position);
							EventBus.getDefault().post(new DelCommentEvent(id));
						} else if (context instanceof MoreCommentActivity) {
							((MoreCommentActivity) context).refreshCommentDatas(position);
							EventBus.getDefault().post(new DelCommentEvent(id));
						} else if(context instanceof ReceiveCommentActivity){
                            ((ReceiveCommentActivity)context).removeComment(position);
                        }
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadDialog.dismiss();
						ToastUtil.show(Utility.getStringByError(error));
					}
				});
		((BaseSwipeBackFragmentActivity) context).addRequest(
				"CommentDao_doDelComment" + id, request);
	}
}
