/*
 * Shows a study-progress card whose content depends on the logged-in user's role from
 * UIApplication. Role "1" shows the user's star count and the stars still needed to upgrade, role
 * "2" shows how many student works are waiting for review; each path fires its own Volley GET
 * through the shared RequestQueue. The root view starts hidden and is shown or hidden again by
 * updateByRole and by each response or error callback. refresh lets the host rerun the role check,
 * and the upgrade dialog only exists after an upgrade-info response has arrived.
 */
package com.jalsaria.cosmetcs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalsaria.cosmetics.CosmeticAllPhotoActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.net.ApiClient;
import com.jalsaria.cosmetics.net.RequestManager;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.UpgradeDialog;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.UserStudyProcessInfo;
import com.jalsaria.cosmetics.entity.VstarHomeInfo;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class RecommendStudyProcessFragment extends BaseFragment {
    private RequestQueue requestQueue;
    private TextView vstarView;
    private View rootView;
    /**
     * Defaults to "1" and is overwritten from the user info on every updateByRole call; the
     * upgrade button's click handler reads it at click time.
     */
    private String role = "1";
    private LinearLayout userLayout;
    private TextView starNumView;
    private TextView studyUpView;
    private UserStudyProcessInfo studyProcessInfo;
    private RelativeLayout vstarLayout;

    public static RecommendStudyProcessFragment newInstance() {
        RecommendStudyProcessFragment rf = new RecommendStudyProcessFragment();
        return rf;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestQueue = RequestManager.getRequestQueue();
        // Inflated once without a parent and kept for all later onCreateView calls; hidden until a
        // user is known and data has loaded.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_study_process, null);
        rootView.setVisibility(View.GONE);
        ViewGroup vg = (ViewGroup) rootView.findViewById(R.id.main);
        ViewUtils.setupViewGroup(vg, getActivity());
        initViews();
	}

    /**
     * Rereads the user's role and reloads the matching data, e.g. after the login state changes.
     */
    public void refresh() {
        updateByRole();
    }

    private void initViews() {
        vstarView = (TextView) rootView.findViewById(R.id.vstar_view);
        userLayout = (LinearLayout) rootView.findViewById(R.id.user_layout);
        starNumView = (TextView) rootView.findViewById(R.id.stuty_star_num);
        studyUpView = (TextView) rootView.findViewById(R.id.study_up);
        vstarLayout = (RelativeLayout) rootView.findViewById(R.id.vstar_latout);

        studyUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role "2" opens the photo list with is_nocomments set; any other role shows the
                // upgrade dialog, which is skipped while it is still null.
                if (role.equals("2")) {
                    Intent intent = new Intent(getActivity(), CosmeticAllPhotoActivity.class);
                    intent.putExtra("is_nocomments", true);
                    startActivity(intent);
                } else {
                    if (upgradeDialog != null) {
                        upgradeDialog.show();
                    }
                }
            }
        });
        vstarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CosmeticAllPhotoActivity.class);
                intent.putExtra("is_nocomments", true);
                startActivity(intent);
            }
        });

        updateByRole();
    }

    /**
     * Created in the upgrade-info response callback, so it stays null until that request has
     * succeeded at least once.
     */
    private UpgradeDialog upgradeDialog;

    private void updateByRole() {
        UserInfo userInfo = UIApplication.getInstance().getUserInfo();
        // With no logged-in user the whole card is hidden; a role other than "1" or "2" shows the
        // root but leaves both layouts as they were.
        if (userInfo != null) {
            rootView.setVisibility(View.VISIBLE);
            role = userInfo.getRole();
            if (role.equals("1")) {
                userLayout.setVisibility(View.VISIBLE);
                vstarLayout.setVisibility(View.GONE);
                loadUpgradeInfo();
            } else if (role.equals("2")) { // vstar role=2
                userLayout.setVisibility(View.GONE);
                vstarLayout.setVisibility(View.VISIBLE);
                loadVstarHomeInfo();
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    private void loadUpgradeInfo() {
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/user/getupgradeinfo/");
        String url = client.build();
        // Method 0 is Volley's GET; the success callback parses the JSON body into
        // UserStudyProcessInfo.
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        rootView.setVisibility(View.VISIBLE);
                        Gson gson = new Gson();
                        studyProcessInfo = gson.fromJson(response, UserStudyProcessInfo.class);
                        starNumView.setText(studyProcessInfo.getStar());
                        // The button text states how many more stars are needed to upgrade, and
                        // the dialog is rebuilt from the same fresh data.
                        studyUpView.setText("再获得" + studyProcessInfo.getUpgrade_need_star() + "颗星即可升级");
                        upgradeDialog = new UpgradeDialog(getActivity(), studyProcessInfo);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hides the whole card rather than showing stale or empty
                        // progress.
                        rootView.setVisibility(View.GONE);
                    }
                });
        RequestManager.prepareRequest(request);
        requestQueue.add(request);
    }

    private void loadVstarHomeInfo() {
        ApiClient client = ApiClient.create();
        client.setUrl("http://app.example/api/teacher/gethomeinfo/");
        String url = client.build();
        StringRequest request = new StringRequest(0, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        VstarHomeInfo homeInfo = gson.fromJson(response, VstarHomeInfo.class);
                        vstarView.setText("教主，当前还有" + homeInfo.getMakeup_num() + "篇学员作品等待您的打分和点评");
                        // The card stays visible only when there is at least one pending work;
                        // e.g. makeup_num "3" keeps it shown, while null, "" or "0" hides it even
                        // though the text was already set.
                        if (homeInfo.getMakeup_num() == null || homeInfo.getMakeup_num().equals("") || homeInfo.getMakeup_num().equals("0")) {
                            rootView.setVisibility(View.GONE);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rootView.setVisibility(View.GONE);
                    }
                });
        RequestManager.prepareRequest(request);
        requestQueue.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the reused rootView from its previous container so it can be attached again
        // without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

}
