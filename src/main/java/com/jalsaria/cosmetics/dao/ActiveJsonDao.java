/*
 * Turns server JSON strings into activity and topic entities. Flat fields are read one by one with
 * org.json, and nested lists are handed to Gson. Most parsers first pass the text to
 * VolleyRequestParams.isResultUnableData and skip the part it rejects. Image URL arrays are
 * converted by the inherited getImageUrls. A JSONException is printed and not rethrown, so each
 * parser decides what partial result, if any, its caller gets.
 */
package com.jalsaria.cosmetics.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.entity.ActiveHeadEntity;
import com.jalsaria.cosmetics.entity.ActiveImageEntity;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.ShareInfo;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.entity.SpecialInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveJsonDao extends BaseJsonDao{
	/**
	 * Never returns null: rejected input gives an empty list. A missing required key throws inside
	 * the loop, which ends parsing but keeps the entities already added before the bad element.
	 */
	public static List<ActiveEntity> parseActiveListJson(String json){
		List<ActiveEntity> actives = new ArrayList<ActiveEntity>();
		if(!VolleyRequestParams.isResultUnableData(json)){
			try {
				JSONArray array = new JSONArray(json);
				int size = array.length();
				for(int i=0; i<size; i++){
					JSONObject object = array.getJSONObject(i);
					if(object != null){
						ActiveEntity active = new ActiveEntity();
						active.setActivity_id(object.getString("activity_id"));
						active.setActivity_title(object.getString("activity_title"));
						active.setAdd_time(object.getString("add_time"));
						active.setTop(object.getInt("top"));
						active.setEssence(object.getInt("essence"));
						active.setHot(object.getInt("hot"));
						active.setLatest(object.getInt("latest"));
						active.setCmt_count(object.getString("cmt_count"));
						active.setView_count(object.getString("view_count"));
						// optString gives an empty string for a missing key, so the same rejection
						// check decides whether img_url is set; otherwise the entity keeps its
						// default image list.
						String url = object.optString("img_url");
						if(!VolleyRequestParams.isResultUnableData(url)){
							active.setImg_url(getImageUrls(url));
						}
						actives.add(active);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return actives;
	}

	/**
	 * Returns null when the text is malformed or any required key (id through intro) is missing.
	 * img_list and share_config are optional and are filled only when present and accepted.
	 */
	public static ActiveHeadEntity parseActiveHeadJson(String json){
		ActiveHeadEntity head = null;
		JSONObject object;
		try {
			object = new JSONObject(json);
			head = new ActiveHeadEntity();
			head.setActivity_id(object.getString("activity_id"));
			head.setActivity_title(object.getString("activity_title"));
			head.setAdd_time(object.getString("add_time"));
			head.setUid(object.getString("uid"));
			head.setNickname(object.getString("nickname"));
			head.setAvatar(object.getString("avatar"));
			head.setIntro(object.getString("intro"));

			String img_list = object.optString("img_list");
			if(!VolleyRequestParams.isResultUnableData(img_list)){
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// ActiveImageEntity objects rather than untyped maps.
				Type type = new TypeToken<List<ActiveImageEntity>>(){}.getType();
				List<ActiveImageEntity> temps =  new Gson().fromJson(img_list, type);
				if(temps != null){
					head.setImg_list(temps);
				}
			}

			String share_config = object.optString("share_config");
			if(!VolleyRequestParams.isResultUnableData(share_config)){
				// share_config arrives as a nested object and is parsed again. Each of the four
				// share keys is handled separately, and a missing key yields null and leaves that
				// setter uncalled. A JSONException thrown inside parseShareInfo reaches the outer
				// catch and discards the whole head.
				JSONObject object2 = new JSONObject(share_config);
				ShareConfig shareConfig = new ShareConfig();
				ShareInfo weibo = parseShareInfo(object2.optString("weibo"));
				ShareInfo wx = parseShareInfo(object2.optString("weixin_friend"));
				ShareInfo qq = parseShareInfo(object2.optString("qq_space"));
				ShareInfo wf = parseShareInfo(object2.optString("weixin_friends"));

				if(weibo != null){
					shareConfig.setWeibo(weibo);
				}
				if(wx != null){
					shareConfig.setWeixin_friend(wx);
				}
				if(qq != null){
					shareConfig.setQq_space(qq);
				}
				if(wf != null){
					shareConfig.setWeixin_friends(wf);
				}
				head.setmShareConfig(shareConfig);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			head = null;
		}
		return head;
	}

	/**
	 * Returns null for rejected text; otherwise content, title and img_url are all required. The
	 * one img_url value fills both the picture and the icon.
	 */
	private static ShareInfo parseShareInfo(String json) throws JSONException{
		ShareInfo shareInfo = null;
		if (!VolleyRequestParams.isResultUnableData(json)) {
			shareInfo = new ShareInfo();
			JSONObject object = new JSONObject(json);
			shareInfo.setShare_content(object.getString("content"));
			shareInfo.setShare_title(object.getString("title"));
			shareInfo.setShare_pic(object.getString("img_url"));
			shareInfo.setShare_icon(object.getString("img_url"));
		}
		return shareInfo;
	}

	/**
	 * Unlike the other parsers there is no rejection check and no catch, so malformed text
	 * surfaces as Gson's unchecked exception in the caller.
	 */
	public static List<SpecialEntity> parseSpecialJson(String json){
		Type type = new TypeToken<List<SpecialEntity>>(){}.getType();
		return new Gson().fromJson(json, type);
	}

	/**
	 * The result object is created before parsing, so on a JSONException the caller gets an
	 * instance holding only the fields set before the failure, not null.
	 */
	public static SpecialInfo parseSpecialInfoJson(String json){
		SpecialInfo special = null;
		try {
			special = new SpecialInfo();
			JSONObject object = new JSONObject(json);
			special.setTopic_id(object.getString("topic_id"));
			special.setTopic_title(object.getString("topic_title"));
			special.setTopic_intro(object.getString("topic_intro"));
			String vedio = object.optString("courselist");
			if(!VolleyRequestParams.isResultUnableData(vedio)){
				Type type = new TypeToken<List<TutorialListInfo>>(){}.getType();
				List<TutorialListInfo> temp = new Gson().fromJson(vedio, type);
				// An empty course array leaves courselist unset rather than setting an empty list.
				if(temp != null && !temp.isEmpty()){
					special.setCourselist(temp);
				}
			}
			// topic_img is required and must be a nested object carrying both a default and a tw
			// key; a missing one ends parsing here.
			String imgString = object.getString("topic_img");
			JSONObject object2 = new JSONObject(imgString);
			special.setTopic_img(object2.getString("default"));
			special.setTopic_img_tw(object2.getString("tw"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return special;
	}
}
