/*
 * Groups three lists of LitePal models, brands, products and colours, so one object can carry a
 * whole sync batch.
 */
package com.jalsaria.cosmetics.entity;

import java.util.List;

/**
 * 品牌/产品/色号 sync data.
 */
public class CosmeticListEntity {
	/**
	 * All three lists start null and nothing here initialises them, so check each before use.
	 */
	private List<BrandInfo> brandInfos;
	private List<ProductInfo> productInfos;
	private List<ColorInfo> colorInfos;

	public List<BrandInfo> getBrandInfos() {
		return brandInfos;
	}

	public void setBrandInfos(List<BrandInfo> brandInfos) {
		this.brandInfos = brandInfos;
	}

	public List<ProductInfo> getProductInfos() {
		return productInfos;
	}

	public void setProductInfos(List<ProductInfo> productInfos) {
		this.productInfos = productInfos;
	}

	public List<ColorInfo> getColorInfos() {
		return colorInfos;
	}

	public void setColorInfos(List<ColorInfo> colorInfos) {
		this.colorInfos = colorInfos;
	}

}
