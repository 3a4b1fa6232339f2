/*
 * Holds a point's x and y as doubles, zero until set, through plain getters and setters.
 */
package com.jalsaria.cosmetcs.model.skin;

public class SkinComparePoint {
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
