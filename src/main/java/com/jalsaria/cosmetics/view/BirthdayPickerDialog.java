/*
 * Wraps the platform DatePickerDialog for choosing a birthday. setBirthday seeds the starting date
 * from a server-style string. show opens the picker, which cannot go past today. On confirm, the
 * picked date is kept in the fields and posted on RxBus as a PerfectEvent.BIRTH string.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.jalsaria.cosmetics.entity.event.PerfectEvent;
import com.jalsaria.cosmetics.util.RxBus;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择生日的弹窗: 选中后以 PerfectEvent.BIRTH 发出"yyyy-MM-dd"
 */
public class BirthdayPickerDialog {

	private final Activity activity;
	private final View parent;
	private int year = 1990;
	private int month = 0;// 0~11
	private int day = 1;

	public BirthdayPickerDialog(Activity activity, View parent) {
		this.activity = activity;
		this.parent = parent;
	}

	/** birthday 为"yyyy-MM-dd"或"yyyy-MM-dd HH:mm:ss", 空或格式不对时保持默认 */
	public void setBirthday(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return;
		}
		// Only the part before the first space is read and split on "-". For example, "1995-03-20
		// 08:00:00" gives ["1995","03","20"].
		String[] parts = birthday.trim().split(" ")[0].split("-");
		if (parts.length < 3) {
			return;
		}
		try {
			int y = Integer.parseInt(parts[0]);
			int m = Integer.parseInt(parts[1]);
			int d = Integer.parseInt(parts[2]);
			// Checks only these ranges, not the real length of the month. Out-of-range or
			// non-numeric parts leave the previous year, month and day unchanged. month is stored
			// 0-based to match DatePicker, so "03" becomes 2.
			if (y > 0 && m >= 1 && m <= 12 && d >= 1 && d <= 31) {
				year = y;
				month = m - 1;
				day = d;
			}
		} catch (NumberFormatException e) {
			// 保持默认
		}
	}

	public void show() {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				// Stores the choice so that a later show() on the same instance opens at the last
				// picked date.
				year = y;
				month = m;
				day = d;
				// The month from DatePicker is 0-based, so 1 is added back. Locale.US keeps ASCII
				// digits: y=1995, m=0, d=7 gives "1995-01-07".
				String date = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d);
				RxBus.post(new PerfectEvent(PerfectEvent.BIRTH, date));
			}
		}, year, month, day);
		// 生日不能晚于今天
		dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
		dialog.show();
	}
}
