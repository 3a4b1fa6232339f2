/*
 * Maps each backend endpoint to an rx Observable. An endpoint method names a path, a result type
 * and its parameters (built with params) and passes them to get or post, which both go through
 * request. request wraps execute and unwrap in fromCallable, so nothing is sent until
 * subscription, and every new subscription sends the request again. execute builds the call on the
 * shared OkHttp client and returns the JSON envelope; unwrap checks errno, picks data and parses
 * it with the shared Gson. Api.daySign reuses execute but returns the whole envelope, without
 * unwrap and without switching threads.
 */
package com.jalsaria.cosmetics.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jalsaria.cosmetics.entity.ActiveEntity;
import com.jalsaria.cosmetics.entity.ActiveHeadEntity;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.entity.CosmeticLiveEntity;
import com.jalsaria.cosmetics.entity.CourseBean;
import com.jalsaria.cosmetics.entity.DailySignInfo;
import com.jalsaria.cosmetics.entity.DiscoverImageBean;
import com.jalsaria.cosmetics.entity.DiscovereBean;
import com.jalsaria.cosmetics.entity.ExchangeInfoEntity;
import com.jalsaria.cosmetics.entity.LevelListEntity;
import com.jalsaria.cosmetics.entity.LiveInfoBean;
import com.jalsaria.cosmetics.entity.MainBannerInfo;
import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.ManagerUserInfo;
import com.jalsaria.cosmetics.entity.MoneyTakeEntity;
import com.jalsaria.cosmetics.entity.MyDiamondEntity;
import com.jalsaria.cosmetics.entity.NetResponse;
import com.jalsaria.cosmetics.entity.OnlineMainBean;
import com.jalsaria.cosmetics.entity.OnlineReplayBean;
import com.jalsaria.cosmetics.entity.ProductBean;
import com.jalsaria.cosmetics.entity.ReceiveComment;
import com.jalsaria.cosmetics.entity.ReceiveMainEntity;
import com.jalsaria.cosmetics.entity.ReceiveSystem;
import com.jalsaria.cosmetics.entity.RedDetailEntity;
import com.jalsaria.cosmetics.entity.SearchInfo;
import com.jalsaria.cosmetics.entity.SearchTeacherInfo;
import com.jalsaria.cosmetics.entity.SignEntity;
import com.jalsaria.cosmetics.entity.SpecialEntity;
import com.jalsaria.cosmetics.entity.SpecialInfo;
import com.jalsaria.cosmetics.entity.SquareVstarInfo;
import com.jalsaria.cosmetics.entity.TagEntity;
import com.jalsaria.cosmetics.entity.UserPicInfo;
import com.jalsaria.cosmetics.entity.VedioBean;
import com.jalsaria.cosmetics.entity.VedioEditBean;
import com.jalsaria.cosmetics.entity.VedioManagerBean;
import com.jalsaria.cosmetics.entity.VedioRecommendBean;
import com.jalsaria.cosmetics.entity.VedioTagBean;
import com.jalsaria.cosmetics.entity.VstarInfo;
import com.jalsaria.cosmetics.entity.VuserInfo;
import com.jalsaria.cosmetics.net.BackendHost;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新页面用的后台接口（Rx）。每个方法返回的 Observable 在 io 线程请求、在主线程回调。
 * 后台应答 {"errno":0,"errmsg":"","data":...}：errno 非 0 为 ApiException(errno, errmsg)；
 * data 为空（[] {} null ""）为 ApiException("0", errmsg)，即“没有数据”；其余按返回类型解析 data
 * （String 类型时为 JSON 字符串的值或其它值的 JSON 文本）。
 * 路径见 stubs/server/README.md；地址经 BackendHost 改写，登录后带 sso 头。
 */
public class ApiService {

	/** 接口根地址（占位主机；设置 backend.url 时指向它） */
	static final String BASE_URL = "https://app.example/api/";

	/**
	 * Used only for the empty POST body in execute; a non-empty form gets its content type from
	 * FormEncodingBuilder.
	 */
	private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

