/*
 * Carries one int state; RICH_EMPTY (1) is the only named value, and the field defaults to 0.
 */
package com.jalsaria.cosmetics.entity.event;

public class RichEvent {
	/**
	 * 购物车为空
	 */
	public static final int RICH_EMPTY = 1;
	
	private int rich;

	public int getRich() {
		return rich;
	}

	public void setRich(int rich) {
		this.rich = rich;
	}
	
}
