/*
 * Shows the fixed pre-measurement notice on the last page of the balance guide. newInstance stores
 * the type in the arguments; onCreateView inflates the layout and puts the constant text into
 * notice_text.
 */
package com.jalsaria.cosmetics.balance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.BaseFragment;
import com.jalsaria.cosmetics.R;

/**
 * 引导的最后一步：测量前的注意事项。下一步按钮（开始体检）由 BalanceGuideActivity 处理。
 */
public class BalanceNoticeFragment extends BaseFragment {

	private static final String NOTICE = "1. 请光脚站上体质秤，双脚踩在电极片上；\n"
			+ "2. 测量时站稳不动，直到显示测试完成；\n"
			+ "3. 建议每天在同一时间（如早起空腹）测量；\n"
			+ "4. 运动、洗澡或大量饮水后不宜马上测量；\n"
			+ "5. 孕妇和体内装有心脏起搏器等电子医疗设备的人请勿使用。";

	/**
	 * The type goes into the arguments Bundle so the framework restores it when it recreates the
	 * fragment.
	 */
	public static BalanceNoticeFragment newInstance(String type) {
		BalanceNoticeFragment fragment = new BalanceNoticeFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.balance_fragment_notice, container, false);
		TextView noticeText = (TextView) rootView.findViewById(R.id.notice_text);
		noticeText.setText(NOTICE);
		return rootView;
	}
}
