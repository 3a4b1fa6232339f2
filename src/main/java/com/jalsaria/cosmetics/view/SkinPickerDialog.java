/*
 * Builds the four skin-type labels from string resources once, shows them in a single-choice
 * dialog with the current value checked, and posts the picked label string itself, not its index,
 * through RxBus as a PerfectEvent of kind SKIN_TYPE. The current value is matched by exact string
 * equality, so it must equal one of the resolved labels to be shown as checked.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;
import com.jalsaria.cosmetics.util.RxBus;

/**
 * 选择肤质的弹窗: 四种肤质(choice_1~choice_4)中选一种, 以 PerfectEvent.SKIN_TYPE 发出肤质的名称
 */
public class SkinPickerDialog {

	private final Activity activity;
	private final View parent;
	private final String[] skinTypes;
	private String skinType;

	public SkinPickerDialog(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
		// Labels are resolved here from the activity, so they follow its locale at construction
		// time and stay fixed afterwards.
		skinTypes = new String[] {
				activity.getString(R.string.choice_1),
				activity.getString(R.string.choice_2),
				activity.getString(R.string.choice_3),
				activity.getString(R.string.choice_4)};
	}

	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}

	/** 显示弹窗, 选中当前的肤质 */
	public void show(String currentSkinType) {
		if (currentSkinType != null) {
			skinType = currentSkinType;
		}
		// Stays -1, no row checked, when the current value equals none of the four labels.
		int checked = -1;
		for (int i = 0; i < skinTypes.length; i++) {
			if (skinTypes[i].equals(skinType)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle("肤质")
				.setSingleChoiceItems(skinTypes, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The stored and posted value is the label text, so the receiver gets the
						// same string that was shown.
						skinType = skinTypes[which];
						dialog.dismiss();
						RxBus.post(new PerfectEvent(PerfectEvent.SKIN_TYPE, skinType));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
