/*
 * Plain holder for a consumption summary: two totals kept as strings plus a list of
 * ConsumptionRecordList entries, accessed only through getters and setters.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

public class ConsumptionRecord {
	private String total_num;
	private String total_money;
	/**
	 * The list reference is stored and returned as given and is null until set.
	 */
	private List<ConsumptionRecordList> listdata;

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public List<ConsumptionRecordList> getListdata() {
		return listdata;
	}

	public void setListdata(List<ConsumptionRecordList> listdata) {
		this.listdata = listdata;
	}
}
