/*
 * Handles the birthday step of a guide hosted by BalanceGuideActivity, using a CalendarWheelView.
 * onCreate inflates the layout and, if the activity's peopleEntity has a birthday, sets the wheel
 * to it. The activity reads the chosen value through getBirthday. onCreateView returns the same
 * root view each time, so the wheel keeps its state.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewUtils;

public class BalanceBirthFragment extends BaseFragment{

    private View rootView;
    private CalendarWheelView wheelView;

    private BalanceGuideActivity guideActivity;

    public static BalanceBirthFragment newInstance(String type){
        BalanceBirthFragment f = new BalanceBirthFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        f.setArguments(args);
        return f;
    }

    /**
     * wheelView is assigned in onCreate, so this method and getBirthday work only after onCreate
     * has run.
     */
    public void setBirthday(String birth){
        wheelView.setBirth(birth);
    }

    /**
     * Returns whatever string the wheel builds from its current selection.
     */
    public String getBirthday(){
        return wheelView.getCalendar();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BalanceGuideActivity, or this cast fails; onCreate depends on this
        // field being set.
        guideActivity = (BalanceGuideActivity) activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_frament_birth, null);
        ViewUtils.adaptLayout((RelativeLayout) rootView.findViewById(R.id.fragment_birth));
        wheelView = (CalendarWheelView) rootView.findViewById(R.id.caclendarWheelView);
        // The prefill happens only when the entity exists and its birthday is non-empty. Otherwise
        // the wheel keeps its own starting value.
        if (guideActivity.peopleEntity != null && !TextUtils.isEmpty(guideActivity.peopleEntity.getPeople_birthday())) {
            Logger.d("BalanceBirthFragment", "birth == " + guideActivity.peopleEntity.getPeople_birthday());
            setBirthday(guideActivity.peopleEntity.getPeople_birthday());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // A view can have only one parent, so rootView leaves its old parent before the same
            // rootView is returned. The wheel's selection survives because the view is kept.
            parent.removeView(rootView);
        }
        return rootView;
    }

}
