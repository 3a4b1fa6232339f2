/*
 * Sends a praise request for a type and source id, and on any response notifies up to two
 * registered listeners. A single shared instance is used, so listeners, position and play flag are
 * common to all callers, and each setter overwrites the earlier value. Callers set the position
 * before calling doPraiseByType. Errors are only logged.
 */
package com.jalsaria.cosmetics.dao;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;

/**
 * 点赞请求
 */
public class PraiseActionDao {

    private static final String TAG = "PraiseActionDao";
    private IPraiseListener listener;
    private IPraisePostionListener praiseListener;

    public static PraiseActionDao getInstance() {
        if (dao == null) {
            synchronized (PraiseActionDao.class) {
                if (dao == null) {
                    dao = new PraiseActionDao();
                }
            }
        }
        return dao;
    }

    /**
     * Stays at -1 unless setPosition is called, and is reported as it stands.
     */
    private int position = -1;

    public void setPraisePositionListener(IPraisePostionListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    public void setPraiseListener(IPraiseListener praiseListener) {
        this.listener = praiseListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private boolean isPlay = false;

    /**
     * Returns the instance for chaining, for example
     * getInstance().setPlayAction(true).doPraiseByType(type, id).
     */
    public PraiseActionDao setPlayAction(boolean isPlay) {
        this.isPlay = isPlay;
        return this;
    }

    /**
     * @param type      类型
     * @param source_id 点赞源id
     */
    public synchronized void doPraiseByType(String type, String source_id) {
        // The position is captured when the request is sent. Example: setPosition(3), then this
        // call, then setPosition(5) before the response arrives; praiseSuccess still receives 3.
        final int reqPosition = position;
        // Host and parameters are set on the shared params object and read back right away by
        // getUrl. The method is synchronized so that concurrent calls don't interleave these
        // steps.
        VolleyRequestParams params = VolleyRequestParams.getInstance();
        params.setHost("http://app.beautyapp.example/api/praise/add/");
        params.addParam("type", type);
        params.addParam("source_id", source_id);
        StringRequest myTopicSR = new StringRequest(params.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is any delivered response. The body is not checked.
                        LogUtil.e(TAG, "---点赞成功---");
                        if (listener != null) {
                            listener.praiseSuccess();
                        }
                        if (praiseListener != null) {
                            praiseListener.praiseSuccess(reqPosition);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error's message when there is one, and otherwise a fixed
                // network-failure line.
                LogUtil.e(TAG, error != null && !TextUtils.isEmpty(error.getErrMsg()) ? "点赞错误 == " + error.getErrMsg() : "网络不给力");
            }
        });
        VolleyDao.getRequestQueue().add(myTopicSR);
    }

    /**
     * Created eagerly when the class loads.
     */
    private static PraiseActionDao dao = new PraiseActionDao();

    public interface IPraiseListener {
        void praiseSuccess();
    }

    public interface IPraisePostionListener {
        void praiseSuccess(int pos);
    }
}
