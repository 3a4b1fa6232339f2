/*
 * Carries a type code and, for deletions, the removed id; the constructor sets only the type.
 */
package com.jalsaria.cosmetics.entity.event;

/**
 * 化妆品管理事件: type 0 opened, 2 edited, 3 deleted (deleteId), 4 added, 5 list changed.
 */
public class CosmeticsManageEvent extends BaseEvent {
	private int type;
	/**
	 * Null until setDeleteId runs, including for every non-delete type.
	 */
	private String deleteId;

	public CosmeticsManageEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeleteId() {
		return deleteId;
	}

	public void setDeleteId(String deleteId) {
		this.deleteId = deleteId;
	}

}
