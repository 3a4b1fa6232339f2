/*
 * Holds a left and a right LiveRecommendEntity, each null until set, with plain accessors.
 */
package com.jalsaria.cosmetics.entity;

public class VedioSamllBean {
	private LiveRecommendEntity left;
	private LiveRecommendEntity right;

	public LiveRecommendEntity getLeft() {
		return left;
	}

	public void setLeft(LiveRecommendEntity left) {
		this.left = left;
	}

	public LiveRecommendEntity getRight() {
		return right;
	}

	public void setRight(LiveRecommendEntity right) {
		this.right = right;
	}
}
