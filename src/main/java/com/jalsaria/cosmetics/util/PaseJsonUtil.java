/*
 * Turns JSON strings from server responses into entity objects and lists. Most list methods follow
 * one pattern: they return null for empty or placeholder text, and otherwise let Gson fill a new
 * ArrayList, swallowing any failure and leaving the list empty. The hand-built parsers read fields
 * one at a time with org.json opt methods, which give empty strings or 0 for missing keys. They
 * pass nested arrays and objects, read back as JSON text, to the Gson helpers lower down
 * (parseCosmeticPics, parseCommentDatas, parseReceiveCommentEnity, paseShareInfo). Each call
 * builds its own Gson, so calls share no state.
 */
package com.jalsaria.cosmetics.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.CheckUpdateEntity;
import com.jalsaria.cosmetics.entity.CommentData;
import com.jalsaria.cosmetics.entity.CommentInfo;
import com.jalsaria.cosmetics.entity.CommentPraise;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticPhoto;
import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;
import com.jalsaria.cosmetics.entity.DailySignInfo;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.ManagerUserInfo;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.ReceiveCommentEntity;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.ShareConfig;
import com.jalsaria.cosmetics.entity.ShareInfo;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UserInfoBgInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.entity.VstarRankInfo;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.net.VolleyRequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaseJsonUtil {

    /**
     * 推荐教程解析
     *
     * @param json
     * @return
     */
    public static List<TutorialListInfo> paseRecommentTutorial(String json) {

        List<TutorialListInfo> items = null;
        // Only the exact strings "[]" and "null" count as empty, so "[ ]" or padded text still
        // goes to Gson; a null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<TutorialListInfo>();
            try {
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs to build TutorialListInfo items instead of untyped maps.
                Type type = new TypeToken<List<TutorialListInfo>>() {
                }.getType();
                Gson gson = new Gson();
                // If Gson throws, the catch below leaves the list empty, so callers get an empty
                // list for malformed JSON and null for blank input.
                items.addAll(gson.<List<TutorialListInfo>>fromJson(json, type));
            } catch (Exception e) {

            }
        }
        return items;

    }

    /**
     * 我参加过的直播
     *
     * @param json
     * @return
     */
    public static List<UserLiveEntity> parseMineLives(String json) {
        // Nothing here checks the input or catches errors: malformed JSON throws out to the
        // caller, and Gson's list is returned directly.
        Type type = new TypeToken<List<UserLiveEntity>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    /**
     * 美妆广场的威望榜
     *
     * @param json
     * @return
     */
    public static List<SquareVstarInfo> paseSquareVstar(String json) {
        List<SquareVstarInfo> items = null;
        // Same guard and swallow-to-empty behaviour as paseRecommentTutorial, here for
        // SquareVstarInfo items.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<SquareVstarInfo>();
            try {
                Type type = new TypeToken<List<SquareVstarInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<SquareVstarInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;

    }

    /**
     * 返回用户选择的背景图
     *
     * @param json
     * @return
     */
    public static List<UserInfoBgInfo> paseUserBgImage(String json) {
        List<UserInfoBgInfo> items = null;
        // Blank or placeholder input gives null, and a parse failure gives an empty list, so
        // callers must handle both results.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<UserInfoBgInfo>();
            try {
                Type type = new TypeToken<List<UserInfoBgInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<UserInfoBgInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;

    }

    /**
     * 威望榜，课题榜，打赏榜，邀请榜解析
     *
     * @param json
     * @return
     */
    public static List<VstarRankInfo> paseVstarRank(String json) {
        List<VstarRankInfo> items = null;
        // One parser serves all four rank lists named in the doc comment, so all four responses
        // are decoded into the same VstarRankInfo shape.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<VstarRankInfo>();
            try {
                Type type = new TypeToken<List<VstarRankInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<VstarRankInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * 我上过的课程
     *
     * @param json
     * @return
     */
    public static List<ManagerUserInfo> paseManagerUser(String json) {
        List<ManagerUserInfo> items = null;
        // Returns null for blank, "[]" or "null" input; any Gson error is swallowed and yields an
        // empty list.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<ManagerUserInfo>();
            try {
                Type type = new TypeToken<List<ManagerUserInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<ManagerUserInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;

    }

    /**
     * 邀请红包记录
     *
     * @param json
     * @return
     */
    public static List<ManagerRedInfo> paseManagerRed(String json) {
        List<ManagerRedInfo> items = null;
        // Same pattern for ManagerRedInfo records: null for blank input, empty list when parsing
        // fails.
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<ManagerRedInfo>();
            try {
                Type type = new TypeToken<List<ManagerRedInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<ManagerRedInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * Decodes a JSON array of CusmeticsSquareInfo with the same null-or-empty-list contract as the
     * other guarded list parsers.
     */
    public static List<CusmeticsSquareInfo> paseCusSquare(String json) {
        List<CusmeticsSquareInfo> items = null;
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<CusmeticsSquareInfo>();
            try {
                Type type = new TypeToken<List<CusmeticsSquareInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<CusmeticsSquareInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;

    }

    /**
     * Returns the full teacher list; unlike ParseSearch, it applies no five-item cap and sets no
     * first or last flags.
     */
    public static List<SearchTeacherInfo> paseSearchMoreTeacher(String json) {
        List<SearchTeacherInfo> items = null;
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<SearchTeacherInfo>();
            try {
                Type type = new TypeToken<List<SearchTeacherInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<SearchTeacherInfo>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * Decodes a JSON array of CosmeticComment; blank input gives null and a parse failure gives an
     * empty list.
     */
    public static List<CosmeticComment> paseMoreCosmeticComment(String json) {
        List<CosmeticComment> items = null;
        if (TextUtils.isEmpty(json) || json.equals("[]") || json.equals("null"))
            return null;
        else {
            items = new ArrayList<CosmeticComment>();
            try {
                Type type = new TypeToken<List<CosmeticComment>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<CosmeticComment>>fromJson(json, type));
            } catch (Exception e) {
            }
        }
        return items;
    }

    /**
     * 返回作品图片
     *
     * @param cosPic
     * @return
     */

    public static List<List<String>> parseCosmeticPics(String cosPic) {
        List<List<String>> pics = null;
        // There is no catch here, so a Gson syntax error on malformed input is unchecked and
        // propagates. That includes calls from parseCosmeticPhoto and parseCommentInfo, whose
        // catch blocks only handle JSONException.
        if (VolleyRequestParams.isResultUnableData(cosPic))
            return null;
        else {
            // Decodes a nested array of string arrays; e.g. [["a","b"],["c"]] becomes two lists of
            // sizes 2 and 1.
            Type type = new TypeToken<List<List<String>>>() {
            }.getType();
            pics = new Gson().fromJson(cosPic, type);
        }
        return pics;
    }

    public static List<CosmeticPhoto> parseCosmeticPhoto(String cosmetics) {
        List<CosmeticPhoto> photos = null;
        if (VolleyRequestParams.isResultUnableData(cosmetics))
            return null;
        else {
            try {
                // The list is created before the array is parsed, so a JSONException from the
                // JSONArray constructor returns an empty list rather than null.
                photos = new ArrayList<CosmeticPhoto>();
                CosmeticPhoto photo = null;
                JSONArray objs = new JSONArray(cosmetics);
                int size = objs.length();
                JSONObject obj = null;
                for (int i = 0; i < size; i++) {
                    obj = objs.optJSONObject(i);
                    photo = new CosmeticPhoto();
                    photo.setAdd_time(obj.optString("add_time"));
                    photo.setComment_count(obj.optString("comment_count"));
                    photo.setCourse_id(obj.optString("course_id"));
                    photo.setCourse_title(obj.optString("course_title"));
                    photo.setGrade(obj.optString("grade"));
                    // optInt gives 0 when is_praise is missing or not numeric.
                    photo.setIs_praise(obj.optInt("is_praise"));
                    photo.setMakeup_content(obj.optString("makeup_content"));
                    photo.setMakeup_id(obj.optString("makeup_id"));
                    // optString returns a nested array as its JSON text (or "" when absent), which
                    // parseCosmeticPics decodes again; an empty or rejected result leaves
                    // makeup_pics unset.
                    String makepics = obj.optString("makeup_pics");
                    List<List<String>> pics = parseCosmeticPics(makepics);
                    if (pics != null && !pics.isEmpty())
                        photo.setMakeup_pics(pics);

                    photo.setPraise_count(obj.optString("praise_count"));
                    photo.setUid(obj.optString("uid"));
                    photo.setAvatar(obj.optString("avatar"));
                    photo.setNickname(obj.optString("nickname"));
                    photos.add(photo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photos;

    }




    public static CommentInfo parseCommentInfo(String cos) {
        CommentInfo ci = null;
        if (VolleyRequestParams.isResultUnableData(cos))
            return null;
        else {
            try {
                JSONObject obj = new JSONObject(cos);
                // ci is created only after the JSON object parses, so malformed input returns null
                // here, whereas paseUpdateSystem and paseVuserInfo return an empty entity.
                ci = new CommentInfo();
                ci.setMakeup_id(obj.optString("makeup_id"));
                ci.setUid(obj.optString("uid"));
                ci.setCourse_id(obj.optString("course_id"));
                ci.setMakeup_content(obj.optString("makeup_content"));
                ci.setAdd_time(obj.optString("add_time"));
                ci.setPraise_count(obj.optString("praise_count"));
                ci.setComment_count(obj.optString("comment_count"));
                ci.setGrade(obj.optString("grade"));
                ci.setType(obj.optString("type"));
                ci.setSource_id(obj.optString("source_id"));
                ci.setNickname(obj.optString("nickname"));
                ci.setAvatar(obj.optString("avatar"));
                ci.setIs_praise(obj.optInt("is_praise"));
                String makepics = obj.optString("makeup_pics");
                List<List<String>> pics = parseCosmeticPics(makepics);
                if (pics != null && !pics.isEmpty())
                    ci.setMakeup_pics(pics);
                // 点赞
                String praise_list = obj.optString("praise_list");
                if (!VolleyRequestParams.isResultUnableData(praise_list)) {
                    Type type = new TypeToken<List<CommentPraise>>() {
                    }.getType();
                    List<CommentPraise> praises = new Gson().fromJson(praise_list, type);
                    ci.setPraise_list(praises);
                }
                // 评论
                String comment_list = obj.optString("comment_list");
                List<CommentData> _coms = parseCommentDatas(comment_list);
                if (_coms != null && !_coms.isEmpty())
                    ci.setComment_list(_coms);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ci;
    }

    public static List<CommentData> parseCommentDatas(String comments) {
        List<CommentData> rcomments = null;
        // Gives null when the input is rejected; otherwise it returns Gson's result with no catch,
        // so malformed text throws to the caller.
        if (!VolleyRequestParams.isResultUnableData(comments)) {
            Type type = new TypeToken<List<CommentData>>() {
            }.getType();
            rcomments = new Gson().fromJson(comments, type);
        } else
            return null;

        return rcomments;
    }

    public static List<ReceiveComment> parseReceiveCommentData(String json) {
        if (VolleyRequestParams.isResultUnableData(json))
            return null;
        JSONObject obj = null;
        ReceiveCommentEntity source = null;
        ReceiveCommentEntity _comment = null;
        ReceiveCommentEntity parent_comment = null;
        // A JSONException can come only from the JSONArray constructor, and it makes the whole
        // call return null, unlike parseCosmeticPhoto, which returns an empty list.
        try {
            JSONArray objs = new JSONArray(json);
            int size = objs.length();
            List<ReceiveComment> comments = new ArrayList<ReceiveComment>();
            ReceiveComment comment = null;
            for (int i = 0; i < size; i++) {
                obj = objs.optJSONObject(i);
                comment = new ReceiveComment();
                comment.setNotice_id(obj.optString("notice_id"));
                comment.setType_id(obj.optString("type_id"));
                // Each of the three nested objects is read back as JSON text and decoded
                // separately, and a rejected one leaves its field unset. All three are reassigned
                // on every pass, so a value from one element never carries over to the next.
                source = parseReceiveCommentEnity(obj.optString("source"));
                _comment = parseReceiveCommentEnity(obj.optString("comment"));
                parent_comment = parseReceiveCommentEnity(obj.optString("parent_comment"));
                if (source != null)
                    comment.setSource(source);
                if (_comment != null)
                    comment.setComment(_comment);
                if (parent_comment != null)
                    comment.setParent_comment(parent_comment);
                comments.add(comment);
            }
            return comments;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single-object counterpart of parseCommentDatas: null when the input is rejected, otherwise
     * Gson's result with no catch.
     */
    public static ReceiveCommentEntity parseReceiveCommentEnity(String commentEnity) {
        if (VolleyRequestParams.isResultUnableData(commentEnity))
            return null;
        return new Gson().fromJson(commentEnity, ReceiveCommentEntity.class);
    }


    public static CheckUpdateEntity paseUpdateSystem(String checkUpdate) {
        CheckUpdateEntity cu = null;
        if (VolleyRequestParams.isResultUnableData(checkUpdate))
            return null;
        else {
            try {
                // The entity exists before parsing, so malformed input returns an empty
                // CheckUpdateEntity, not null; every field, version_code included, is kept as a
                // string.
                cu = new CheckUpdateEntity();
                JSONObject obj = new JSONObject(checkUpdate);
                cu.setApk_url(obj.optString("apk_url"));
                cu.setUpdate_info(obj.optString("update_info"));
                cu.setUpdate_time(obj.optString("update_time"));
                cu.setUpgrade(obj.optString("upgrade"));
                cu.setVersion_code(obj.optString("version_code"));
                cu.setVersion_name(obj.optString("version_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return cu;
    }

    public static VuserInfo paseVuserInfo(String vuserinfo) {
        VuserInfo vi = null;
        if (VolleyRequestParams.isResultUnableData(vuserinfo))
            return null;
        else {
            try {
                // As in paseUpdateSystem, vi is created before parsing, so a JSONException returns
                // a VuserInfo with no fields set rather than null.
                vi = new VuserInfo();
                JSONObject obj = new JSONObject(vuserinfo);
                vi.setAlipay_account(obj.optString("alipay_account"));
                vi.setAlipay_name(obj.optString("alipay_name"));
                vi.setAuth_text(obj.optString("auth_text"));
                vi.setAvatar(obj.optString("avatar"));
                vi.setBalance(obj.optString("balance"));
                vi.setCourse_count(obj.optString("course_count"));
                vi.setGrade(obj.optString("grade"));
                vi.setIs_subscribe(obj.optString("is_subscribe"));
                vi.setMoney_count(obj.optString("money_count"));
                vi.setNickname(obj.optString("nickname"));
                vi.setSignature(obj.optString("signature"));
                vi.setSubscribe_count(obj.optString("subscribe_count"));
                vi.setUid(obj.optString("uid"));
                vi.setBackground_image(obj.optString("background_image"));
                // share_config is decoded by the Gson-based paseShareInfo, not by the hand-written
                // parseShareConfig below.
                String share_config = obj.optString("share_config");
                ShareConfig sc = paseShareInfo(share_config);
                vi.setShare_config(sc);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }
    }

    public static ShareConfig paseShareInfo(String share_config) {
        // Null when the input is rejected; otherwise Gson maps the object straight onto
        // ShareConfig, with no catch.
        return VolleyRequestParams.isResultUnableData(share_config) ? null : new Gson().fromJson(share_config, ShareConfig.class);
    }

    public static List<List<String>> parseRecordLines(String share_config) {
        List<List<String>> lines = null;
        // Same decoding as parseCosmeticPics, into a list of string lists, for a differently named
        // input.
        if (VolleyRequestParams.isResultUnableData(share_config))
            return null;
        else {
            Type type = new TypeToken<List<List<String>>>() {
            }.getType();
            lines = new Gson().fromJson(share_config, type);
        }
        return lines;
    }

    public static DailySignInfo paseDailySignInfo(String daily_sign_info) {
        // Null when the input is rejected; otherwise Gson maps the object onto DailySignInfo, and
        // its errors propagate.
        return VolleyRequestParams.isResultUnableData(daily_sign_info) ? null : new Gson().fromJson(daily_sign_info, DailySignInfo.class);
    }

    public static List<TutorialListInfo> paseVideo_Recommend(String video_recommend) {
        List<TutorialListInfo> items = null;
        // Matches paseRecommentTutorial but screens the input with isResultUnableData instead of
        // the three literal checks; parse failures still give an empty list.
        if (VolleyRequestParams.isResultUnableData(video_recommend))
            return null;
        else {
            items = new ArrayList<TutorialListInfo>();
            try {
                Type type = new TypeToken<List<TutorialListInfo>>() {
                }.getType();
                Gson gson = new Gson();
                items.addAll(gson.<List<TutorialListInfo>>fromJson(video_recommend, type));
            } catch (Exception e) {
            }
        }
        return items;
    }

    public static ShareConfig parseShareConfig(String shareInfo) {
        ShareConfig sc = null;
        try {
            // Builds a ShareConfig by hand from link_url and four nested platform objects. The
            // input is not screened, and sc exists before parsing, so malformed top-level text
            // returns an empty ShareConfig.
            sc = new ShareConfig();
            JSONObject obj = new JSONObject(shareInfo);
            sc.setLink_url(obj.optString("link_url"));

            String weibo = obj.optString("weibo");
            String weixin_friend = obj.optString("weixin_friend");
            String qq_space = obj.optString("qq_space");
            String weixin_friends = obj.optString("weixin_friends");

            // Platforms are parsed in the order weibo, weixin_friend, weixin_friends, qq_space. A
            // missing key gives "" and new JSONObject("") throws, so that platform and every later
            // one stay unset, while the earlier ones are kept.
            obj = new JSONObject(weibo);
            ShareInfo weiboSi = new ShareInfo();
            // img_url fills both share_icon and share_pic; no separate icon key is read.
            weiboSi.setShare_icon(obj.optString("img_url"));
            weiboSi.setShare_title(obj.optString("title"));
            weiboSi.setShare_content(obj.optString("content"));
            weiboSi.setShare_pic(obj.optString("img_url"));
            sc.setWeibo(weiboSi);

            obj = new JSONObject(weixin_friend);
            ShareInfo weixinSi = new ShareInfo();
            weixinSi.setShare_icon(obj.optString("img_url"));
            weixinSi.setShare_title(obj.optString("title"));
            weixinSi.setShare_content(obj.optString("content"));
            weixinSi.setShare_pic(obj.optString("img_url"));
            sc.setWeixin_friend(weixinSi);

            obj = new JSONObject(weixin_friends);
            ShareInfo weixinFSi = new ShareInfo();
            weixinFSi.setShare_icon(obj.optString("img_url"));
            weixinFSi.setShare_title(obj.optString("title"));
            weixinFSi.setShare_content(obj.optString("content"));
            weixinFSi.setShare_pic(obj.optString("img_url"));
            sc.setWeixin_friends(weixinFSi);

            obj = new JSONObject(qq_space);
            ShareInfo qqSi = new ShareInfo();
            qqSi.setShare_icon(obj.optString("img_url"));
            qqSi.setShare_title(obj.optString("title"));
            qqSi.setShare_content(obj.optString("content"));
            qqSi.setShare_pic(obj.optString("img_url"));
            sc.setQq_space(qqSi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sc;
    }
}
