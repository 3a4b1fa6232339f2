/*
 * Summary record that extends LitePal's DataSupport, so an instance can be saved to and queried
 * from the local database as a row of its fields. Counts, money and the rank percentage are
 * strings that callers must parse. Only show_mark is an int.
 */
package com.jalsaria.cosmetics.entity;

import org.litepal.crud.DataSupport;

public class MainInfo extends DataSupport {
	private String total_num;
	private String total_money;
	private String member_id;
	private String money_rank_pct;
	private String expiring_num;
	private String mark_num;
	/**
	 * A primitive int, so it never holds null and reads 0 until set.
	 */
	private int show_mark;

	public String getMark_num() {
		return mark_num;
	}

	public void setMark_num(String mark_num) {
		this.mark_num = mark_num;
	}

	public int getShow_mark() {
		return show_mark;
	}

	public void setShow_mark(int show_mark) {
		this.show_mark = show_mark;
	}
	
	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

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

	public String getMoney_rank_pct() {
		return money_rank_pct;
	}

	public void setMoney_rank_pct(String money_rank_pct) {
		this.money_rank_pct = money_rank_pct;
	}

    public String getExpiring_num() {
        return expiring_num;
    }

    public void setExpiring_num(String expiring_num) {
        this.expiring_num = expiring_num;
    }

    @Override
	public String toString() {
		// Prints five fields; mark_num and show_mark are left out of the text.
		return "MainInfo [total_num=" + total_num + ", total_money="
				+ total_money + ", money_rank_pct=" + money_rank_pct + ", expiring_num="+expiring_num+", member_id=" + member_id + "]";
	}
}
