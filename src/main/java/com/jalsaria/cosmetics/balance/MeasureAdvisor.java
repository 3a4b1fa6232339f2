/*
 * Builds the one-line body-fat verdict from the measured fat text, sex and age; sex 1 counts as
 * male and any other value as female.
 */
package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;

/**
 * 表盘下的体脂结论，如 "体脂率 18.5% 标准"。标准体脂率：男 10%～20%、女 20%～30%，
 * 40 岁起上限各加 2%；超出上限 5% 以上为肥胖。
 */
public class MeasureAdvisor {

	private final CharSequence txt;

	private MeasureAdvisor(CharSequence txt) {
		this.txt = txt;
	}

	public static MeasureAdvisor create(BalanceMeasureEntity measure, int sex, int age) {
		double fat = ParamEncoder.toDouble(measure.getFat());
		double low = sex == 1 ? 10 : 20;
		// Example: a woman aged 45 gets low 20 and high 32, so 33.0% reads 偏高 up to 37 and 肥胖
		// above it; unparsable fat text counts as 0 and reads 偏低.
		double high = (sex == 1 ? 20 : 30) + (age >= 40 ? 2 : 0);
		String status;
		if (fat < low) {
			status = "偏低";
		} else if (fat <= high) {
			status = "标准";
		} else if (fat <= high + 5) {
			status = "偏高";
		} else {
			status = "肥胖";
		}
		return new MeasureAdvisor("体脂率 " + ParamEncoder.oneDecimal(fat) + "% " + status);
	}

	public CharSequence getTxt() {
		return txt;
	}
}
