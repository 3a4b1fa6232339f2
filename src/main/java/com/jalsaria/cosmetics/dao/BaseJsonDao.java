/*
 * Shared helpers for the JSON parsers. One turns a JSON array of URLs into a string list. The
 * others wrap image or comment entities in ActiveInfoEntity rows for a list view, with dataType 1
 * for images and 2 for comments.
 */
package com.jalsaria.cosmetics.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.ActiveImageEntity;
import com.jalsaria.cosmetics.entity.ActiveInfoEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseJsonDao {
	
	/**
	 * Gson parses the array directly; malformed text throws Gson's unchecked exception.
	 */
	public static List<String> getImageUrls (String json){
		Type type = new TypeToken<List<String>>(){}.getType();
		return new Gson().fromJson(json, type);
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input. Only the final row is flagged as
	 * the last image; with three images only the row at index 2 gets the flag.
	 */
	public static List<ActiveInfoEntity> changeDatas4showAtListView(List<ActiveImageEntity> imgs){
		List<ActiveInfoEntity> infos = null;
		if(imgs != null && !imgs.isEmpty()){
			infos = new ArrayList<ActiveInfoEntity>();
			int size = imgs.size();
			for(int i=0; i<size; i++){
				ActiveInfoEntity ae = new ActiveInfoEntity();
				// 1: image entry
				ae.setDataType(1);
				ae.setImageEntity(imgs.get(i));
				if(i == (size-1)){
					ae.setIsImageLast(true);
				}
				infos.add(ae);
			}
		}
		return infos;
	}
	
	/**
	 * Returns null for null or empty input. When isShow is true, only the first comment row, index
	 * 0, gets setIsLastImage(true).
	 */
	public static List<ActiveInfoEntity> changeDatas2showAtListView(List<CosmeticComment> cos, boolean isShow){
		List<ActiveInfoEntity> infos = null;
		if(cos != null && !cos.isEmpty()){
			infos = new ArrayList<ActiveInfoEntity>();
			int size = cos.size();
			for(int i=0; i<size; i++){
				ActiveInfoEntity ae = new ActiveInfoEntity();
				if(isShow && i == 0){
					ae.setIsLastImage(true);
				}
				// 2: comment entry
				ae.setDataType(2);
				ae.setComment(cos.get(i));
				infos.add(ae);
			}
		}
		return infos;
	}
}
