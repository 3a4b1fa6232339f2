/*
 * Pairs a LiveRecordBean summary with listdata, a list of String lists that starts empty; total
 * stays null until set.
 */
package com.jalsaria.cosmetics.entity;

import java.util.ArrayList;
import java.util.List;

public class LiveRecord {
	private LiveRecordBean total;
	private List<List<String>> listdata = new ArrayList<List<String>>();

	public LiveRecordBean getTotal() {
		return total;
	}

	public void setTotal(LiveRecordBean total) {
		this.total = total;
	}

	public List<List<String>> getListdata() {
		return listdata;
	}

	public void setListdata(List<List<String>> listdata) {
		this.listdata = listdata;
	}

}
