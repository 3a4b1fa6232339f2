/*
 * Static reference values for each result. Most methods return fixed range strings picked by sex;
 * only bmrStatus and ageStatus compute from height, age or weight.
 */
package com.jalsaria.cosmetics.balance;

import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;

/**
 * 各项结果的参考值（性别 1 男、2 女）。范围与 ParamEncoder.calculate 的算法一致：
 * 标准体脂率男 10%～20%、女 20%～30%，去脂体重的比例由此而来。
 */
public class MeasureCalculator {

	private MeasureCalculator() {
	}

	/** BMI 标准范围 */
	public static StatusSizeEnum bmiStatus(BalanceMeasureEntity measure, int sex) {
		return new StatusSizeEnum("18.5-24.0");
	}

	/** 标准体重（BMI 22）下的基础代谢（Mifflin-St Jeor），大卡 */
	public static StatusSizeEnum bmrStatus(BalanceMeasureEntity measure, int sex, int height, int age) {
		double h = height / 100.0;
		double standardWeight = 22 * h * h;
		// Example: male, 170 cm, 30 years: standard weight 22·1.7² = 63.58 kg, so BMR = 635.8 +
		// 1062.5 − 150 + 5 = 1553.3, returned as "1553".
		double bmr = 10 * standardWeight + 6.25 * height - 5 * age + (sex == 1 ? 5 : -161);
		return new StatusSizeEnum(String.valueOf(Math.round(bmr)));
	}

	/** 水分标准范围，% */
	public static StatusSizeEnum waterStatus(BalanceMeasureEntity measure, int sex) {
		return new StatusSizeEnum(sex == 1 ? "58.4-65.7" : "51.1-58.4");
	}

	/** 按身高算出 BMI 的体型：偏瘦、标准、偏胖、肥胖 */
	public static StatusSizeEnum ageStatus(BalanceMeasureEntity measure, int height) {
		double h = height / 100.0;
		double weight = ParamEncoder.toDouble(measure.getWeight());
		// Height 0 gives BMI 0 instead of dividing by zero, which then reads 偏瘦. Example: 60 kg at
		// 160 cm gives 23.4, 标准.
		double bmi = h > 0 ? weight / (h * h) : 0;
		String shape;
		if (bmi < 18.5) {
			shape = "偏瘦";
		} else if (bmi < 24) {
			shape = "标准";
		} else if (bmi < 28) {
			shape = "偏胖";
		} else {
			shape = "肥胖";
		}
		return new StatusSizeEnum(shape);
	}

	/** 骨骼肌标准范围，% */
	public static StatusSizeEnum muscleStatus(BalanceMeasureEntity measure, int sex, int height) {
		return new StatusSizeEnum(sex == 1 ? "43.2-48.6" : "37.8-43.2");
	}

	/** 骨量标准范围，% */
	public static StatusSizeEnum boneStatus(BalanceMeasureEntity measure, int sex) {
		return new StatusSizeEnum(sex == 1 ? "4.4-5.0" : "3.9-4.4");
	}
}