	/**
	 * One client is shared by every ApiService instance and every call, so the timeouts set below
	 * apply to all requests.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Gson instances are thread-safe, so parallel io-thread requests can share this one.
	 */
	private static final Gson gson = new Gson();

	static {
		// The static block runs once when the class loads, before any request can use the client:
		// 15 seconds to connect, 20 seconds each to read and write.
		client.setConnectTimeout(15, TimeUnit.SECONDS);
		client.setReadTimeout(20, TimeUnit.SECONDS);
		client.setWriteTimeout(20, TimeUnit.SECONDS);
	}

	// =====================================================================
	//                评论
	// =====================================================================

	public Observable<List<CosmeticComment>> getComments(String sourceId, String type, String page, String count) {
		return get("comment/list", listOf(CosmeticComment.class),
				params("source_id", sourceId, "type", type, "page", page, "count", count));
	}

	public Observable<List<CosmeticComment>> getCourseComments(String sourceId, String type, String page, String count) {
		// Sends exactly the same request as getComments.
		return getComments(sourceId, type, page, count);
	}

	public Observable<CommonEntity> addComment(String type, String sourceId, String content, String pics) {
		return post("comment/add", CommonEntity.class,
				params("type", type, "source_id", sourceId, "comment_content", content, "comment_pic", pics));
	}

	public Observable<CommonEntity> sendComment(String type, String sourceId, String content, String pics) {
		// Sends exactly the same request as addComment.
		return addComment(type, sourceId, content, pics);
	}

	public Observable<CommonEntity> replyComment(String type, String sourceId, String content, String parentId, String pics) {
		// Uses the same endpoint as addComment with parent_id added; if parentId is null, params
		// drops that field and the request matches addComment.
		return post("comment/add", CommonEntity.class, params("type", type, "source_id", sourceId,
				"comment_content", content, "parent_id", parentId, "comment_pic", pics));
	}

	// =====================================================================
	//                视频 / 直播
	// =====================================================================

	public Observable<List<VedioRecommendBean>> getRecommendList(String page, String count, String trainType) {
		return get("course/recommendlist", listOf(VedioRecommendBean.class),
				params("page", page, "count", count, "train_type", trainType));
	}

	public Observable<List<VedioBean>> getNewVideos(String page, String count) {
		return get("course/newlist", listOf(VedioBean.class), params("page", page, "count", count));
	}

	public Observable<List<CourseBean>> getHotCourses(String page, String count) {
		return get("course/hotlist", listOf(CourseBean.class), params("page", page, "count", count));
	}

	public Observable<VedioTagBean> getVedioTags() {
		return get("course/taglist", VedioTagBean.class, params());
	}

	public Observable<List<CourseBean>> getTagCourses(String page, String count, String tagId) {
		return get("course/tagcourselist", listOf(CourseBean.class),
				params("page", page, "count", count, "tag_id", tagId));
	}

	public Observable<List<CourseBean>> getUserCourses(String page, String count, String uid) {
		return get("course/personallist", listOf(CourseBean.class), params("page", page, "count", count, "uid", uid));
	}

	public Observable<List<CourseBean>> getOrderedCourses(String page, String count) {
		return get("course/mysubscribelist", listOf(CourseBean.class), params("page", page, "count", count));
	}

	public Observable<List<CourseBean>> getCollectList(String page, String count) {
		return get("course/myfavoritelist", listOf(CourseBean.class), params("page", page, "count", count));
	}

	public Observable<String> cancelCollect(String sourceId, String type) {
		// Sent as GET, so source_id and type go in the query string.
		return get("favorite/delete", String.class, params("source_id", sourceId, "type", type));
	}

	/** 统计观看时长（秒） */
	public Observable<String> postSawTime(boolean isLive, String id, String seconds) {
		// The id key depends on isLive: for example, isLive true with id 12 and seconds 30 sends
		// live_id=12&watch_time=30, and isLive false sends course_id=12 instead.
		return get("course/detailstat", String.class,
				params(isLive ? "live_id" : "course_id", id, "watch_time", seconds));
	}

	public Observable<OnlineMainBean> getOnlineMain(String liveCount, String count) {
		return get("live/onlinemain", OnlineMainBean.class, params("live_count", liveCount, "count", count));
	}

