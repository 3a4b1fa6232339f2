package com.jalsaria.cosmetics.entity.balance;

/**
 * 体脂秤事件. type says what happened to the member in balance (1 first member guided,
 * 3 member changed, 4/6 member added, 5/7 member updated, 8 member removed) or, for 2,
 * that a target weight was set.
 */
public class BalanceEvent {
	private int type;
	private BalancePeopleListEntity balance;
	private int target;

	public BalanceEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BalancePeopleListEntity getBalance() {
		return balance;
	}

	public void setBalance(BalancePeopleListEntity balance) {
		this.balance = balance;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

}
