package com.jalsaria.cosmetics.entity;

/**
 * A row of the discover activity list: a section title (more = has a "more" link), a
 * special or an activity.
 */
public class ActivitBean {
	private String title;
	private boolean more;
	private SpecialEntity special;
	private ActiveEntity active;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public SpecialEntity getSpecial() {
		return special;
	}

	public void setSpecial(SpecialEntity special) {
		this.special = special;
	}

	public ActiveEntity getActive() {
		return active;
	}

	public void setActive(ActiveEntity active) {
		this.active = active;
	}

}
