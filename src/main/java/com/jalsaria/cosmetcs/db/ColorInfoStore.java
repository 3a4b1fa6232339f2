/*
 * Every lookup goes through LitePal's DataSupport, and the single-row lookups return the first
 * match or null. exists, update and delete take a table name that modelOf maps to an entity class,
 * so they accept only the three catalog tables. Any other name makes them throw
 * IllegalArgumentException before any query runs.
 */
package com.jalsaria.cosmetcs.db;

import android.content.Context;
import android.text.TextUtils;

import com.jalsaria.cosmetics.entity.BrandInfo;
import com.jalsaria.cosmetics.entity.ColorInfo;
import com.jalsaria.cosmetics.entity.ProductInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 本地化妆品目录（品牌、产品、颜色），存在 LitePal 的 brandinfo、productinfo、colorinfo 表里，
 * 由 GetDataService 从服务器同步下来。表名对应实体类，条件的值都作为参数传入。
 */
public class ColorInfoStore {

	/**
	 * The context is ignored and no state is kept, so any two instances behave the same.
	 */
	public ColorInfoStore(Context context) {
	}

	public List<BrandInfo> getBrands() {
		return DataSupport.findAll(BrandInfo.class);
	}

	public List<ProductInfo> getProductsByBrand(String brandId) {
		return DataSupport.where("brandinfo_id = ?", brandId).find(ProductInfo.class);
	}

	public ProductInfo getProductById(String productId) {
		// When several rows share the id, whichever row LitePal returns first is used.
		return first(DataSupport.where("product_id = ?", productId).find(ProductInfo.class));
	}

	public ProductInfo getProductByBarcode(String barcode) {
		// A null or empty barcode returns null without querying.
		if (TextUtils.isEmpty(barcode)) {
			return null;
		}
		return first(DataSupport.where("bar_code = ?", barcode).find(ProductInfo.class));
	}

	public ColorInfo getColorByBarcode(String barcode) {
		if (TextUtils.isEmpty(barcode)) {
			return null;
		}
		return first(DataSupport.where("bar_code = ?", barcode).find(ColorInfo.class));
	}

	public List<ColorInfo> getColorsByProduct(String productId) {
		return DataSupport.where("product_id = ?", productId).find(ColorInfo.class);
	}

	public List<ColorInfo> queryColors(String productId) {
		return getColorsByProduct(productId);
	}

	/** 表里是否有 column = value 的记录 */
	public boolean exists(String table, String column, String value) {
		// An unknown table name throws from modelOf rather than returning false.
		return !DataSupport.where(column + " = ?", value).find(modelOf(table)).isEmpty();
	}

	/**
	 * The table argument is not used; the entity's own class decides where save writes.
	 */
	public void insert(DataSupport entity, String table) {
		entity.save();
	}

	/** 用 entity 替换表里 column = value 的记录 */
	public void update(DataSupport entity, String table, String column, String value) {
		// Every row matching column = value is removed, even if there are several, and the entity
		// is then saved as one row.
		delete(table, column, value);
		entity.save();
	}

	public void delete(String table, String column, String value) {
		DataSupport.deleteAll(modelOf(table), column + " = ?", value);
	}

	private static Class<? extends DataSupport> modelOf(String table) {
		// Matching ignores case, so "ColorInfo" and "colorinfo" both map to ColorInfo.
		if ("brandinfo".equalsIgnoreCase(table)) {
			return BrandInfo.class;
		} else if ("productinfo".equalsIgnoreCase(table)) {
			return ProductInfo.class;
		} else if ("colorinfo".equalsIgnoreCase(table)) {
			return ColorInfo.class;
		}
		throw new IllegalArgumentException("unknown table: " + table);
	}

	private static <T> T first(List<T> list) {
		// Returns null for both a null list and an empty list.
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
