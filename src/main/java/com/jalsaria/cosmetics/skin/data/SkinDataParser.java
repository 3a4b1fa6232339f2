package com.jalsaria.cosmetics.skin.data;

/**
 * 测肤仪通知数据的解析。两个测试界面都把特征值的字节转成小写十六进制文本（每字节两位）再交给这里：
 * 第 0 字节是状态位，第 1、2 字节是阻抗（大端，无符号）。
 * 状态位转成 8 位二进制文本后，从末尾数：第 1 位 bit0 电量低，第 2 位 bit1 开路（探头未接触），
 * 第 5 位 bit4 测试结束（数据稳定）。
 * 阻抗换算水分：先 normalize（除以 10），再 toMoisture（加 10.9，保留一位小数），
 * 即阻抗 242 → 35.1%、250 → 35.9%，与界面里成对的备用数值一致；阻抗 0（开路）没有读数。
 */
public class SkinDataParser {

	private SkinDataParser() {
	}

	/** 阻抗值；不足 3 个字节时为 NaN（换算后的水分也是 NaN，不会被采用）。 */
	public static double parseImpedance(String hex) {
		if (hex == null || hex.length() < 6) {
			return Double.NaN;
		}
		try {
			return Integer.parseInt(hex.substring(2, 6), 16);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** 状态字节的 8 位二进制文本（高位在前）；没有状态字节时为空文本。 */
	public static String toBitString(String hex) {
		if (hex == null || hex.length() < 2) {
			return "";
		}
		int status;
		try {
			status = Integer.parseInt(hex.substring(0, 2), 16);
		} catch (NumberFormatException e) {
			return "";
		}
		String bits = Integer.toBinaryString(status);
		StringBuilder sb = new StringBuilder();
		for (int i = bits.length(); i < 8; i++) {
			sb.append('0');
		}
		return sb.append(bits).toString();
	}

	/** 阻抗的读数刻度（十分之一）。 */
	public static double normalize(double impedance) {
		return impedance / 10.0;
	}

	/** 读数换算成水分百分比，保留一位小数；读数 0（开路，探头未接触）没有水分，为 NaN。 */
	public static double toMoisture(double value) {
		return value > 0 ? Math.round((value + 10.9) * 10) / 10.0 : Double.NaN;
	}

	/** 同 parseImpedance（SkinMainActivity 的叫法）。 */
	public static double parseValue(String hex) {
		return parseImpedance(hex);
	}

	/** 同 toBitString。 */
	public static String parseStatus(String hex) {
		return toBitString(hex);
	}

	/** 同 normalize。 */
	public static double convertRaw(double raw) {
		return normalize(raw);
	}
}
