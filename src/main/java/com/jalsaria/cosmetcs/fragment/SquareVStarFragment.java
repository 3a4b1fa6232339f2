/*
 * Shows a grid of recommended teacher entries in the square screen with a link to the full
 * ranking. Everything happens in onCreate: the view is inflated and hidden, the grid adapter is
 * bound to vstarList, and one GET for page 1 with 5 entries is sent. The request is tagged and
 * recorded in the host MainActivity's pendingRequests list before it is queued, and the first
 * successful response makes the view visible.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.VstarRankActivity;
import com.jalsaria.cosmetics.adapter.VstarAdapter;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.util.JsonParser;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 广场Fragment
 */
public class SquareVStarFragment extends Fragment {
    private RequestQueue requestQueue;
    private View rootView;
    /**
     * Shared with VstarAdapter; responses append to it and then notify the adapter.
     */
    private List<SquareVstarInfo> vstarList;
    private VstarAdapter vstarAdapter;
    private MainActivity mainActivity;

    /**
     * page and count go into the request query; nothing in this class changes them, so the single
     * load always asks for page 1 with 5 entries.
     */
    private int page = 1;
    private int count = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestManager.getRequestQueue();
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_square_vstart, null);
        rootView.setVisibility(View.GONE);
        ViewGroup vg = (ViewGroup) rootView.findViewById(R.id.main);
        ViewUtils.setupViewGroup(vg, getActivity());

        vstarList = new ArrayList<SquareVstarInfo>();
        initGridView();

        // Must be assigned before loadVstarList, which registers the request in this activity's
        // pendingRequests; the cast fails for any host that is not MainActivity.
        mainActivity = (MainActivity) getActivity();
        loadVstarList();
    }

    private void initGridView() {
        UnScrollGridView gridView = (UnScrollGridView) rootView.findViewById(R.id.vstart_gridview);
        vstarAdapter = new VstarAdapter(getActivity(), vstarList);
        gridView.setAdapter(vstarAdapter);

        rootView.findViewById(R.id.vstar_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VstarRankActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    private void loadVstarList() {
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/teacher/recommendlist/");
        client.addParam("page", String.valueOf(page));
        client.addParam("count", String.valueOf(count));
        String url = client.build();
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        rootView.setVisibility(View.VISIBLE);
                        // Parsed entries are appended, not substituted, so a second successful
                        // load would add to the entries already shown.
                        vstarList.addAll(JsonParser.parseSquareVstarList(response));
                        vstarAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast is skipped once the fragment is detached, since there is no
                        // context to show it in.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.error_get_data, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        request.setTag((Object) "MainActivity_doGetVstarData");
        mainActivity.pendingRequests.add(request);
        RequestManager.prepareRequest(request);
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }
}
