/*
 * Shows the user's sent red-packet records: a header with the avatar, nickname and summary totals
 * from the intent, above a paged list. loadRecords requests the page at pageNum. A non-empty reply
 * goes to showRecords, while an empty reply or a network error goes to updateFooter. Both methods
 * branch on the load type: 0 initial, 1 load more, 2 refresh. onLoadMore moves pageNum forward
 * before requesting, onRefresh resets it to 1, and a failed load-more moves it back. The list and
 * its adapter share the records list.
 */
package com.jalsaria.cosmetics;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalsaria.cosmetics.adapter.RedRecordAdapter;
import com.jalsaria.cosmetics.common.RequestManager;
import com.jalsaria.cosmetics.common.ApiUrlBuilder;
import com.jalsaria.cosmetics.util.LayoutHelper;
import com.jalsaria.cosmetics.util.RedInfoParser;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.SendRedSumInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.view.LoadMoreListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送红包记录
 */
public class SendRedRecordActivity extends BaseSwipeBackFragmentActivity
        implements View.OnClickListener, LoadMoreListView.OnLoadMoreListener,
        LoadMoreListView.OnRefreshListener {

    /**
     * The shared queue from RequestManager; each request is also recorded in the inherited
     * requests list.
     */
    private RequestQueue requestQueue;

    // 分页
    private List<ManagerRedInfo> records;

    private LoadMoreListView listView;
    private RedRecordAdapter adapter;

    private LinearLayout loadingLayout;

    /**
     * Holds the blank placeholder layout, not the list header; createHeaderView uses a local
     * variable of the same name for the header.
     */
    private View headView;
    private TextView userNameView;
    private TextView redMoneyView;
    private TextView redRankView;
    private TextView sendNumberView;

    /**
     * Comes from the "suminfo" extra; when it is missing, the header's totals are left as they are
     * in the layout.
     */
    private SendRedSumInfo sumInfo;

    /**
     * Used both as the count parameter and as the threshold that decides whether another page may
     * exist.
     */
    private int pageSize = 10;

    /**
     * One-based page index that is sent with each request.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_tryrants);
        // 初始化ActionBar
        getTitleBar().setTitle(resources.getString(R.string.title_red_record));
        getTitleBar().setBackEnabled(true);
        LayoutHelper.apply((ViewGroup) findViewById(R.id.main),this);
        requestQueue = RequestManager.getRequestQueue();

        records = new ArrayList<>();
        // Read before initViews, because createHeaderView uses it when building the header.
        sumInfo = (SendRedSumInfo) getIntent()
                .getSerializableExtra("suminfo");

        initViews();
        // 0: initial load
        loadRecords(0);
    }

    private void initViews(){
        // The placeholder's action text is hidden, and its message is set to the no-records text.
        headView = findViewById(R.id.blank_layout);
        ((TextView)findViewById(R.id.blank_intent)).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.blank_text)).setText(resources.getString(R.string.error_red_send_record));
        loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);

        listView = (LoadMoreListView) findViewById(R.id.vstar_list);
        listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(true);
        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);
        // The header is added before setAdapter, because older Android ListView versions reject
        // headers added after an adapter is set.
        listView.addHeaderView(createHeaderView());
        adapter = new RedRecordAdapter(this, records);
        listView.setAdapter(adapter);

    }

    private View createHeaderView() {
        UserInfo info = UIApplication.getInstance().getUserInfo();
        View headView = LayoutInflater.from(this).inflate(
                R.layout.send_red_record_headview, null);
        LayoutHelper.apply((ViewGroup)headView.findViewById(R.id.headview), this);

        userNameView = (TextView) headView.findViewById(R.id.user_name);
        redMoneyView = (TextView) headView.findViewById(R.id.red_money);
        redRankView =  (TextView) headView.findViewById(R.id.red_rank);
        sendNumberView =  (TextView) headView.findViewById(R.id.send_number);
        SimpleDraweeView sdv_avatar = (SimpleDraweeView) headView
                .findViewById(R.id.user_head);

        // Without user info, the avatar and nickname keep their layout defaults.
        if (info != null){
            Uri uri = null;
            // Avatars on the photo host get a size suffix appended, other URLs are used unchanged,
            // and a missing avatar falls back to a bundled resource URI.
            if(info.getAvatar()!=null)
                uri = Uri.parse((info.getAvatar().startsWith("http://img.photohost.example") ?info.getAvatar()+"!appavatar":info.getAvatar()));
            else
                uri = Uri.parse("res://com.jalsaria.cosmetics/2130837797");
            sdv_avatar.setImageURI(uri);
            userNameView.setText(info.getNickname());
        }
        if (sumInfo != null){
            redMoneyView.setText(sumInfo.getTotal_money());
            redRankView.setText(sumInfo.getRank_num());
            // The text is built by concatenation: with 3 users and 5 sends it reads send_red_to +
            // "3" + send_red_to_people + "5" + send_red_to_time.
            sendNumberView.setText(resources.getString(R.string.send_red_to)
                    + sumInfo.getSend_user_num()
                    + resources.getString(R.string.send_red_to_people)
                    + sumInfo.getSend_num()
                    + resources.getString(R.string.send_red_to_time));
        }
        return headView;
    }

    /**
     * 加载列表数据
     */
    private void loadRecords(final int current_type) {
        ApiUrlBuilder urlBuilder = ApiUrlBuilder.create();
        //获取发送红包明细列表
        urlBuilder.setUrl("http://app.beautyapp.example/api/wallet/sendloglist/");
        urlBuilder.addParam("count", String.valueOf(pageSize));
        urlBuilder.addParam("page", String.valueOf(pageNum));
        // GET
        int Method = 0;
        StringRequest request = new StringRequest(Method, urlBuilder.build(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // An empty reply is not parsed; it goes to updateFooter with isSuc true,
                        // which means "no more data".
                        if(!ApiUrlBuilder.isEmptyResponse(result))
                            showRecords(current_type, RedInfoParser.parseManagerRedInfoList(result));
                        else updateFooter(current_type, true);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                updateFooter(current_type, false);
            }
        });

        // The request is tagged and recorded before being prepared and queued.
        request.setTag("SendRedRecordActivity_doGetOrderListData");
        requests.add(request);
        RequestManager.prepareRequest(request);
        requestQueue.add(request);
    }

    // load types: 0 initial load, 1 load more, 2 refresh
    private void updateFooter(int current_type, boolean isSuc) {
        // Handles only the empty-reply case (isSuc true) and the error case (isSuc false); replies
        // with data go to showRecords.
        switch (current_type) {
            case 0:
                // On the first load, both an empty reply and an error show the blank placeholder.
                loadingLayout.setVisibility(View.GONE);
                headView.setVisibility(View.VISIBLE);
                break;
            case 1:
                // An empty next page stops paging and removes the footer. On an error, pageNum is
                // rolled back: if page 2 fails it returns to 1, so the next load-more asks for
                // page 2 again.
                if (isSuc){
                    listView.onLoadComplete();
                    listView.removeFooter();
                    listView.setCanLoadMore(false);
                    listView.setAutoLoadMore(false);
                }else{
                    pageNum --;
                    listView.onLoadComplete();
                }
                break;
            case 2:
                // A refresh that fails or comes back empty only ends the refresh animation, and
                // the old rows stay.
                listView.onRefreshComplete();
                break;
        }
    }

    private void showRecords(int current_type, List<ManagerRedInfo> list) {
        switch (current_type) {
            // First load: rows replace the records and hide the placeholder, while a null or empty
            // list shows the placeholder and hides the list.
            case 0:
                loadingLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (list != null && !list.isEmpty()) {
                    headView.setVisibility(View.GONE);
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (list == null || list.size() == 0) {
                    headView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Load-more appends the new page to the rows already shown.
                listView.onLoadComplete();
                if (list != null && !list.isEmpty()) {
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                // A refresh replaces the rows only when the new list has data.
                listView.onRefreshComplete();
                if (list != null && !list.isEmpty()) {
                    records.clear();
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        // Only a full page keeps paging on: 10 rows leaves load-more enabled, while 7 rows turns
        // it off and removes the footer.
        if (list != null && !list.isEmpty() && list.size() >= pageSize) {
            listView.setCanLoadMore(true);
            listView.setAutoLoadMore(true);
        } else {
            listView.setCanLoadMore(false);
            listView.setAutoLoadMore(false);
            listView.removeFooter();
        }
    }

    @Override
    public void onLoadMore() {
        // Moved forward before the request so that loadRecords sends the next page; updateFooter
        // moves it back if the request fails.
        pageNum ++;
        loadRecords(1);
    }

    @Override
    public void onRefresh() {
        // Reset so that the refresh fetches the first page; if that page is full, showRecords
        // turns paging back on.
        pageNum = 1;
        loadRecords(2);
    }

    @Override
    public void onClick(View v) {
    }
}
