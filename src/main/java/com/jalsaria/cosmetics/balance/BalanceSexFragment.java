/*
 * Lets the user pick a sex with two image buttons, at most one selected at a time, and exposes the
 * choice through getSex as 1 for the boy button and 2 for the girl button. The starting choice
 * comes from the host BalanceGuideActivity's peopleEntity when it has one, and the girl button
 * otherwise.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.ViewUtils;

public class BalanceSexFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageButton selectedButton;

    private BalanceGuideActivity activity;
    private ImageButton girlButton;
    private ImageButton boyButton;

    /**
     * 2 stands for the girl button and 1 for the boy button; it starts at 2 to match the default
     * selection.
     */
    private int sex = 2;

    public static BalanceSexFragment newInstance(String type) {
        BalanceSexFragment fragment = new BalanceSexFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BalanceGuideActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (BalanceGuideActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_sex, null);
        ViewUtils.adjust((RelativeLayout) rootView.findViewById(R.id.fragment_sex));

        girlButton = (ImageButton) rootView.findViewById(R.id.sex_girl_btn);
        boyButton = (ImageButton) rootView.findViewById(R.id.sex_boy_btn);
        girlButton.setOnClickListener(this);
        boyButton.setOnClickListener(this);

        // onAttach has already stored the host, so its peopleEntity can be read here.
        if (activity.peopleEntity != null) {
            // Only the exact string "1" picks the boy button; any other value, null included,
            // keeps sex at 2 and selects the girl button.
            if ("1".equals(activity.peopleEntity.getPeople_sex())) {
                sex = 1;
                selectButton(boyButton);
            } else {
                selectButton(girlButton);
            }
        } else {
            selectButton(girlButton);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Keeps the single-selection rule by clearing the previously selected button before marking
     * the new one.
     */
    private void selectButton(ImageButton btn) {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
        }
        btn.setSelected(true);
        selectedButton = btn;
    }

    @Override
    public void onClick(View v) {
        // Selection and sex are set on every click, even when the already selected button is
        // tapped again.
        selectButton((ImageButton) v);
        switch (v.getId()) {
            case R.id.sex_girl_btn:
                sex = 2;
                break;
            case R.id.sex_boy_btn:
                sex = 1;
                break;

            default:
                break;
        }
    }

}
