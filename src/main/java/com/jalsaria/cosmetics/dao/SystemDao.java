/*
 * Holds two system requests that run through Volley. One fetches the server time and stores its
 * offset from local time in Constants.DIF_TIME. The other asks VersionUpdateUtils for update info
 * and shows an update dialog when one is needed. A LoadDialog is shown only for the user-visible
 * version check.
 */
package com.jalsaria.cosmetics.dao;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.dialog.LoadDialog;
import com.jalsaria.cosmetics.entity.CheckUpdateEntity;
import com.jalsaria.cosmetics.entity.ModeResponseAble;
import com.jalsaria.cosmetics.util.Constants;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.download.VersionUpdateUtils;

public class SystemDao {
    private static final String TAG = "SystemDao";
    /**
     * Needed for strings, the LoadDialog and the version-update calls.
     */
    private Context context;
    /**
     * Created on the first visible check and reused by later ones.
     */
    private LoadDialog mLoadDialog;
    
    public SystemDao(Context context){
        this.context = context;
    }
    
    /**
     * 获取系统时间
     *
     */
    public void doGetSystemTime() {
        String url = "http://app.shopapp.example/api/index/getsystemtime/";
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.w(TAG, "=== JSON === " + response);
                // Both sides are in seconds: local milliseconds divided by 1000 and the server's
                // plain-number reply. A server value of 1000 with a local value of 990 stores 10.
                long time = System.currentTimeMillis() / 1000;
                try {
                    Constants.DIF_TIME = Long.parseLong(response.trim()) - time;
                } catch (NumberFormatException e) {
                    LogUtil.w(TAG, "=== 时间格式错误 === " + response);
                    return;
                }
                LogUtil.w(TAG, "=== 时间差 === " + Constants.DIF_TIME);
            }
        }, getErrorListener(false ,null));
        VolleyDao.getRequestQueue().add(request);
    }
    
    /**
     *  版本检查更新
     * @param isShowTip 是否弹框显示
     */
    public void checkVersionUpdate(final boolean isShowTip){
        // Silent checks show no dialog and no toasts, but still open the update dialog when an
        // update is needed.
        if(isShowTip){
            if(mLoadDialog == null){
                mLoadDialog = new LoadDialog(context);
            }
            mLoadDialog.show();
        }
        VersionUpdateUtils.getInstance().doGetUpdateInfo(context,new ModeResponseAble(){
            @Override
            public void onModeResponse(Object obj) {
                if (isShowTip) {
                    // Dismissed before the result is handled, so the dialog closes even when obj
                    // is null.
                    mLoadDialog.dismiss();
                }
                // A null result ends the check with no message.
                if(obj != null){
                    CheckUpdateEntity result = (CheckUpdateEntity) obj;
                    boolean isNeedUpdate = VersionUpdateUtils.getInstance().isNeedUpdate(context, result);
                    if(isNeedUpdate){
                        VersionUpdateUtils.getInstance().updateTipDialog(context, result);        
                    }else{
                        if(isShowTip){
                            ToastUtil.show(context.getString(R.string.menu_update_is_new));
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are reported only for visible checks, using the error message when
                // present and otherwise the no-network string.
                if (isShowTip) {
                    mLoadDialog.dismiss();
                    ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ? error.getErrMsg() : context.getString(R.string.error_no_netWord));
                }
            }
        });    
    }
    
    /**
     * When a dialog is given it is dismissed on every error. The toast appears only when isShow is
     * true and falls back to the no-network string if the error has no message.
     */
    private Response.ErrorListener getErrorListener(final boolean isShow ,final LoadDialog mLoadDialog) {
        Response.ErrorListener mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.w(TAG, error != null && TextUtils.isEmpty(error.getErrMsg()) ? "=== error is null ===" : error.getErrMsg());
                if (mLoadDialog != null)
                    mLoadDialog.dismiss();
                if (isShow) {
                    ToastUtil.show((error != null && !TextUtils.isEmpty(error.getErrMsg())) ?  error.getErrMsg() : context.getString(R.string.error_no_netWord));
                }
            }
        };
        return mErrorListener;
    }

}
