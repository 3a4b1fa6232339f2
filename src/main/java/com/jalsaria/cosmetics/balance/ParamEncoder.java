package com.jalsaria.cosmetics.balance;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;

import java.util.Locale;

/**
 * 体质秤的数值：提交参数的整理、显示格式，以及由体重、阻抗算出各项身体成分（calculate）。
 * 成分算法：有阻抗时去脂体重 FFM = 0.340·H²/R + 0.1534·H + 0.273·W − 0.127·年龄 + 4.56·男 − 12.44
 * （H 身高 cm，R 阻抗 Ω，W 体重 kg，男为 1、女为 0）；没有阻抗时由 BMI 估体脂率
 * 1.2·BMI + 0.23·年龄 − 10.8·男 − 5.4。之后：体脂率 =(W − FFM)/W，水分 = 0.73·FFM/W，
 * 骨骼肌 = 0.54·FFM/W，骨量 = 0.055·FFM/W，基础代谢 = 370 + 21.6·FFM 大卡，
 * 身体年龄 = 年龄 +(体脂率 − 标准体脂率)/2（标准体脂率男 15%、女 23%）。
 */
public class ParamEncoder {

	private ParamEncoder() {
	}

	/** 提交的参数：null 变成空文本 */
	public static String encode(String value) {
		return value == null ? "" : value;
	}

	/** 同 encode */
	public static String toParam(String value) {
		return encode(value);
	}

	/** 显示用：空为 "0"，整数值不带小数，其它保留一位小数，非数字原样 */
	public static String format(String value) {
		if (TextUtils.isEmpty(value)) {
			return "0";
		}
		double d;
		try {
			d = Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return value;
		}
		// Example: "60.0" gives "60" and "60.25" gives "60.3"; Locale.US keeps the decimal point a
		// dot whatever the device locale.
		if (d == Math.rint(d)) {
			return String.valueOf((long) d);
		}
		return String.format(Locale.US, "%.1f", d);
	}

	/** 同 format */
	public static String toDisplay(String value) {
		return format(value);
	}

	/** 显示体重（秤给出的一位小数文本） */
	public static void showWeight(String weight, TextView textView) {
		textView.setText(weight);
	}

	/**
	 * 由性别（1 男、2 女）、身高 cm、体重 kg、年龄和阻抗（0 为没有测到）算出各项成分。
	 */
	public static BalanceMeasureEntity calculate(int sex, int height, double weight, int age, double impedance) {
		int male = sex == 1 ? 1 : 0;
		double h = height / 100.0;
		double bmi = h > 0 ? weight / (h * h) : 0;
		double ffm;
		// The impedance formula needs both a measured impedance and a height; otherwise fat is
		// estimated from BMI. Example: a woman of 30 with BMI 22 gets 26.4 + 6.9 − 5.4 = 27.9%, so
		// FFM is 72.1% of weight.
		if (impedance > 0 && height > 0) {
			ffm = 0.340 * height * height / impedance + 0.1534 * height + 0.273 * weight - 0.127 * age
					+ 4.56 * male - 12.44;
		} else {
			double fatRate = 1.2 * bmi + 0.23 * age - 10.8 * male - 5.4;
			ffm = weight * (1 - fatRate / 100);
		}
		// 去脂体重限定在体重的 40%～97%（体脂率 3%～60%）
		ffm = Math.max(weight * 0.40, Math.min(weight * 0.97, ffm));
		double fat = weight > 0 ? (weight - ffm) / weight * 100 : 0;
		double water = weight > 0 ? 0.73 * ffm / weight * 100 : 0;
		double muscle = weight > 0 ? 0.54 * ffm / weight * 100 : 0;
		double bone = weight > 0 ? 0.055 * ffm / weight * 100 : 0;
		// With weight 0, FFM is 0 after the clamp, so BMR comes out as 370.
		double bmr = 370 + 21.6 * ffm;
		double standardFat = male == 1 ? 15 : 23;
		// Example: a man of 30 with 21% fat gets 30 + (21 − 15)/2 = 33; the floor of 1 keeps a
		// very low fat rate from giving zero or negative age.
		long bodyAge = Math.max(1, Math.round(age + (fat - standardFat) / 2));

		BalanceMeasureEntity entity = new BalanceMeasureEntity();
		entity.setWeight(oneDecimal(weight));
		entity.setBmi(oneDecimal(bmi));
		entity.setBmr(String.valueOf(Math.round(bmr)));
		entity.setWater(oneDecimal(water));
		entity.setFat(oneDecimal(fat));
		entity.setAge(String.valueOf(bodyAge));
		entity.setMuscle(oneDecimal(muscle));
		entity.setBone(oneDecimal(bone));
		return entity;
	}

	/**
	 * Locale.US keeps a dot as the decimal separator in stored and shown values.
	 */
	static String oneDecimal(double value) {
		return String.format(Locale.US, "%.1f", value);
	}

	/**
	 * Null, empty and non-numeric text all give 0, so callers cannot tell a missing value from a
	 * real zero.
	 */
	static double toDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
