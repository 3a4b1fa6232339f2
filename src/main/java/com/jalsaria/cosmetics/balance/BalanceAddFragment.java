/*
 * Handles the name and avatar step of a guide hosted by BalanceGuideActivity. onCreate inflates
 * the views once and prefills them from the activity's peopleEntity. When the activity's mainUser
 * flag is set, it then replaces the name with the logged-in user's nickname. onCreateView hands
 * back that same root view each time, and the activity reads the results through getName and
 * getAvatar. A tap on the head image calls the activity's showSexPicker.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.UserInfo;

public class BalanceAddFragment extends BaseFragment {

    private View rootView;

    private ImageView headImage;

    private EditText nameEdit;

    private BalanceGuideActivity guideActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BalanceGuideActivity, or this cast fails. onCreate reads
        // guideActivity, which relies on onAttach running before onCreate in the fragment
        // lifecycle.
        guideActivity = (BalanceGuideActivity) activity;
    }

    public static BalanceAddFragment newInstance(String type) {
        BalanceAddFragment f = new BalanceAddFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    /**
     * Set only by loadAvatar when given a non-empty url, so getAvatar returns null until such a
     * call.
     */
    private String avatarUrl;

    /**
     * 获取输入的昵称
     */
    public String getName() {
        return nameEdit.getText().toString();
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_add, null);
        ViewUtils.adaptLayout((LinearLayout) rootView.findViewById(R.id.edit));
        nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
        headImage = (ImageView) rootView.findViewById(R.id.head_image);
        if (guideActivity.peopleEntity != null) {
            if (!TextUtils.isEmpty(guideActivity.peopleEntity.getPeople_name())) {
                nameEdit.setText(guideActivity.peopleEntity.getPeople_name());
                // Puts the cursor after the prefilled name, so further typing adds to its end.
                nameEdit.setSelection(guideActivity.peopleEntity.getPeople_name().length());
            }
            loadAvatar(guideActivity.peopleEntity.getPeople_avatar());
        }
        // This runs after the peopleEntity block, so for the main user the account nickname
        // overwrites the entity's name. The cursor position set above is not updated for the new
        // text.
        if (guideActivity.mainUser) {
            UserInfo info = UIApplication.getInstance().getUserInfo();
            if (info != null) {
                nameEdit.setText(info.getNickname());
            }
        }
        headImage.setOnClickListener(headClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // A view can have only one parent, so rootView leaves its old parent before the same
            // rootView is returned. Only rootView is removed, not the parent's other children.
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            avatarUrl = url;
            // The "!appavatar" suffix is added only to the URL used for display; avatarUrl keeps
            // the URL exactly as it was passed in.
            UIApplication.imageLoader.displayImage(url + "!appavatar", headImage, UIApplication.avatarOptions);
        }
    }

    public String getAvatar() {
        return avatarUrl;
    }

    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            guideActivity.showSexPicker();
        }
    };
}