	public Observable<List<OnlineReplayBean>> getLiveList(String page, String count) {
		return get("live/onlinelist", listOf(OnlineReplayBean.class), params("page", page, "count", count));
	}

	public Observable<List<OnlineReplayBean>> getReplayList(String page, String count) {
		return get("live/replaylist", listOf(OnlineReplayBean.class), params("page", page, "count", count));
	}

	public Observable<List<OnlineReplayBean>> getOnlineReplays() {
		return get("live/recommendreplay", listOf(OnlineReplayBean.class), params());
	}

	public Observable<CosmeticLiveEntity> getLiveCourse(String liveId) {
		return get("live/video", CosmeticLiveEntity.class, params("live_id", liveId));
	}

	public Observable<LiveInfoBean> getLiveInfo(String liveId) {
		return get("live/detail", LiveInfoBean.class, params("live_id", liveId));
	}

	public Observable<String> postLivePraise(String liveId, String praiseNum) {
		return post("live/praise", String.class, params("live_id", liveId, "praise_num", praiseNum));
	}

	public Observable<String> postLiveExit(String liveId) {
		return post("live/exit", String.class, params("live_id", liveId));
	}

	public Observable<List<MainBannerInfo>> getBanners() {
		return get("config/readfirstpagebanner", listOf(MainBannerInfo.class), params());
	}

	public Observable<com.jalsaria.cosmetics.entity.CosmeticInfoData> getCourseDetail(String courseId) {
		return get("course/detail", com.jalsaria.cosmetics.entity.CosmeticInfoData.class, params("course_id", courseId));
	}

	public Observable<List<com.jalsaria.cosmetics.entity.TutorialListInfo>> getRelatedCourses(String courseId, String page, String count) {
		return get("course/detailcoursecommend", listOf(com.jalsaria.cosmetics.entity.TutorialListInfo.class),
				params("course_id", courseId, "page", page, "count", count));
	}

	/** 直播回放的聊天记录: 每条 [标记, 昵称, 头像, 时间(秒), 内容]，按时间先后 */
	public Observable<List<List<String>>> getLiveRecords(String liveId, String startTime, String endTime) {
		// The type is List<List<String>>, so each record is parsed as a list of strings; Gson
		// reads JSON numbers such as the time into strings.
		return get("live/chatrecord", TypeToken.getParameterized(List.class, listOf(String.class)).getType(),
				params("live_id", liveId, "start_time", startTime, "end_time", endTime));
	}

	// =====================================================================
	//                发布视频 / 直播
	// =====================================================================

	/** 直播申请；liveId 为空时新建，否则修改 */
	public Observable<String> applyLive(String liveId, String title, String startTime, String coverPics, String goods) {
		// If liveId is null, params drops the id field entirely, while an empty string is sent as
		// an empty id.
		return post("live/apply", String.class, params("id", liveId, "title", title,
				"start_time", startTime, "cover_pics", coverPics, "relation_goods", goods));
	}

	/** 视频发布；courseId 为空时新建（应答带 video_code），否则修改 */
	public Observable<String> applyVideo(String courseId, String title, String coverPics, String goods) {
		// A null courseId likewise leaves out id.
		return post("course/apply", String.class, params("id", courseId, "title", title,
				"cover_pics", coverPics, "relation_goods", goods));
	}

	public Observable<VedioEditBean> getVedioEditInfo(String id) {
		return get("course/editinfo", VedioEditBean.class, params("id", id));
	}

	public Observable<List<VedioManagerBean>> getVedioManagerList(String page, String count) {
		return get("course/mymanagelist", listOf(VedioManagerBean.class), params("page", page, "count", count));
	}

	public Observable<List<ProductBean>> searchProducts(String keyword) {
		return get("product/search", listOf(ProductBean.class), params("keyword", keyword));
	}

	// =====================================================================
	//                发现 / 搜索
	// =====================================================================

	public Observable<DiscovereBean> getDiscoverData() {
		return get("discover/index", DiscovereBean.class, params());
	}

