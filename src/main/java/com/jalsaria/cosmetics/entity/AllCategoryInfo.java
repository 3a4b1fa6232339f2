/*
 * Wraps a list of CusmeticsSquareInfo. The constructor starts it empty, so getAllCategory returns
 * non-null unless setAllCategory is given null.
 */
package com.jalsaria.cosmetics.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllCategoryInfo implements Serializable{

	private List<CusmeticsSquareInfo> allCategory;
	
	public AllCategoryInfo() {
		super();
		allCategory = new ArrayList<CusmeticsSquareInfo>();
	}
	public List<CusmeticsSquareInfo> getAllCategory() {
		return allCategory;
	}
	public void setAllCategory(List<CusmeticsSquareInfo> allCategory) {
		this.allCategory = allCategory;
	}	
	
}
