/*
 * Holds one reference text and never changes it; only this package can create one, through the
 * package-private constructor.
 */
package com.jalsaria.cosmetics.balance;

/**
 * 一项测量结果的参考：getTxt 为标准值或标准范围（如 "18.5-24.0"、"1386"），或体型的文字。
 */
public class StatusSizeEnum {

	private final String txt;

	StatusSizeEnum(String txt) {
		this.txt = txt;
	}

	public String getTxt() {
		return txt;
	}
}
