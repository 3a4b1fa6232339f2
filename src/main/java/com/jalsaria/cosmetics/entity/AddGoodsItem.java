/*
 * Carries the string fields of a goods entry being added. It keeps originalBarcode beside barcode
 * so that isFromBarcode can report whether the two still match.
 */
package com.jalsaria.cosmetics.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class AddGoodsItem implements Serializable{
	private String originalBarcode;
	private String barcode;
	private String open_tips;
	private String color;
	private String product_num;
	private String buy_time;
	private String is_open; //是否开封
	private String expire_time;//到期时间
	/**
	 * The class is Serializable, so every field here must stay serializable; all of them are
	 * Strings.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 判断是否直接用扫码扫描到的条形码
	 * @return 返回1则表示用扫码后的条形码
	 */
	public int isFromBarcode(){
		// Returns 1 only when both strings are non-empty and equal. For example, "123" and "123"
		// give 1. A null or empty value on either side gives 0, and so does "123" against "124".
		// The comparison is exact and case-sensitive.
		if(!TextUtils.isEmpty(barcode)&&!TextUtils.isEmpty(originalBarcode)){
			if(barcode.equals(originalBarcode)){
				return 1;
			}
		}
		return 0;
	}

	public String getOriginalBarcode() {
		return originalBarcode;
	}

	public void setOriginalBarcode(String originalBarcode) {
		this.originalBarcode = originalBarcode;
	}

	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getOpen_tips() {
		return open_tips;
	}
	public void setOpen_tips(String open_tips) {
		this.open_tips = open_tips;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public void setBuy_time(String buy_time) {
		this.buy_time = buy_time;
	}
	public String getProduct_num() {
		return product_num;
	}
	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
}
