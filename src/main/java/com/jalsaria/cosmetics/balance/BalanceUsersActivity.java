/*
 * Lists the balance users passed in the intent, lets the header button switch the adapter in and
 * out of edit mode, and offers an add-user footer that opens BalanceGuideActivity. EventBus keeps
 * the list current: type-4 events append a newly added person and type-3 events replace an
 * existing one matched by people_id. Ten people is the limit for the footer, which is attached at
 * creation only below ten and hidden whenever the list reaches ten. The header button's text
 * doubles as the edit-mode flag, and the back key leaves edit mode before it leaves the screen.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.BalanceUserAdapter;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.balance.BalanceEvent;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.jalsaria.cosmetics.entity.balance.BalanceUserList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BalanceUsersActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ListView listView;
    private BalanceUserAdapter adapter;
    private TextView manageButton;
    private LinearLayout footerLayout;
    private View footerView;

    private BalanceUserList userList;
    /**
     * Shared with the adapter, so changes made here appear once notifyDataSetChanged is called.
     */
    private List<BalancePeopleListEntity> peopleLists = new ArrayList<BalancePeopleListEntity>();
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_user);
        ViewUtils.adjust((LinearLayout) findViewById(R.id.balance_user));

        String p = UIApplication.preferences.get("mushu_current_position");
        // An empty or missing preference means position 0; a stored value must be an integer
        // string for parseInt.
        currentPosition = TextUtils.isEmpty(p) ? 0 : Integer.parseInt(p);

        userList = getIntent().getParcelableExtra("Balance_Users_Intent");
        if (userList != null) {
            // Copied into a separate list so events can add or replace entries without touching
            // userList.
            peopleLists.addAll(userList.getPeopleList());
            Logger.d("BaseFragmentActivity", "peopleLists.size == " + peopleLists.size());
        }

        initViews();

        // Registered after initViews, so events that arrive find the adapter and footer in place;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        manageButton = setupHeader("用户管理", true, "管理", R.id.head_title, R.id.head_right);
        manageButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.user_listview);
        adapter = new BalanceUserAdapter(this, peopleLists);
        adapter.setCurrentPosition(currentPosition);

        initFooter();
        listView.setAdapter(adapter);
    }

    @SuppressLint("InflateParams")
    private void initFooter() {
        footerView = LayoutInflater.from(this).inflate(R.layout.balance_footer_layout, null);
        footerLayout = (LinearLayout) footerView.findViewById(R.id.footer);
        ViewUtils.adjust(footerLayout);
        footerLayout.setOnClickListener(this);

        // With ten or more people at creation the footer is never attached, so later visibility
        // changes do not show it.
        if (peopleLists.size() < 10) {
            Logger.d("BaseFragmentActivity", "---添加一个footerView---");
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                // "管理" marks normal mode: the click enters edit mode and hides the back control
                // and footer; the other branch restores them.
                if ("管理".equals(manageButton.getText().toString())) {
                    findViewById(R.id.back_layout).setVisibility(View.GONE);
                    manageButton.setText("完成");
                    adapter.setEditMode(true);
                    footerLayout.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
                    manageButton.setText("管理");
                    adapter.setEditMode(false);
                    // Leaving edit mode recomputes the footer from the list size instead of simply
                    // showing it.
                    updateFooterVisibility();
                }
                break;
            case R.id.footer:
                startActivity(new Intent(BalanceUsersActivity.this, BalanceGuideActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the back key only returns to normal mode, with the same steps as the header
        // button.
        if ("完成".equals(manageButton.getText().toString())) {
            findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
            manageButton.setText("管理");
            adapter.setEditMode(false);
            updateFooterVisibility();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 更新peopleLists
     */
    public void onEventMainThread(BalanceEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == 4) {
            Logger.d("BaseFragmentActivity", "--- 引导一个用户成功 ---");
            if (event.getBalance() != null) {
                this.peopleLists.add(event.getBalance());
                adapter.notifyDataSetChanged();

                updateFooterVisibility();
            }

        } else if (event.getType() == 3) {

            Logger.d("BaseFragmentActivity", "--- 修改主用户成功 ---");

            if (event.getBalance() != null) {
                int index = -1;
                // Only the first entry with the same people_id is replaced, at the same index so
                // the list order stays put; with no match the list is unchanged.
                for (int i = 0, len = peopleLists.size(); i < len; i++) {
                    if (event.getBalance().getPeople_id().equals(peopleLists.get(i).getPeople_id())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    peopleLists.remove(index);
                    peopleLists.add(index, event.getBalance());
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    public void updateFooterVisibility() {
        // Same limit as initFooter: nine people show the footer, and adding the tenth hides it.
        if (peopleLists.size() >= 10) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
