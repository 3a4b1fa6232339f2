/*
 * Six LevelEntity fields, LV1 to LV6, each with its own accessor pair rather than an array or map.
 * Looking a level up by number therefore needs a switch, and adding a level needs a new field and
 * pair. Any level is null until set.
 */
package com.jalsaria.cosmetics.entity;

public class LevelListEntity {
	private LevelEntity LV1;
	private LevelEntity LV2;
	private LevelEntity LV3;
	private LevelEntity LV4;
	private LevelEntity LV5;
	private LevelEntity LV6;

	public LevelEntity getLV1() {
		return LV1;
	}

	/**
	 * The parameter starts with a lowercase l, so the assignment without this still targets the
	 * field.
	 */
	public void setLV1(LevelEntity lV1) {
		LV1 = lV1;
	}

	public LevelEntity getLV2() {
		return LV2;
	}

	public void setLV2(LevelEntity lV2) {
		LV2 = lV2;
	}

	public LevelEntity getLV3() {
		return LV3;
	}

	public void setLV3(LevelEntity lV3) {
		LV3 = lV3;
	}

	public LevelEntity getLV4() {
		return LV4;
	}

	public void setLV4(LevelEntity lV4) {
		LV4 = lV4;
	}

	public LevelEntity getLV5() {
		return LV5;
	}

	public void setLV5(LevelEntity lV5) {
		LV5 = lV5;
	}

	public LevelEntity getLV6() {
		return LV6;
	}

	public void setLV6(LevelEntity lV6) {
		LV6 = lV6;
	}

}
