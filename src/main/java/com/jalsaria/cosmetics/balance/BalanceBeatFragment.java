/*
 * Shows a text record inside a layout that is hidden when there is no text. showText may be called
 * before or after onCreate. It always saves the text in beatText, and onCreate calls showText
 * again once the views exist. onCreateView returns the same root view on every call.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;

public class BalanceBeatFragment extends BaseFragment {

    private String beatText;

    private View rootView;
    private TextView textView;
    private LinearLayout recordLayout;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static BalanceBeatFragment newInstance(String type){
        BalanceBeatFragment f = new BalanceBeatFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        f.setArguments(args);
        return f;
    }

    public void showText(String beat) {
        beatText = beat;
        // Before onCreate both views are null, so the call only saves the text. After onCreate, a
        // non-empty text is shown and an empty or null one hides the layout; for example,
        // showText("") hides it.
        if (textView != null && !TextUtils.isEmpty(beat)) {
            textView.setText(beat);
            recordLayout.setVisibility(View.VISIBLE);
        } else if (recordLayout != null) {
            recordLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.balance_fragment_record, null);
        textView = (TextView) rootView.findViewById(R.id.text_view);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.record_layout);
        // Applies any text saved by an earlier showText call; if there is none, beatText is null
        // and the layout is hidden.
        showText(beatText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // A view can have only one parent, so rootView leaves its old parent before it is
            // returned again.
            parent.removeView(rootView);
        }
        return rootView;
    }
}
