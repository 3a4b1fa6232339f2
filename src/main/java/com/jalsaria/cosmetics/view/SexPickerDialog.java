/*
 * Shows a single-choice dialog of two sex options, pre-checks the current one, and when a row is
 * tapped stores its code, closes the dialog and posts the code through RxBus as a PerfectEvent of
 * kind SEX.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jalsaria.cosmetics.entity.event.PerfectEvent;
import com.jalsaria.cosmetics.util.RxBus;

/**
 * 选择性别的弹窗: 男为"1", 女为"2"; 选中后以 PerfectEvent.SEX 发出
 */
public class SexPickerDialog {

	/**
	 * NAMES and VALUES are parallel: the label at index i posts the code at index i, so both
	 * arrays must keep the same length and order.
	 */
	private static final String[] NAMES = {"男", "女"};
	private static final String[] VALUES = {"1", "2"};

	private final Activity activity;
	private final View parent;
	private String sex;

	public SexPickerDialog(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/** 显示弹窗, 选中当前的性别 */
	public void show(String currentSex) {
		// A null argument keeps whatever setSex or the last pick stored.
		if (currentSex != null) {
			sex = currentSex;
		}
		// -1 leaves no row checked, e.g. when sex is null or a code such as "3" that matches
		// neither entry.
		int checked = -1;
		for (int i = 0; i < VALUES.length; i++) {
			if (VALUES[i].equals(sex)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle("性别")
				.setSingleChoiceItems(NAMES, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index, 0 or 1, and selects the matching code.
						sex = VALUES[which];
						dialog.dismiss();
						RxBus.post(new PerfectEvent(PerfectEvent.SEX, sex));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
