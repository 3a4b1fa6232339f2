/*
 * Turns JSON strings into app entities. Three methods forward to inherited PaseJsonUtil parsers,
 * and the rest go through two private Gson helpers. parseObject maps a whole document onto one
 * class. parseList maps it onto a generic list type captured by an anonymous TypeToken subclass.
 */
package com.jalsaria.cosmetics.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetcs.model.skin.SkinTestItem;
import com.jalsaria.cosmetcs.model.skin.SkinTrendResult;
import com.jalsaria.cosmetics.entity.CommentData;
import com.jalsaria.cosmetics.entity.CosmeticListEntity;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.entity.LocalTyrantsInfo;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * PaseJsonUtil under other names, plus the Gson parsers the newer screens use. The new parsers
 * return an empty list (or null for single objects) for empty or malformed JSON.
 */
public class JsonParser extends PaseJsonUtil {

	public static List<SquareVstarInfo> parseSquareVstarList(String json) {
		return paseSquareVstar(json);
	}

	public static List<CosmeticPhoto> parseCosmeticPhotos(String json) {
		return parseCosmeticPhoto(json);
	}

	public static List<CommentData> parseCommentList(String json) {
		return parseCommentDatas(json);
	}

	/** 同步数据库的化妆品目录（listdata）。 */
	public static CosmeticListEntity parseCosmeticList(String json) {
		return parseObject(json, CosmeticListEntity.class);
	}

	/** 土豪榜 */
	public static List<LocalTyrantsInfo> parseTyrantsList(String json) {
		// The anonymous TypeToken subclass keeps the element type, which erasure would otherwise
		// drop, so Gson builds LocalTyrantsInfo objects rather than plain maps.
		return parseList(json, new TypeToken<List<LocalTyrantsInfo>>() {
		}.getType());
	}

	/** 肌肤测试项目 */
	public static List<SkinTestItem> parseSkinTestItems(String json) {
		return parseList(json, new TypeToken<List<SkinTestItem>>() {
		}.getType());
	}

	/** 肌肤趋势：content、trendList、compareList */
	public static SkinTrendResult parseSkinTrend(String json) {
		return parseObject(json, SkinTrendResult.class);
	}

	private static <T> T parseObject(String json, Class<T> type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Any exception, including a JSON syntax error or a type mismatch, yields null instead
			// of propagating.
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	private static <T> List<T> parseList(String json, Type type) {
		// The result list is created first and filled with addAll, so callers get a fresh
		// ArrayList even when Gson returns null, as it does for the JSON literal null.
		List<T> list = new ArrayList<T>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			List<T> parsed = new Gson().fromJson(json, type);
			if (parsed != null) {
				list.addAll(parsed);
			}
		} catch (Exception e) {
			// malformed JSON gives the empty list
		}
		return list;
	}
}