	public Observable<List<DiscoverImageBean>> getDiscoverImages(String page, String count, String lastId) {
		return get("discover/imagelist", listOf(DiscoverImageBean.class),
				params("page", page, "count", count, "last_id", lastId));
	}

	public Observable<List<ActiveEntity>> getActives(String page, String count) {
		return get("activity/getlist", listOf(ActiveEntity.class), params("page", page, "count", count));
	}

	public Observable<ActiveHeadEntity> getActiveHead(String activityId) {
		return get("activity/detail", ActiveHeadEntity.class, params("id", activityId));
	}

	public Observable<List<SpecialEntity>> getSpecials() {
		// Uses the same path as getSpecialList but sends no page or count.
		return get("topic/getlist", listOf(SpecialEntity.class), params());
	}

	public Observable<List<SpecialEntity>> getSpecialList(String page, String count) {
		return get("topic/getlist", listOf(SpecialEntity.class), params("page", page, "count", count));
	}

	public Observable<SpecialInfo> getSpecialInfo(String topicId) {
		return get("topic/detail", SpecialInfo.class, params("id", topicId));
	}

	/** type：subscribe_month、subscribe、wallet_month、wallet */
	public Observable<List<SquareVstarInfo>> getRankList(String page, String count, String type) {
		// The type argument is sent under the key order.
		return get("teacher/getlist", listOf(SquareVstarInfo.class), params("page", page, "count", count, "order", type));
	}

	public Observable<List<SquareVstarInfo>> getVstarList(String page, String count) {
		return get("teacher/homelist", listOf(SquareVstarInfo.class), params("page", page, "count", count));
	}

	/** 搜索页的标签分类（应答的 tag_list） */
	public Observable<List<TagEntity>> getTags() {
		// Calls request directly with field tag_list, so only that member of data is parsed; if
		// data is not a JSON object, the field is ignored and data is parsed whole.
		return request(false, "search/taglist", "tag_list", listOf(TagEntity.class), params());
	}

	public Observable<SearchInfo> searchAll(String keyword, String teacherCount, String courseCount) {
		// The search endpoints use POST, so the keyword travels in the form body and not in the
		// URL.
		return post("search/index", SearchInfo.class,
				params("keyword", keyword, "teacher_count", teacherCount, "course_count", courseCount));
	}

	public Observable<List<CourseBean>> searchCourses(String keyword, String page, String count) {
		return post("search/course", listOf(CourseBean.class), params("keyword", keyword, "page", page, "count", count));
	}

	public Observable<List<SearchTeacherInfo>> searchTeachers(String keyword, String page, String count) {
		return post("search/teacher", listOf(SearchTeacherInfo.class),
				params("keyword", keyword, "page", page, "count", count));
	}

	// =====================================================================
	//                用户主页 / 相册
	// =====================================================================

	public Observable<VuserInfo> getUserDetail(String uid) {
		return get("teacher/getinfo", VuserInfo.class, params("uid", uid));
	}

	public Observable<VstarInfo> getVstarInfo() {
		return get("teacher/getmyinfo", VstarInfo.class, params());
	}

	public Observable<String> saveBackground(String url) {
		return post("teacher/appupdate", String.class, params("background_image", url));
	}

	/** 背景图配置（config 20006），应答为 {config_id, config_content} 的 JSON 文本 */
	public Observable<String> getBackgroundConfig() {
		// Reads the same endpoint as getConfig with a fixed id, but returns data as JSON text
		// instead of a CommonEntity.
		return get("config/read", String.class, params("config_id", "20006"));
	}

	public Observable<CommonEntity> getConfig(String configId) {
		return get("config/read", CommonEntity.class, params("config_id", configId));
	}

	public Observable<String> getSplashAdvertises() {
		return get("advertise/splashlist", String.class, params());
	}

	public Observable<List<UserPicInfo>> getUserPictures(String page, String count, String uid) {
		return get("picture/list", listOf(UserPicInfo.class), params("page", page, "count", count, "uid", uid));
	}

	/** 保存一张已上传的图片，应答为新图片的 img_id */
	public Observable<String> saveUserPicture(String url, String width, String height) {
		return post("picture/add", String.class, params("img_url", url, "width", width, "height", height));
	}

