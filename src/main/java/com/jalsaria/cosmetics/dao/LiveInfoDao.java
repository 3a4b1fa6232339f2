/*
 * Parses live-stream responses: a recommended list through Gson and one live show's detail through
 * org.json, with relation_goods_list flattened by parseProduct the same way as in CosmeticInfoDao.
 * parseLiveInfoJson calls parseProduct on the same instance, while parseLiveRecommendJson is
 * static and needs none. No state is kept between calls.
 */
package com.jalsaria.cosmetics.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.entity.LiveInfoEntity;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseProduct repeats CosmeticInfoDao.parseProduct line for line, so a change to the goods format
 * has to be made in both classes.
 */
public class LiveInfoDao {


    /**
     * 解析推荐主播直播数据
     *
     * @param response
     * @return
     */
    public static List<UserLiveEntity> parseLiveRecommendJson(String response) {
        // Returns null for unusable input, but an empty list, not null, when Gson parsing fails.
        List<UserLiveEntity> userLiveEntityList = null;
        if (VolleyRequestParams.isResultUnableData(response)) {
            return userLiveEntityList;
        }

        userLiveEntityList = new ArrayList<UserLiveEntity>();
        try {
            Type type = new TypeToken<List<UserLiveEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<UserLiveEntity> tempUserLiveEntityList = gson.fromJson(response, type);
            // If Gson returns null, addAll throws NullPointerException; that and any Gson
            // exception land in the empty catch, so the list stays empty and nothing is logged.
            userLiveEntityList.addAll(tempUserLiveEntityList);
        } catch (Exception e) {

        }

        return userLiveEntityList;
    }

    public LiveInfoEntity parseLiveInfoJson(String response) {
        // All fields use opt calls, so a missing field keeps its default value and the rest,
        // including share_config and goods, are still parsed.
        LiveInfoEntity cosmeticinfo = new LiveInfoEntity();
        try {
            JSONObject jsonObjet = new JSONObject(response);
            cosmeticinfo.setAvatar(jsonObjet.optString("avatar"));
            cosmeticinfo.setLive_title(jsonObjet.optString("live_title"));
            cosmeticinfo.setIs_subscribe(jsonObjet.optInt("is_subscribe"));
            cosmeticinfo.setUid(jsonObjet.optString("uid"));
            cosmeticinfo.setNickname(jsonObjet.optString("nickname"));
            cosmeticinfo.setOnline_user_num(jsonObjet.optString("online_user_num"));
            cosmeticinfo.setView_count(jsonObjet.optString("view_count"));
            cosmeticinfo.setSubscribe_count(jsonObjet.optString("subscribe_count"));
            cosmeticinfo.setLive_cover(jsonObjet.optString("live_cover"));
            cosmeticinfo.setVideo_width(jsonObjet.optInt("video_width"));
            cosmeticinfo.setVideo_height(jsonObjet.optInt("video_height"));
            cosmeticinfo.setRtmp_url(jsonObjet.optString("rtmp_url"));
            cosmeticinfo.setChat_url(jsonObjet.optString("chat_url"));
            cosmeticinfo.setLive_id(jsonObjet.optString("live_id"));
            cosmeticinfo.setIs_praise(jsonObjet.optInt("is_praise"));
            // grade is kept as a string here and status as an int, so these types differ from the
            // course entities.
            cosmeticinfo.setGrade(jsonObjet.optString("grade"));
            cosmeticinfo.setStatus(jsonObjet.optInt("status"));


            //分享配置
            Object configO = jsonObjet.optString("share_config");
            // A missing share_config gives "" and is skipped; a present one is passed as JSON text
            // to PaseJsonUtil.parseShareConfig.
            if (!TextUtils.isEmpty(configO + "")) {
                ShareConfig config = PaseJsonUtil.parseShareConfig(configO + "");
                cosmeticinfo.setShare_config(config);
            }

            //在LiveInfoEntity对象中设置relation_goods_list
            String cosmetic_relation_goods_list = jsonObjet.optString("relation_goods_list");
            // Logs the raw goods JSON at error level on every parse; an absent key logs an empty
            // string.
            LogUtil.e("LiveInfoDao_parseLiveInfoJson", "" + cosmetic_relation_goods_list.toString());
            List<CosmeticProduct> cosmetic_relation_goods = parseProduct(cosmetic_relation_goods_list);
            // A null or empty result leaves the entity's goods list at its default.
            if (cosmetic_relation_goods != null && !cosmetic_relation_goods.isEmpty()) {
                cosmeticinfo.setRelation_goods_list(cosmetic_relation_goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cosmeticinfo;
    }

    /**
     * 解析Product问题
     *
     * @param response
     * @return
     */
    public List<CosmeticProduct> parseProduct(String response) {

        // Null for unusable input, an empty list when no category has a product_list.
        List<CosmeticProduct> cosmeticProductsList = null;
        if (VolleyRequestParams.isResultUnableData(response)) return cosmeticProductsList;
        cosmeticProductsList = new ArrayList<>();

        try {
            //product=[{"category_name":"面部彩妆","product_list":[{"brand_name":"新百伦","product_name":"不用还女神号","color_name":"","brand_id":"11096"}]
            JSONArray jsonArray = new JSONArray(response);
            int lengthCategory = jsonArray.length();
            String categroy_name;
            JSONObject categortName_obj;
            for (int i = 0; i < lengthCategory; i++) {
                categortName_obj = jsonArray.optJSONObject(i);
                categroy_name = categortName_obj.optString("category_name");
                String product_list = categortName_obj.optString("product_list");
                if (TextUtils.isEmpty(product_list)) {
                    continue;
                }
                JSONArray productName_array = new JSONArray(product_list);
                int lengthProductName = productName_array.length();
                JSONObject productName_obj;
                for (int j = 0; j < lengthProductName; j++) {
                    productName_obj = productName_array.optJSONObject(j);
                    CosmeticProduct mProduct = new CosmeticProduct();
                    // Only the first product of each category gets category_name, so [{A:[p1,p2]}]
                    // gives p1 with A and p2 with none.
                    if (j == 0) {
                        mProduct.setCategory_name(categroy_name);
                    }

                    mProduct.setBrand_name(productName_obj.optString("brand_name"));
                    mProduct.setProduct_name(productName_obj.optString("product_name"));
                    mProduct.setColor_name(productName_obj.optString("color_name"));
                    if (mProduct != null) {
                        cosmeticProductsList.add(mProduct);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After a JSONException the products parsed so far are still returned.
        return cosmeticProductsList;

    }

}
