/*
 * Groups a total count and a total amount, both as strings, with a list of OverdueReminderList
 * items; the list stays null until setListdata is called.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

public class OverdueReminder {
	
	private String total_num;
	private String total_money;
	private List<OverdueReminderList> listdata;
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
	public List<OverdueReminderList> getListdata() {
		return listdata;
	}
	public void setListdata(List<OverdueReminderList> listdata) {
		this.listdata = listdata;
	}


}