	/** 批量保存已上传的图片（img_list 为 JSON 数组） */
	public Observable<String> addPhotos(String imageJson) {
		return post("picture/batchadd", String.class, params("img_list", imageJson));
	}

	public Observable<String> deletePhoto(String imageId) {
		return get("picture/delete", String.class, params("img_id", imageId));
	}

	/** 应答为 {max_num, upload_num} 的 JSON 文本 */
	public Observable<String> getUploadNum() {
		return get("picture/uploadnum", String.class, params());
	}

	public Observable<String> submitFeedback(String pics, String type, String content) {
		return post("feedback/add", String.class, params("pics", pics, "type", type, "content", content));
	}

	// =====================================================================
	//                关注 / 粉丝
	// =====================================================================

	public Observable<List<SearchTeacherInfo>> getOrderList(String page, String count) {
		return get("user/subscribelist", listOf(SearchTeacherInfo.class), params("page", page, "count", count));
	}

	public Observable<List<ManagerUserInfo>> getFansList(String page, String count) {
		return get("teacher/subscribelist", listOf(ManagerUserInfo.class), params("page", page, "count", count));
	}

	/** 应答为 {total, week_incr_total, week_decr_total} 的 JSON 文本 */
	public Observable<String> getFansStats() {
		return get("teacher/subscribecount", String.class, params());
	}

	/** 关注（订阅）一位用户 */
	public Observable<String> subscribe(String uid) {
		return post("user/subscribe", String.class, params("uid", uid));
	}

	/** 取消关注 */
	public Observable<String> unsubscribe(String uid) {
		return post("user/unsubscribe", String.class, params("uid", uid));
	}

	// =====================================================================
	//                个人中心：签到状态 / 删除评论 / 积分商城
	// =====================================================================

	public Observable<SignEntity> getSignStatus() {
		return get("usersignin/getstatus", SignEntity.class, params());
	}

	public Observable<String> deleteComment(String commentId) {
		return post("comment/deletewmx", String.class, params("comment_id", commentId));
	}

	/** 积分商城的免登录地址；redirect 为要打开的商城页，为空时打开首页 */
	public Observable<String> getCreditUrl(String redirect) {
		return get("credit/autologin", String.class, params("redirect", redirect));
	}

	// =====================================================================
	//                消息
	// =====================================================================

	public Observable<List<ReceiveMainEntity>> getMessageMain() {
		return get("noticecategory/noticecategorylist", listOf(ReceiveMainEntity.class), params());
	}

	public Observable<List<ReceiveComment>> getReceiveComments(String page, String count, String categoryId) {
		// getReceiveComments and getSystemMessages hit the same path; only the element type they
		// parse into differs, and categoryId selects the list.
		return get("notice/categorylist", listOf(ReceiveComment.class),
				params("page", page, "count", count, "category_id", categoryId));
	}

	public Observable<List<ReceiveSystem>> getSystemMessages(String page, String count, String categoryId) {
		return get("notice/categorylist", listOf(ReceiveSystem.class),
				params("page", page, "count", count, "category_id", categoryId));
	}

	// =====================================================================
	//                签到 / 等级 / 钻石 / 红包
	// =====================================================================

	public Observable<DailySignInfo> getDailySignInfo() {
		return get("usersignin/getmyinfo", DailySignInfo.class, params());
	}

	public Observable<LevelListEntity> getLevelList() {
		return get("usersignin/levellist", LevelListEntity.class, params());
	}

	public Observable<String> upgradeLevel() {
		return get("usersignin/upgrade", String.class, params());
	}

	public Observable<List<MyDiamondEntity>> getDiamondList(String page, String count) {
		return get("usersignin/diamondlog", listOf(MyDiamondEntity.class), params("page", page, "count", count));
	}

	public Observable<ExchangeInfoEntity> getExchangeInfo() {
		return get("welfare/exchangeinfo", ExchangeInfoEntity.class, params());
	}

