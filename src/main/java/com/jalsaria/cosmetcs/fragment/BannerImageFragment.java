/*
 * Fetches the home config and shows its images in a WaterFallListView, three images per config
 * entry, passing the unread activity count to the adapter. The view is inflated and the first
 * request is sent in onCreate, and onCreateView returns that kept view. The fragment is registered
 * with EventBus from onCreate to onDestroy and reloads after a login-success event. On resume, if
 * the adapter reports a click and a positive count, the count is cleared after a short delay
 * through a Handler whose pending work onDestroy removes.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.BannerImageAdapter;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.WaterFallListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美力广场（首页）轮播图片
 */
public class BannerImageFragment extends BaseFragment {
    private View view;
    private WaterFallListView mListView;
    /**
     * Rebuilt on every successful response, in topic, activity, apply order for each config entry.
     */
    private List<String> images = new ArrayList<>();
    private BannerImageAdapter adapter;
    /**
     * Created lazily on the first delayed reset in onResume and reused on later resumes.
     */
    private Handler mHandler = null;

    public static BannerImageFragment newInstance(String type) {
        BannerImageFragment fragment = new BannerImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_banner_image, null);
        mListView = (WaterFallListView) ViewFinder.findViewById(view, R.id.base_list);
        doGetImages();
        // This registration is matched by the unregister in onDestroy; without it the bus would
        // keep a reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            // Removing all callbacks stops a pending count reset from touching the adapter after
            // the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset runs only after the adapter reports a click and a positive unread count was
        // set; it waits 200 ms, then sets the count to 0 and redraws.
        if (adapter != null && adapter.getClickActive() && adapter.geteActiveNum() > 0) {
            if (mHandler == null)
                mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setActiveNum(0);
                    adapter.notifyDataSetChanged();
                }
            }, 200);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like BannerFragment, the kept view is detached from any earlier parent before being
        // returned.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    public void refreshImages() {
        doGetImages();
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread; only a MainCosmeticsEvent of
     * type LOGINSUCESS triggers a reload, and other events are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event != null && event instanceof MainCosmeticsEvent && ((MainCosmeticsEvent) event).getType() == MainCosmeticsEvent.LOGINSUCESS) {
            doGetImages();
        }
    }

    /**
     * @Title: doGetImages
     * @Description: 加载主页轮播列表中的图片数据
     */
    private void doGetImages() {
        // A new params object is made for each call, with only the host set.
        VolleyRequestParams vrp = new VolleyRequestParams();
        vrp.setHost("http://host.example/api/activity/gethomeconfig/");
        StringRequest request = new StringRequest(vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String _num = json.getString("unread_act_count");
                                // unread_act_count arrives as a string; if the check flags it the
                                // count is 0, otherwise it must parse as an integer.
                                int num = VolleyRequestParams.isResultUnableData(_num) ? 0 : Integer.parseInt(_num);
                                String sConfigContent = json.getString("config_content");
                                JSONArray jsonArray = new JSONArray(sConfigContent);
                                int len = jsonArray.length();
                                // The list is cleared just before filling; if a later entry fails
                                // to parse, images holds a partial list but the adapter is not
                                // rebuilt.
                                images.clear();
                                // Each entry adds three URLs, so 2 entries give 6 images in the
                                // order topic, activity, apply, topic, activity, apply.
                                for (int i = 0; i < len; i++) {
                                    json = jsonArray.getJSONObject(i);
                                    images.add(json.getString("topic_img"));
                                    images.add(json.getString("activity_img"));
                                    images.add(json.getString("apply_img"));
                                }
                                adapter = new BannerImageAdapter(getActivity(), images);
                                // A count of 0 or less leaves the adapter's own count unchanged.
                                if (num > 0)
                                    adapter.setActiveNum(num);
                                mListView.setAdapter(adapter);
                                SquareCosmetcsFragment.setListViewHeightBasedOnChildren(mListView);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored, leaving any images already shown in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        addRequest("BannerImageFragment_doGetImages", request);
    }
}
