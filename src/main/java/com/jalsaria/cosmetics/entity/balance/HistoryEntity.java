package com.jalsaria.cosmetics.entity.balance;

/**
 * 体重曲线上的一个点: x is the day or week, the y values are weight, fat and metabolism. Points
 * sort by x.
 */
public class HistoryEntity implements Comparable<HistoryEntity> {
	public double x;
	public double yWeight;
	public double yFat;
	public double yMetabolism;

	public double getX() {
		return x;
	}

	public double getyWeight() {
		return yWeight;
	}

	public double getyFat() {
		return yFat;
	}

	public double getyMetabolism() {
		return yMetabolism;
	}

	@Override
	public int compareTo(HistoryEntity another) {
		return Double.compare(x, another.x);
	}

}