	/** 钻石兑换红包余额，应答为兑换后的 {diamond, wallet, ...} */
	public Observable<ExchangeInfoEntity> exchange(String money) {
		return post("welfare/exchange", ExchangeInfoEntity.class, params("money", money));
	}

	/** 用余额发红包 */
	public Observable<String> sendRedBag(String uid, String comment, String sourceType, String sourceId, String money) {
		return post("wallet/addbybalance", String.class, params("uid", uid, "comment", comment,
				"source_type", sourceType, "source_id", sourceId, "money", money));
	}

	public Observable<List<ManagerRedInfo>> getManagerRedList(String page, String count) {
		return get("wallet/receiveloglist", listOf(ManagerRedInfo.class), params("page", page, "count", count));
	}

	public Observable<List<RedDetailEntity>> getRedDetails(String page, String count) {
		return get("wallet/cashloglist", listOf(RedDetailEntity.class), params("page", page, "count", count));
	}

	public Observable<MoneyTakeEntity> getMoneyTakeInfo() {
		return get("wallet/cashinfo", MoneyTakeEntity.class, params());
	}

	public Observable<String> applyWithdraw(String money, String alipayName, String alipayAccount) {
		return post("wallet/applycash", String.class,
				params("money", money, "alipay_name", alipayName, "alipay_account", alipayAccount));
	}

	/** 不经过拆包与线程切换的接口（调用方自己 subscribeOn / observeOn） */
	public Api api() {
		// Each call returns a new Api, which holds no state.
		return new Api();
	}

	public static class Api {

		/** 签到；data 为 {diamond} 的 JSON 文本，errmsg 成功时也可能有提示 */
		public Observable<NetResponse<String>> daySign() {
			// No subscribeOn is applied here, so the blocking call in execute runs on whichever
			// thread subscribes.
			return Observable.fromCallable(new Callable<NetResponse<String>>() {
				@Override
				public NetResponse<String> call() throws Exception {
					JsonObject envelope = execute(false, "usersignin/signin", params());
					String errno = text(envelope.get("errno"));
					String errmsg = text(envelope.get("errmsg"));
					// Same errno rule as unwrap, but empty data is not an error: a missing or null
					// data becomes "".
					if (!"0".equals(errno)) {
						throw new ApiException(errno, errmsg);
					}
					NetResponse<String> response = new NetResponse<String>();
					response.setErrno(errno);
					response.setErrmsg(errmsg);
					// Non-string data comes back as JSON text; for example, data {"diamond":3}
					// becomes the string {"diamond":3}.
					response.setData(text(envelope.get("data")));
					return response;
				}
			});
		}
	}

	// =====================================================================
	//                请求与拆包
	// =====================================================================

