/*
 * Turns JSON response text for makeup courses and live shows into entity objects, using org.json
 * for most fields and Gson or PaseJsonUtil for some nested parts. parseLiveInfoJson and
 * parseCosmeticInfoJson fill a CosmeticInfoData directly, handing nested lists to parseProduct,
 * parsePics and parseComments(String). parseInfoJson instead builds a flat row list on a
 * CosmeticDataInfo: its helpers must run in the order it calls them, because each appends to
 * dataInfo.getInfos() and some read counts set earlier. parseMoreComments builds further comment
 * rows for an existing CosmeticDataInfo without changing it. The class has no fields, so one
 * instance can be reused.
 */
package com.jalsaria.cosmetics.dao;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticDataInfo;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.entity.CosmeticListInfo;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.entity.CosmeticPic;
import com.jalsaria.cosmetics.entity.CosmeticProduct;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.net.VolleyRequestParams;
import com.jalsaria.cosmetics.util.PaseJsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：教学化妆信息及列表的解析.
 */
public class CosmeticInfoDao {
    /**
     * 解析直播数据
     *
     * @param response
     * @return
     */
    public CosmeticInfoData parseLiveInfoJson(String response) {
        // Fields are read with getString, so a missing key throws JSONException and every later
        // field keeps its default; is_praise and is_subscribe use optInt and default to 0. The
        // partly filled object is still returned. Only
        // JSONException is caught, so a video_width or video_height that is not an integer string
        // makes Integer.parseInt throw NumberFormatException out to the caller.
        CosmeticInfoData cosmeticinfo = new CosmeticInfoData();
        try {
            JSONObject jsonObjet = new JSONObject(response);
            // live_id is stored through setCategory_id, so callers read the live id from the
            // category id field.
            cosmeticinfo.setCategory_id(jsonObjet.getString("live_id"));
            cosmeticinfo.setUid(jsonObjet.getString("uid"));
            cosmeticinfo.setCourse_title(jsonObjet.getString("live_title"));
            cosmeticinfo.setCourse_cover(jsonObjet.getString("live_cover"));
            cosmeticinfo.setSee_count(jsonObjet.getString("view_count"));
            cosmeticinfo.setPraise_count(jsonObjet.getString("praise_count"));
            cosmeticinfo.setComment_count(jsonObjet.getString("comment_count"));
            // comment_count fills both comment fields, so readers of either get the same value.
            cosmeticinfo.setComment_number(jsonObjet.getString("comment_count"));
            cosmeticinfo.setCourse_video(jsonObjet.getString("video_url"));
            // video_width and video_height are stored twice: as raw strings in the cover size
            // fields and as parsed ints in the video size fields.
            cosmeticinfo.setCourse_cover_width(jsonObjet.getString("video_width"));
            cosmeticinfo.setCourse_cover_height(jsonObjet.getString("video_height"));
            cosmeticinfo.setCourse_video_width(Integer.parseInt(jsonObjet.getString("video_width")));
            cosmeticinfo.setCourse_video_height(Integer.parseInt(jsonObjet.getString("video_height")));
            cosmeticinfo.setNickname(jsonObjet.getString("nickname"));
            cosmeticinfo.setAvatar(jsonObjet.getString("avatar"));
            cosmeticinfo.setSubscribe_count(jsonObjet.getString("subscribe_count"));
            cosmeticinfo.setIs_praise(jsonObjet.optInt("is_praise"));
            cosmeticinfo.setIs_subscribe(jsonObjet.optInt("is_subscribe"));
            cosmeticinfo.setWallet_number(jsonObjet.getString("wallet_total"));
            // optString yields "" when relation_goods_list is absent and the array's JSON text
            // when present, and parseProduct re-parses that text.
            String cosmetic_relation_goods_list= jsonObjet.optString("relation_goods_list");
            List<CosmeticProduct> cosmetic_relation_goods = parseProduct(cosmetic_relation_goods_list);
            // A null or empty product result leaves relation_goods_list at the entity's default
            // instead of setting an empty list.
            if (cosmetic_relation_goods != null && !cosmetic_relation_goods.isEmpty()) {
                cosmeticinfo.setRelation_goods_list( cosmetic_relation_goods);
            }

            // 分享配置
            Object configO = jsonObjet.optString("share_config");
            // optString turns a missing share_config into "", which skips parsing; a present
            // object arrives as its JSON text for PaseJsonUtil.parseShareConfig.
            if (!TextUtils.isEmpty(configO + "")) {
                ShareConfig config =PaseJsonUtil.parseShareConfig(configO+"");
                cosmeticinfo.setShare_config(config);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is returned even after a JSONException, so callers cannot tell a partial
        // parse from a full one.
        return cosmeticinfo;
    }

    /**
     * 解析化妆教程细节json
     *
     * @param response
     * @return
     */
    public  CosmeticInfoData parseCosmeticInfoJson(String response) {
        // Unlike parseLiveInfoJson, every field uses opt calls, so a missing key yields "" or 0
        // and later fields are still read; only invalid top-level JSON reaches the JSONException
        // handler.
        CosmeticInfoData cosmeticinfo = new CosmeticInfoData();
        try {
            JSONObject jsonObjet = new JSONObject(response);
            cosmeticinfo.setCourse_id(jsonObjet.optString("course_id"));
            cosmeticinfo.setUid(jsonObjet.optString("uid"));
            cosmeticinfo.setCategory_id( jsonObjet.optString("category_id"));
            cosmeticinfo.setFormat_type(jsonObjet.optString("format_type"));
            cosmeticinfo.setCourse_title(jsonObjet.optString("course_title"));
            cosmeticinfo.setCourse_video(jsonObjet.optString("course_video"));
            cosmeticinfo.setVideo_time(jsonObjet.optString("video_time"));
            cosmeticinfo.setCourse_content(jsonObjet.optString("course_content"));
            cosmeticinfo.setCourse_cover(jsonObjet.optString("course_cover"));
            cosmeticinfo.setCourse_cover_width(jsonObjet.optString("course_cover_width"));
            cosmeticinfo.setCourse_cover_height(jsonObjet.optString("course_cover_height"));
            cosmeticinfo.setSee_count(jsonObjet.optString("see_count"));
            cosmeticinfo.setPraise_count(jsonObjet.optString("praise_count"));
            cosmeticinfo.setComment_number(jsonObjet.optString("comment_number"));
            cosmeticinfo.setNickname(jsonObjet.optString("nickname"));
            cosmeticinfo.setAvatar(jsonObjet.optString("avatar"));
            cosmeticinfo.setCourse_num(jsonObjet.optString("course_num"));
            cosmeticinfo.setSubscribe_count(jsonObjet.optString("subscribe_count"));
            cosmeticinfo.setIs_praise(jsonObjet.optInt("is_praise"));
            cosmeticinfo.setMakeup_number(jsonObjet.optString("makeup_number"));
            cosmeticinfo.setWallet_number(jsonObjet.optString("wallet_number"));
            cosmeticinfo.setComment_count(jsonObjet.optString("comment_count"));
            cosmeticinfo.setIs_subscribe(jsonObjet.optInt("is_subscribe"));
            cosmeticinfo.setGrade(jsonObjet.optInt("grade"));
            // Video size is read with optInt here, so a non-numeric value becomes 0 instead of
            // throwing as Integer.parseInt does in parseLiveInfoJson.
            cosmeticinfo.setCourse_video_width(jsonObjet.optInt("course_video_width"));
			cosmeticinfo.setCourse_video_height(jsonObjet.optInt("course_video_height"));

            //分享配置
            Object configO=jsonObjet.optString("share_config");
            // Here Gson parses share_config directly rather than PaseJsonUtil.parseShareConfig; a
            // Gson syntax error is unchecked, so the JSONException handler does not catch it.
            if (!TextUtils.isEmpty(configO+"")) {
                Gson gson=new Gson();
                ShareConfig config=gson.fromJson(configO+"",ShareConfig.class);
                cosmeticinfo.setShare_config(config);
            }

            //在CosmeticInfoData对象设置course_pics
            String cosmetic_course_pics_list = jsonObjet.optString("course_pics");
            // course_pics goes through parsePics, which returns null for unusable input; a null or
            // empty result leaves the entity field unset.
            List<List<String>> cosmetic_course_pics = parsePics(cosmetic_course_pics_list);
            if (cosmetic_course_pics != null && !cosmetic_course_pics.isEmpty()) {
                cosmeticinfo.setCourse_pics(cosmetic_course_pics);
            }
            //在CosmeticInfoData对象中设置relation_goods_list
            String cosmetic_relation_goods_list= jsonObjet.optString("relation_goods_list");
            List<CosmeticProduct> cosmetic_relation_goods = parseProduct(cosmetic_relation_goods_list);
            if (cosmetic_relation_goods != null && !cosmetic_relation_goods.isEmpty()) {
                cosmeticinfo.setRelation_goods_list( cosmetic_relation_goods);
            }

            //在CosmeticInfoData对象中，设置MakeUpList
            String cosmetic_makeup_list = jsonObjet.optString("makeup_list");
            // makeup_list goes straight to PaseJsonUtil.parseCosmeticPhoto, without the
            // isResultUnableData check the other lists get first.
            List<CosmeticPhoto> cosmetic_makeup = PaseJsonUtil.parseCosmeticPhoto(cosmetic_makeup_list);
            if (cosmetic_makeup != null && !cosmetic_makeup.isEmpty()) {
                cosmeticinfo.setMakeup_list(cosmetic_makeup);
            }

            //在CosmeticInfoData对象中，设置CommentList
            String cosmetic_comment_list = jsonObjet.optString("comment_list");
            // comment_list uses the Gson-based parseComments(String), not the overload taking a
            // CosmeticDataInfo that builds display rows.
            List<CosmeticComment> cosmetic_comment = parseComments(cosmetic_comment_list);
            if (cosmetic_comment != null && !cosmetic_comment.isEmpty()) {
                cosmeticinfo.setComment_list(cosmetic_comment);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        // As in parseLiveInfoJson, fields read before a failure stay set on the returned object.
        return cosmeticinfo;
    }

    /**
     * 解析评论信息
     *
     * @param response
     * @return
     */
    public List<CosmeticComment> parseComments(String response) {

        // Returns null rather than an empty list when VolleyRequestParams.isResultUnableData
        // rejects the text, so callers must null-check.
        List<CosmeticComment> comments = null;
        if (VolleyRequestParams.isResultUnableData(response)) {
            return comments;
        }
        // The anonymous TypeToken subclass keeps the generic List<CosmeticComment> type, which
        // Gson needs to build CosmeticComment elements instead of maps.
        Type type = new TypeToken<List<CosmeticComment>>() {
        }.getType();

        Gson gson = new Gson();
        // Gson maps JSON keys to CosmeticComment fields by name; malformed text throws an
        // unchecked Gson exception to the caller.
        comments = gson.fromJson(response, type);

        return comments;

    }
    /**
     * 解析图片
     *
     * @param response
     * @return
     */
    public List<List<String>> parsePics(String response) {

        // Same null contract as parseComments(String); the conversion itself is left to
        // PaseJsonUtil.parseCosmeticPics.
        List<List<String>> cosmeticPicsList = null;
        if (VolleyRequestParams.isResultUnableData(response)) {
            return cosmeticPicsList;
        }
        cosmeticPicsList=PaseJsonUtil.parseCosmeticPics(response);

        return cosmeticPicsList;
    }


    /**
     * 解析Product问题
     *
     * @param response
     * @return
     */
    public List<CosmeticProduct> parseProduct(String response) {

        // Null means the text was rejected, while an empty list means it was accepted but gave no
        // products, for example when no category has a product_list.
        List<CosmeticProduct> cosmeticProductsList = null;
        if (VolleyRequestParams.isResultUnableData(response)) return cosmeticProductsList;
        cosmeticProductsList = new ArrayList<>();

        try {
            //product=[{"category_name":"面部彩妆","product_list":[{"brand_name":"新百伦","product_name":"不用还女神号","color_name":"","brand_id":"11096"}]
             JSONArray jsonArray = new JSONArray(response);
            int lengthCategory = jsonArray.length();
            String categroy_name;
            JSONObject categortName_obj;
            // Products from all categories go into one flat list, and only the first product of
            // each category carries category_name: [{A:[p1,p2]},{B:[p3]}] gives p1 with A, p2 with
            // none, p3 with B, marking where each group starts.
            for(int i=0;i<lengthCategory;i++){
                categortName_obj=jsonArray.optJSONObject(i);
                categroy_name = categortName_obj.optString("category_name");
                // product_list is read as text and re-parsed; a missing key gives "" and the whole
                // category is skipped, including its name.
                String product_list=categortName_obj.optString("product_list");
                if (TextUtils.isEmpty(product_list)) {
                    continue;
                }
                JSONArray productName_array=new JSONArray(product_list);
                int lengthProductName = productName_array.length();
                JSONObject productName_obj;
                for(int j=0;j<lengthProductName;j++){
                    productName_obj=productName_array.optJSONObject(j);
                    CosmeticProduct mProduct = new CosmeticProduct();
                    if(j==0) {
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

        // A JSONException part way through keeps the products added so far, so the returned list
        // can be partial.
        return  cosmeticProductsList;

    }
    /**
     * 将教学内容解析成实体类
     *
     * @param response
     * @return
     */
    public CosmeticDataInfo parseInfoJson(String response) {
        // Fills a CosmeticDataInfo whose infos list is a row sequence: first picture, products,
        // makeups, a button row, then comments; the other pictures go to a separate pics list.
        CosmeticDataInfo dataInfo = new CosmeticDataInfo();
        try {
            JSONObject jsonObjet = new JSONObject(response);
            dataInfo.setCourse_id(jsonObjet.optString("course_id"));
            dataInfo.setUid(jsonObjet.optString("uid"));
            dataInfo.setCategory_id( jsonObjet.optString("category_id"));
            dataInfo.setFormat_type(jsonObjet.optString("format_type"));
            dataInfo.setCourse_title(jsonObjet.optString("course_title"));
            dataInfo.setCourse_video(jsonObjet.optString("course_video"));
            dataInfo.setVideo_time(jsonObjet.optString("video_time"));
            dataInfo.setCourse_content(jsonObjet.optString("course_content"));
            dataInfo.setCourse_cover(jsonObjet.optString("course_cover"));
            dataInfo.setCourse_cover_width(jsonObjet.optString("course_cover_width"));
            dataInfo.setCourse_cover_height(jsonObjet.optString("course_cover_height"));
            dataInfo.setAdd_time(jsonObjet.optString("add_time"));
            dataInfo.setStatus(jsonObjet.optString("status"));
            dataInfo.setFavorite_count(jsonObjet.optString("favorite_count"));
            dataInfo.setSee_count(jsonObjet.optString("see_count"));
            dataInfo.setPraise_count(jsonObjet.optString("praise_count"));
            dataInfo.setComment_number(jsonObjet.optString("comment_number"));
            dataInfo.setNickname(jsonObjet.optString("nickname"));
            dataInfo.setAvatar(jsonObjet.optString("avatar"));
            dataInfo.setCourse_num(jsonObjet.optString("course_num"));
            dataInfo.setSubscription_count(jsonObjet.optString("subscribe_count"));
            dataInfo.setIs_praise(jsonObjet.optInt("is_praise"));
            // makeup_number and comment_number must be set before parseMakeups and parseComments
            // run, because both copy these values into the rows they build.
            dataInfo.setMakeup_number(jsonObjet.optString("makeup_number"));
            dataInfo.setWallet_number(jsonObjet.optString("wallet_number"));
            // Nested values are read as JSON text and handed to the helpers, which re-parse them;
            // a missing key gives "".
            String mPics = jsonObjet.optString("course_pics");
            String mProducts = jsonObjet.optString("relation_goods_list");
            String mMakeups = jsonObjet.optString("makeup_list");
            String mComments = jsonObjet.optString("comment_list");

            // Call order fixes row order in infos; parsePic and parseComments throw JSONException,
            // so a malformed course_pics skips every later helper, including the button row.
            parsePic(mPics, dataInfo);
            parseProducts(mProducts, dataInfo);
            parseMakeups(mMakeups, dataInfo);
            // The button row is added even when products, makeups and comments are all missing.
            parseButton(dataInfo);
            parseComments(mComments, dataInfo);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns dataInfo with whatever rows were added before any failure.
        return dataInfo;
    }

    /**
     * 解析化妆内容配图
     *
     * @param param
     * @param dataInfo
     * @throws JSONException
     */
    public void parsePic(String param, CosmeticDataInfo dataInfo) throws JSONException {
        // Each element is itself an array [url, content, width, height]; for
        // ["a.jpg","text",640,480] the pic gets width 640 and height 480, and missing positions
        // become "" or 0.
        if (!VolleyRequestParams.isResultUnableData(param)) {
            JSONArray jsonArray = new JSONArray(param);
            int length = jsonArray.length();
            JSONArray pic_array;
            for (int i = 0; i < length; i++) {
                pic_array = jsonArray.optJSONArray(i);
                CosmeticPic pic = new CosmeticPic();
                pic.setUrl(pic_array.optString(0));
                pic.setContent(pic_array.optString(1));
                pic.setWidth(pic_array.optInt(2));
                pic.setHeight(pic_array.optInt(3));
                // Only the first picture joins infos and is flagged first; the rest go to pics, so
                // three pictures give infos one row and pics two.
                if (i == 0) {
                    pic.setFirst(true);
                    CosmeticListInfo picData = new CosmeticListInfo();
                    picData.setPic(pic);
                    dataInfo.getInfos().add(picData);
                } else {
                    pic.setFirst(false);
                    CosmeticListInfo picData = new CosmeticListInfo();
                    picData.setPic(pic);
                    dataInfo.getPics().add(picData);
                }
            }
        }
    }

    /**
     * 解析相关商品，作为一项加入列表
     *
     * @param param
     * @param dataInfo
     */
    public void parseProducts(String param, CosmeticDataInfo dataInfo) {
        // Runs the same flattening as parseProduct, but wraps the whole result in one
        // CosmeticListInfo row.
        if (!VolleyRequestParams.isResultUnableData(param)) {
            CosmeticListInfo infoData = new CosmeticListInfo();

            try {
                //product=[{"category_name":"面部彩妆","product_list":[{"brand_name":"新百伦","product_name":"不用还女神号","color_name":"","brand_id":"11096"}]
                JSONArray jsonArray = new JSONArray(param);
                List<CosmeticProduct> cosmeticProductsList = new ArrayList<>();
                int lengthCategory = jsonArray.length();
                String categroy_name;
                JSONObject categortName_obj;
                for(int i=0;i<lengthCategory;i++){
                    categortName_obj=jsonArray.optJSONObject(i);
                    categroy_name = categortName_obj.optString("category_name");
                    String product_list=categortName_obj.optString("product_list");
                    if (TextUtils.isEmpty(product_list)) {
                        continue;
                    }
                    JSONArray productName_array=new JSONArray(product_list);
                    int lengthProductName = productName_array.length();
                    JSONObject productName_obj;
                    for(int j=0;j<lengthProductName;j++){
                        productName_obj=productName_array.optJSONObject(j);
                        CosmeticProduct mProduct = new CosmeticProduct();
                        if(j==0) {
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
                // The row is added only after the full loop, so a JSONException part way through
                // leaves infos unchanged instead of adding a partial row.
                infoData.setProducts(cosmeticProductsList);
                dataInfo.getInfos().add(infoData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 解析仿妆列表，作为一项加入列表
     *
     * @param param
     * @param dataInfo
     */
    public void parseMakeups(String param, CosmeticDataInfo dataInfo) {
        // Unlike the product parser, this adds its row whatever PaseJsonUtil.parseCosmeticPhoto
        // returns, including null or an empty list.
        if (!VolleyRequestParams.isResultUnableData(param)) {
            List<CosmeticPhoto> photos = PaseJsonUtil.parseCosmeticPhoto(param);
            CosmeticListInfo infoData = new CosmeticListInfo();
            infoData.setPhotos(photos);
            // copyNum reads makeup_number, which parseInfoJson sets before calling this method.
            infoData.setCopyNum(dataInfo.getMakeup_number());
            dataInfo.getInfos().add(infoData);
        }
    }

    /**
     * 在列表中加入按钮项
     *
     * @param dataInfo
     */
    public void parseButton(CosmeticDataInfo dataInfo) {
        // A row with only the button flag set; parseInfoJson adds it between the makeups row and
        // the comments.
        CosmeticListInfo infoData = new CosmeticListInfo();
        infoData.setButton(true);
        dataInfo.getInfos().add(infoData);
    }

    /**
     * 解析评论列表
     *
     * @param param
     * @param dataInfo
     * @throws JSONException
     */
    public void parseComments(String param, CosmeticDataInfo dataInfo) throws JSONException {
        // Unusable comment text still adds one row holding an empty CosmeticComment and sets
        // commentEmpty, so the comments part of infos always has at least one row.
        if (VolleyRequestParams.isResultUnableData(param)) {
            CosmeticListInfo _info = new CosmeticListInfo();
            CosmeticComment comment = new CosmeticComment();
            _info.setComment(comment);
            dataInfo.getInfos().add(_info);
            dataInfo.setCommentEmpty(true);
        } else {
            dataInfo.setCommentEmpty(false);
            JSONArray jsonArray = new JSONArray(param);
            int length = jsonArray.length();
            JSONObject jsonObjet;
            for (int i = 0; i < length; i++) {
                jsonObjet = jsonArray.optJSONObject(i);
                CosmeticComment comment = new CosmeticComment();
                // Only index 0 is flagged first; later comments keep the entity's default flag.
                if (i == 0) {
                    comment.setFirst(true);
                }
                // The keys coment_id and coment_level are read with this spelling, and the
                // response JSON must use the same keys or the fields come back as "".
                comment.setComent_id(jsonObjet.optString("coment_id"));
                comment.setComment_content(jsonObjet.optString("comment_content"));
                comment.setAdd_time(jsonObjet.optString("add_time"));
                comment.setUid(jsonObjet.optString("uid"));
                comment.setNickname(jsonObjet.optString("nickname"));
                comment.setFigure(jsonObjet.optString("figure"));
                comment.setComent_level(jsonObjet.optString("coment_level"));
                // Each comment and its row both copy the course's comment_number, which
                // parseInfoJson sets before this call.
                comment.setDiscussnum(dataInfo.getComment_number());

                List<List<String>> pics = PaseJsonUtil.parseCosmeticPics(jsonObjet.optString("comment_pics"));
                if (pics != null && !pics.isEmpty()) {
                    comment.setComment_pics(pics);
                }
                // parseParentComment returns null for unusable text but throws JSONException for
                // malformed text, which ends this loop and passes through to parseInfoJson's
                // catch.
                CosmeticComment parentComment = parseParentComment(jsonObjet.optString("parent_comment"));
                if (parentComment != null) {
                    comment.setParent_comment(parentComment);
                }
                CosmeticListInfo _info = new CosmeticListInfo();
                _info.setDisscussNum(dataInfo.getComment_number());
                _info.setComment(comment);
                dataInfo.getInfos().add(_info);
            }
        }
    }

    /**
     * 解析父级评论
     *
     * @param param
     * @return
     * @throws JSONException
     */
    private CosmeticComment parseParentComment(String param) throws JSONException {
        // Parses one level only: a parent_comment inside the parent is not read. Returns null when
        // the text is unusable.
        CosmeticComment comment = null;
        if (!VolleyRequestParams.isResultUnableData(param)) {
            JSONObject jsonObjet = new JSONObject(param);
            comment = new CosmeticComment();
            comment.setComent_id(jsonObjet.optString("coment_id"));
            comment.setComment_content(jsonObjet.optString("comment_content"));
            comment.setAdd_time(jsonObjet.optString("add_time"));
            comment.setUid(jsonObjet.optString("uid"));
            comment.setNickname(jsonObjet.optString("nickname"));
            comment.setFigure(jsonObjet.optString("figure"));
            comment.setComent_level(jsonObjet.optString("coment_level"));
            List<List<String>> pics = PaseJsonUtil.parseCosmeticPics(jsonObjet.optString("comment_pics"));
            if (pics != null && !pics.isEmpty()) {
                comment.setComment_pics(pics);
            }
        }

        return comment;
    }

    /**
     * 解析更多评论
     *
     * @param param
     * @param infoData
     * @return
     */
    public List<CosmeticListInfo> parseMoreComments(String param, CosmeticDataInfo infoData) {
        // Returns null for unusable input; otherwise rows built as in parseComments but without
        // the first flag, and infoData is only read for comment_number, not changed.
        List<CosmeticListInfo> datas = null;
        if (!VolleyRequestParams.isResultUnableData(param)) {
            datas = new ArrayList<>();

            try {
                JSONArray jsonArray = new JSONArray(param);
                int length = jsonArray.length();
                JSONObject jsonObjet;
                for (int i = 0; i < length; i++) {
                    jsonObjet = jsonArray.optJSONObject(i);
                    CosmeticComment comment = new CosmeticComment();
                    comment.setComent_id(jsonObjet.optString("coment_id"));
                    comment.setComment_content(jsonObjet.optString("comment_content"));
                    comment.setAdd_time(jsonObjet.optString("add_time"));
                    comment.setUid(jsonObjet.optString("uid"));
                    comment.setNickname(jsonObjet.optString("nickname"));
                    comment.setFigure(jsonObjet.optString("figure"));
                    comment.setComent_level(jsonObjet.optString("coment_level"));
                    List<List<String>> pics = PaseJsonUtil.parseCosmeticPics(jsonObjet.optString("comment_pics"));
                    if (pics != null && !pics.isEmpty()) {
                        comment.setComment_pics(pics);
                    }
                    CosmeticComment parentComment = parseParentComment(jsonObjet.optString("parent_comment"));
                    if (parentComment != null) {
                        comment.setParent_comment(parentComment);
                    }
                    CosmeticListInfo _info = new CosmeticListInfo();
                    _info.setDisscussNum(infoData.getComment_number());
                    _info.setComment(comment);
                    datas.add(_info);
                }
            } catch (JSONException e) {
                // Rows parsed before a JSONException are still returned, so the list can be
                // shorter than the input array.
                e.printStackTrace();
            }
        }
        return datas;
    }

}
