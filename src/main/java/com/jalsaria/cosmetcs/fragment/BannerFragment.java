/*
 * Shows an auto-scrolling banner pager whose content depends on the type argument: "0" loads
 * recommended banners as a list parsed by Gson, and "1" loads activity banners from a config whose
 * config_content field holds a JSON array string. The view is inflated and the first request is
 * sent in onCreate, and onCreateView hands back that same view, so it outlives view recreation.
 * Each usable response refills the banners list, rebuilds the adapter and indicator, and decides
 * visibility, while errors and unusable responses hide the pager. Auto scroll starts in onCreate
 * and onResume and stops in onPause.
 */
package com.jalsaria.cosmetcs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.BannerViewPage;
import com.jalsaria.cosmetics.entity.MainBannerInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.view.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美力广场（首页）vp轮播
 */
public class BannerFragment extends BaseFragment {

    /**
     * Filled by the response listener and passed to each new BannerViewPage; onDestroy clears and
     * nulls it, which is why the listener recreates it when null.
     */
    private List<MainBannerInfo> banners = new ArrayList<MainBannerInfo>();
    private BannerViewPage madapter;
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator indicator;
    private LinearLayout bannerLayout;
    private View view;
    /**
     * Time the latest request was sent, used only to log how long its response took.
     */
    long start;

    /**
     * The type argument, parsed as an int, is compared against these; the active type also gets a
     * taller pager and a fixed config id.
     */
    public static final int RECOMMEND_TYPE = 0x00;//美力之选
    public static final int ACTIVE_TYPE = 0x01;//活动（美力团）

    /**
     * The type is stored as a String and parsed with Integer.parseInt in onCreate and doGetBanner,
     * so it must be a decimal integer string such as "0" or "1", or those calls throw
     * NumberFormatException.
     */
    public static BannerFragment newInstance(String type) {
        BannerFragment fragment = new BannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @Title: refreshBanner
     * @Description: 刷新Banner数据
     */
    public void refreshBanner() {
        // Sends a new request; the adapter is replaced when the response arrives.
        doGetBanner();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here rather than in onCreateView keeps one view for the fragment's whole life.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_banner, null);
        mViewPager = (AutoScrollViewPager) view.findViewById(R.id.top);
        bannerLayout = (LinearLayout) view.findViewById(R.id.banner_layout);
        indicator = (CirclePageIndicator) view.findViewById(R.id.line_indicator);
        // The request is only queued here; its response is handled later, after the pager below
        // has been configured.
        doGetBanner();
        mViewPager.setInterval(3000);
        mViewPager.startAutoScroll();
        // 设置当在滑动的时候，手指触碰viewpager是否可以停止自动滚动，这是滑动时候的设置
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setSlideBorderMode(2);
        int type = Integer.parseInt(getArguments().getString("type"));
        if (type == ACTIVE_TYPE) {
            FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
            // The active banner pager is set to 146 dp converted to pixels; the cast requires the
            // pager's layout params to be FrameLayout params.
            fParams.height = DisplayUtil.dip2px(getActivity(), 146);
            mViewPager.setLayoutParams(fParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewPager.stopAutoScroll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view may still be attached to an earlier container, so it is detached first.
        // Only this view is removed, not that container's other children.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        return view;
    }

    /**
     * @Title: doGetBanner
     * @Description: 加载TopBanner的数据
     */
    private void doGetBanner() {
        start = System.currentTimeMillis();
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        // For a type other than 0 or 1, neither branch sets a host or adds a parameter before the
        // URL is built.
        final int type = Integer.parseInt(getArguments().getString("type"));
        if (type == RECOMMEND_TYPE)
            vrp.setHost("http://host.example/api/config/readfirstpagebanner/");
        else if (type == ACTIVE_TYPE) {
            vrp.setHost("http://host.example/api/config/read/");
            //活动横图固定ID：60002
            vrp.addParam("config_id", "60002");
        }
        StringRequest request = new StringRequest(Request.Method.GET, vrp.getUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.w("jayu", "Reduce Time = " + (System.currentTimeMillis() - start));
                        // The response is parsed only when isResultUnableData reports false;
                        // otherwise the else branch hides the banner.
                        if (!VolleyRequestParams.isResultUnableData(response)) {
                            // Both views are hidden first and shown again below only if some
                            // banner has a non-empty image URL, so a list of entries without
                            // images keeps the banner hidden.
                            mViewPager.setVisibility(View.GONE);
                            bannerLayout.setVisibility(View.GONE);
                            if (banners == null)
                                banners = new ArrayList<MainBannerInfo>();
                            // Old entries are dropped so each refresh shows only the latest
                            // response.
                            banners.clear();

                            if (type == RECOMMEND_TYPE) {
                                Type type = new TypeToken<List<MainBannerInfo>>() {
                                }.getType();
                                Gson gson = new Gson();
                                banners.addAll((List<MainBannerInfo>) gson.fromJson(response, type));
                            } else if (type == ACTIVE_TYPE)
                                parseActiveJson(response);

                            for (int i = 0; i < banners.size(); i++) {
                                if (banners.get(i).getImage_url() != null && !banners.get(i).getImage_url().equals("")) {
                                    bannerLayout.setVisibility(View.VISIBLE);
                                    mViewPager.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            // The dot indicator appears only for two or more banners; with one
                            // banner there is nothing to page between.
                            if (banners.size() < 2)
                                indicator.setVisibility(View.GONE);
                            else
                                indicator.setVisibility(View.VISIBLE);

                            // A fresh adapter is built on each response, and the indicator is
                            // bound to the pager again, starting at the first page.
                            madapter = new BannerViewPage(getActivity(), banners);
                            mViewPager.setAdapter(madapter);
                            indicator.setViewPager(mViewPager);
                            indicator.setCurrentItem(0);
                        } else {
                            mViewPager.setVisibility(View.GONE);
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }
                }, mErrorListener);
        addRequest("BannerFragment_doGetBanner", request);
    }

    /**
     * config_content is itself a JSON string, so it is parsed a second time into an array; each
     * element becomes a banner with type 1005, both course id and id set to activity_id, and
     * img_url as its image.
     */
    private void parseActiveJson(String sJson) {
        try {
            JSONObject json = new JSONObject(sJson);
            String sConfigContent = json.getString("config_content");
            JSONArray jsonArray = new JSONArray(sConfigContent);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                json = jsonArray.getJSONObject(i);
                MainBannerInfo mb = new MainBannerInfo();
                // type value "1005" marks an active article
                mb.setType("1005");
                mb.setCourse_id(json.getString("activity_id"));
                mb.setId(mb.getCourse_id());
                mb.setImage_url(json.getString("img_url"));
                banners.add(mb);
            }
        } catch (JSONException e) {
            // On a parse error, banners added before the failure stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Network failures hide both the pager and its layout, so no empty banner area is left.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mViewPager.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the list drops the references to banner entries once the fragment
        // is destroyed.
        if (banners != null) {
            banners.clear();
            banners = null;
        }
        System.gc();
    }
}