	/** 参数表，按 键, 值, 键, 值 ... 给出；值为 null 的不发送 */
	static Map<String, String> params(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The loop stops before an unpaired trailing key, so it is dropped; for example,
		// params("a","1","b",null,"c") gives {a=1}. LinkedHashMap keeps insertion order, so the
		// query and form fields follow argument order.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put(pairs[i], pairs[i + 1]);
			}
		}
		return map;
	}

	static Type listOf(Class<?> itemClass) {
		// Builds the runtime Type List<itemClass> that Gson needs, because a class literal cannot
		// carry the element type.
		return TypeToken.getParameterized(List.class, itemClass).getType();
	}

	static <T> Observable<T> get(String path, Type type, Map<String, String> params) {
		// field null means data is parsed whole.
		return request(false, path, null, type, params);
	}

	static <T> Observable<T> post(String path, Type type, Map<String, String> params) {
		return request(true, path, null, type, params);
	}

	/**
	 * 一次请求：io 线程里同步执行、拆包、解析，主线程回调。
	 *
	 * @param field 不为 null 时取 data 里的这一项
	 */
	static <T> Observable<T> request(final boolean post, final String path, final String field, final Type type,
			final Map<String, String> params) {
		// fromCallable defers execute and unwrap to subscription time; an IOException or
		// ApiException thrown inside reaches onError on the main thread.
		return Observable.fromCallable(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return ApiService.<T>unwrap(execute(post, path, params), field, type);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/** 发出请求，返回应答外层 {errno, errmsg, data} */
	static JsonObject execute(boolean post, String path, Map<String, String> params) throws IOException, ApiException {
		// The path is appended to BASE_URL and the result goes through BackendHost.rewrite before
		// use; for example, course/newlist becomes BASE_URL plus course/newlist, then rewritten.
		String url = BackendHost.rewrite(BASE_URL + path);
		Request.Builder builder = new Request.Builder();
		if (post) {
			// OkHttp requires a body for POST, so a call with no parameters sends an empty form
			// body instead of a null one.
			if (params.isEmpty()) {
				builder.url(url).post(RequestBody.create(FORM, ""));
			} else {
				FormEncodingBuilder form = new FormEncodingBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					form.add(entry.getKey(), entry.getValue());
				}
				builder.url(url).post(form.build());
			}
		} else {
			// For GET, each parameter is added as an encoded query parameter in map order.
			HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
			}
			builder.url(urlBuilder.build());
		}
		// The sso header is added only when BackendHost has a value for it.
		String sso = BackendHost.getSso();
		if (sso != null) {
			builder.header("sso", sso);
		}
		// A blocking call on the caller's thread. The HTTP status is not checked here: any body
		// that parses as an envelope is returned, whatever the status.
		Response response = client.newCall(builder.build()).execute();
		String body = response.body().string();
		JsonElement element;
		// A body that is not JSON leaves element null, so it fails the check below instead of
		// escaping as a parse exception.
		try {
			element = JsonParser.parseString(body);
		} catch (RuntimeException e) {
			element = null;
		}
		// Anything other than a JSON object with errno counts as a server failure, and the HTTP
		// status becomes the error code; for example, an HTML page with status 502 gives
		// ApiException("502", message containing 502).
		if (element == null || !element.isJsonObject() || !element.getAsJsonObject().has("errno")) {
			throw new ApiException(String.valueOf(response.code()), "服务器繁忙(" + response.code() + ")");
		}
		return element.getAsJsonObject();
	}

	/** errno 非 0、data 为空时抛 ApiException，否则把 data（或其中的 field）解析成 type */
	@SuppressWarnings("unchecked")
	static <T> T unwrap(JsonObject envelope, String field, Type type) throws ApiException {
		// text turns both the number 0 and the string "0" into "0", so either passes the check; a
		// null errno becomes "" and fails it.
		String errno = text(envelope.get("errno"));
		String errmsg = text(envelope.get("errmsg"));
		if (!"0".equals(errno)) {
			throw new ApiException(errno, errmsg);
		}
		JsonElement data = envelope.get("data");
		// field applies only when data is an object; an array or primitive data is kept whole.
		if (field != null && data != null && data.isJsonObject()) {
			data = data.getAsJsonObject().get(field);
		}
		// The emptiness check runs after the field is picked, so an empty tag_list also raises
		// ApiException with errno "0", which callers can tell apart from a real failure.
		if (isEmpty(data)) {
			throw new ApiException("0", errmsg);
		}
		// For String, the result is the raw text: data "abc" gives abc, and data {"max_num":9}
		// gives that JSON text.
		if (type == String.class) {
			return (T) text(data);
		}
		return gson.fromJson(data, type);
	}

	/** [] {} null "" 为空 */
	static boolean isEmpty(JsonElement data) {
		// A missing member and JSON null both count as empty.
		if (data == null || data.isJsonNull()) {
			return true;
		}
		if (data.isJsonArray()) {
			return data.getAsJsonArray().size() == 0;
		}
		if (data.isJsonObject()) {
			return data.getAsJsonObject().size() == 0;
		}
		// Primitives are compared as text, so the strings "[]", "{}" and "null" count as empty,
		// while the number 0 or false does not.
		String value = data.getAsString();
		return value.isEmpty() || value.equals("[]") || value.equals("{}") || value.equals("null");
	}

	/** JSON 字符串为其值，null 为 ""，其它为 JSON 文本 */
	static String text(JsonElement element) {
		// A JSON string loses its quotes, a number or boolean gives its text, and an object or
		// array gives its compact JSON.
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}
}
