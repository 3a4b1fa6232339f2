/*
 * Pages through the opinions of one category taken from the launching intent. onCreate sets up the
 * title and layout, reads the category id and builds the list with an adapter over the shared
 * opinions list. It then requests the first page. loadData sends the current page number, the page
 * size and the category id. parseResponse decodes the JSON reply, appends it to the list and hands
 * the parsed list to onDataLoaded. clearData empties the backing list.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.adapter.OpinionAdapter;
import com.jalsaria.cosmetics.common.ApiUrlBuilder;
import com.jalsaria.cosmetics.util.LayoutHelper;
import com.jalsaria.cosmetics.entity.ReceiveOpnion;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见接受
 */
public class ReceiveOpnionActivity extends BaseRefreshListFragmentActivity {

    /**
     * The adapter is built on this same list, so any change to it needs a notifyDataSetChanged
     * call.
     */
    private List<ReceiveOpnion> opinions = new ArrayList<ReceiveOpnion>();

    private OpinionAdapter adapter;

    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_opnion);
        // 初始化ActionBar
        getTitleBar().setTitle(resources.getString(R.string.title_option));
        getTitleBar().setBackEnabled(true);
        LayoutHelper.applyDefault((LinearLayout) findViewById(R.id.receive_main));

        // This is null when the extra is missing, and it is still passed to addParam as it is.
        categoryId = getIntent().getStringExtra("intent_category_id");
        initViews();

        setLoadingVisible(true);

    }

    private void initViews(){

        initListView(R.id.receive_listview);
        adapter = new OpinionAdapter(this, opinions);
        listView.setAdapter(adapter);
        // 0: initial load
        loadData(0);

    }

    @Override
    public void loadData(int loadType) {
        ApiUrlBuilder urlBuilder = ApiUrlBuilder.create();
        urlBuilder.setUrl("http://app.beautyapp.example/api/notice/categorylist/");
        // The page comes from the inherited pageNum, and the count comes from the inherited
        // pageSize string.
        urlBuilder.addParam("page", String.valueOf(pageNum));
        urlBuilder.addParam("count", pageSize);
        urlBuilder.addParam("category_id", categoryId);

        StringRequest request = new StringRequest(urlBuilder.build(),
                createResponseListener(loadType, false, resources.getString(R.string.error_no_data)),
                createErrorListener(loadType));
        addRequest("ReceiveOpnionActivity_doGetData", request);
    }

    @Override
    protected void parseResponse(String result, int loadType) {
        Type type = new TypeToken<List<ReceiveOpnion>>(){}.getType();
        Gson gson = new Gson();
        // Gson returns null for a blank reply, so the list may be null or empty here.
        List<ReceiveOpnion> list = gson.fromJson(result, type);
        if (list != null && !list.isEmpty()){
            // Each page is appended; for a refresh to replace the rows, clearData must have
            // emptied the list first.
            opinions.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Called in every case, including a null or empty list.
        onDataLoaded(list);
    }

    @Override
    protected void onRequestFailed(String error) {
    }

    @Override
    protected void clearData() {
        // Only the backing list is emptied; the adapter is not notified here.
        opinions.clear();
    }
}
