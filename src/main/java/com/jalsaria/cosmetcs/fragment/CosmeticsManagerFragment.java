/*
 * Shows the user's cosmetics as an expandable list grouped by category, with a title line giving
 * the total item count and total value. On creation the fragment inflates one root view and fills
 * the list with UIApplication.cachedManagers. It then loads the user's records from the database
 * on a background task. buildManagers turns those records into per-category groups, and
 * updateViews swaps them into the list that the adapter shares. When there are no records, the
 * fragment shows fixed sample groups until real data has been shown once; after that it shows the
 * blank page. EventBus events either reload everything or remove one item in place, and a type-5
 * event is then posted to report the change.
 */
package com.jalsaria.cosmetcs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.cosmetics.AddCosmeticsActivity;
import com.jalsaria.cosmetics.CosmeticsInfoComparator;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.adapter.CosmeticsManagerAdapter;
import com.jalsaria.cosmetics.util.CosmeticsListComparator;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.CosmeticsDialog;
import com.jalsaria.cosmetics.dialog.GuideDialog;
import com.jalsaria.cosmetics.entity.CosmeticsManager;
import com.jalsaria.cosmetics.entity.CosmeticsManagerList;
import com.jalsaria.cosmetics.entity.CusmeticsManagerCategory;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.BaseEvent;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.entity.event.MainAsyncEvent;
import com.jalsaria.cosmetics.view.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 化妆品管理
 * 
 */
public class CosmeticsManagerFragment extends BaseFragment implements
		com.jalsaria.cosmetics.view.PullToRefreshView.OnHeaderRefreshListener,
		com.jalsaria.cosmetics.view.PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Last result read from the database for the current user; assigned on the background thread
	 * inside loadManagers.
	 */
	private List<LocalCosmeticsInfo> localInfos;

	/**
	 * Built over the managers list itself, so clearing or refilling that list and then calling
	 * notifyDataSetChanged is how every view update reaches the screen.
	 */
	private CosmeticsManagerAdapter adapter;

	private ExpandableListView expandableListView;
	/**
	 * Group list shared with the adapter; it is refilled in place and never reassigned, so the
	 * adapter keeps seeing the same instance.
	 */
	private List<CosmeticsManager> managers = null;

	/**
	 * Both totals are reset and summed by buildManagers and by updateTitleSummary, and read by
	 * updateViews for the title line.
	 */
	private double totalPrice = 0;// 化妆品库总价
	private int totalCount = 0; // 化妆品数量

	/**
	 * Always prints two decimals with optional integer digits, e.g. 1840 becomes "1840.00" and 0.5
	 * becomes ".50".
	 */
	private DecimalFormat priceFormat = new DecimalFormat("#.00");// 格式化输出价格

	LinearLayout loadingLayout;// 进度条
	TextView titleText;// 标题文字
	PullToRefreshView refreshView;// 上拉刷新View

	CosmeticsDialog loadingDialog;// 加载对话框

	// 是否已展示过真实数据（否则展示示例数据）
	private boolean hasCachedData;

	/**
	 * Inflated once in onCreate and returned again by each onCreateView, so view state survives
	 * when the fragment's view is torn down and rebuilt.
	 */
	private View rootView;

	/** 空数据页面 */
	private View blankLayout;
	private Activity activity;
	
	// 记录是否要主动更新
	private boolean needRefresh;

	/**
	 * 创建化妆品管理fragment
	 * @return
	 */
	public static CosmeticsManagerFragment newInstance() {
		return new CosmeticsManagerFragment();
	}
	
	/**
	 * Keeps the host activity; onAttach runs before onCreate, which needs it to inflate the layout
	 * and build dialogs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	/**
	 * The list must exist before initViews, because initViews copies the cached groups into it and
	 * hands it to the adapter. The flag is read only here, so writing default_show_flag later
	 * takes effect on the next creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(activity).inflate(R.layout.activity_cosmetics_manager, null);
		ViewUtils.setupViewGroup((ViewGroup)rootView.findViewById(R.id.main), activity);
		managers = new ArrayList<CosmeticsManager>();
		hasCachedData = UIApplication.prefs.getBoolean("default_show_flag");
		initViews();
		EventBus.getDefault().register(this);
	}

	/**
	 * A view that still has a parent cannot be added to a new container without an exception, so
	 * the reused root is detached first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 复用同一个根View，先从旧的父容器中移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/** 初始化元素View */
	private void initViews() {
		blankLayout = rootView.findViewById(R.id.blank_layout);
		
		TextView textView = (TextView) rootView.findViewById(R.id.blank_text);
		textView.setText("再也不担心误使用过期化妆品啦！");

		TextView blankIntent = (TextView) rootView.findViewById(R.id.blank_intent);
		blankIntent.setText("请添加您的化妆品>");
		blankIntent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent addIntent = new Intent(activity, AddCosmeticsActivity.class);
				 startActivity(addIntent);
			}
		});

		titleText = (TextView) rootView.findViewById(R.id.manage_title);

		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
		refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		expandableListView = (ExpandableListView) rootView.findViewById(R.id.explistview);
		managers.addAll(UIApplication.cachedManagers);
		adapter = new CosmeticsManagerAdapter(activity, managers);
		expandableListView.setAdapter(adapter);

		// Collapsing every other group on each expand leaves at most one group open at a time.
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// 实现点击前若有展开则取消展开，使一时间只有一条展开
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						expandableListView.collapseGroup(i);
					}
				}
			}
		});
		// 加载数据
		loadData();

		Logger.info("devtrace", "isHaveBeenData--------------------" + hasCachedData);
	}

	private void showTipDialog() {
		GuideDialog guideDialog = new GuideDialog(activity);
		guideDialog.show();
	}

	/**
	 * Unregistering balances the register in onCreate, so the bus no longer delivers events to a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// 析构主动GC
		System.gc();
	}

	/** 显示加载中的对话框 */
	private void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CosmeticsDialog(activity, 0);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnButtonClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadingDialog.dismiss();
				}
			});

			loadingDialog.show();
		}
	}

	/** 加载数据 */
	private void loadData() {
		new LoadCosmeticsTask().execute();
	}
	
	/** 异步任务加载数据 */
	private class LoadCosmeticsTask extends AsyncTask<Object, Object, List<CosmeticsManager>> {

		@Override
		protected List<CosmeticsManager> doInBackground(Object... params) {
			return loadManagers(params);
		}
		
		@Override
		protected void onPostExecute(List<CosmeticsManager> response) {
			updateViews(response);
		}
		
		/** 加载数据响应数据 */
		protected List<CosmeticsManager> loadManagers(Object... params) {
			UserInfo userInfo = UIApplication.getInstance().getUserInfo();
			String userId = null;
			if (userInfo == null) {
				userId = "default_user";
			} else {
				userId = userInfo.getUid();
			}
			List<LocalCosmeticsInfo> response = CosmeticsDbManager.getInstance().getCosmeticsByUser(userId);
			Log.i("devtrace", "----------response＝" + response.size());
			localInfos = response;
			
			Collections.sort(response, new CosmeticsInfoComparator());// 顺数排序
			
			if (response != null && !response.isEmpty() && response.size() > 0) {
				List<CosmeticsManager> list =
						buildManagers(response);
				return list;
			} else {
				return null;
			}
		}	

		/** 更新view数据 */
		protected void updateViews(List<CosmeticsManager> response) {
			loadingLayout.setVisibility(View.GONE);
			refreshView.onHeaderRefreshComplete();
			if (response != null && response.size() != 0) {
				managers.clear();
				managers.addAll(response);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Once real data has been shown, later empty results produce the blank page
				// instead of sample data, starting from the next time the fragment is created.
				UIApplication.prefs.putBoolean("default_show_flag", true);// 下次进来展示空的状况界面
				setTitleSummary(String.valueOf(totalCount), priceFormat.format(totalPrice));
				blankLayout.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// On the first load that has data, a guide dialog is shown and the first group is
				// expanded, then a pref is set so this happens only once.
				if (!UIApplication.prefs.getBoolean("fristmanager")) {
					showTipDialog();
					expandableListView.expandGroup(0);
					UIApplication.prefs.putBoolean("fristmanager", true);
				}
			} else {
				// No data: sample groups are shown if real data has never been shown, otherwise
				// the list is emptied and the blank page shown.
				if (!hasCachedData) {
					showLoadingDialog();
					loadSampleData();
				} else {
					managers.clear();
					adapter.notifyDataSetChanged();
					blankLayout.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
				}
			}
			
			// 数据更新后发出通知事件
			if (needRefresh) {
				needRefresh = false;
				EventBus.getDefault().post(new CosmeticsManageEvent(5));
			}
		}
		
	}

	/** 构造manager list */
	private List<CosmeticsManager> buildManagers(List<LocalCosmeticsInfo> localInfos) {
		if (localInfos != null && !localInfos.isEmpty()) {
			int size = localInfos.size();
			List<CusmeticsManagerCategory> categoryList = new ArrayList<CusmeticsManagerCategory>(); // 类型列表
			List<CosmeticsManager> managerList = new ArrayList<CosmeticsManager>();
			List<String> list = new ArrayList<String>();
			managerList.clear();

			for (int i = 0; i < size; i++) {
				LocalCosmeticsInfo _info = localInfos.get(i);
				// A null record is skipped here, but the matching loop below reads every record
				// again.
				if (_info != null && !list.contains(_info.getCat_id())) {
					list.add(_info.getCat_id());

					CusmeticsManagerCategory category = new CusmeticsManagerCategory();
					category.setCat_id(_info.getCat_id());
					category.setCat_name(_info.getCat_name());
					category.setTop_cat_id(_info.getTop_cat_id());
					category.setTop_cat_name(_info.getTop_cat_name());
					categoryList.add(category);
				}
			}

			totalPrice = 0;
			totalCount = 0;
			for (int i = 0, len = categoryList.size(); i < len; i++) {
				List<CosmeticsManagerList> cosmeticList = new ArrayList<CosmeticsManagerList>();
				CusmeticsManagerCategory c = categoryList.get(i);
				int over3Night = 0;
				int over3 = 0;
				int totalNum = 0;
				double allPrice = 0;
				cosmeticList.clear();
				for (int j = 0; j < size; j++) {
					LocalCosmeticsInfo _info = localInfos.get(j);
					if (_info.getCat_id().equals(c.getCat_id())) {
						CosmeticsManagerList cosmeticsManagerList = new CosmeticsManagerList();
						allPrice += NumberUtils.toDouble(_info
								.getProduct_price()) * _info.getProduct_num();
						totalNum += _info.getProduct_num();
						totalPrice += (NumberUtils.toDouble(_info
								.getProduct_price()) * _info.getProduct_num());
						totalCount += _info.getProduct_num();
						
						cosmeticsManagerList.setBrand_name(_info
								.getBrand_name());
						cosmeticsManagerList.setCosmetic_id(_info
								.getCosmetic_id());
						cosmeticsManagerList.setExpire_time(_info
								.getExpire_time());
						cosmeticsManagerList.setIs_open(String
								.valueOf(_info.getIs_open()));
						cosmeticsManagerList.setProduct_name(_info
								.getProduct_name());
						cosmeticsManagerList.setProduct_num(String
								.valueOf(_info.getProduct_num()));
						cosmeticsManagerList.setProduct_price(_info
								.getProduct_price());
						cosmeticsManagerList.setProduct_id(_info
								.getProduct_id());
						cosmeticsManagerList.setColor(_info.getColor());
						// A product status of 2 is stored as used "1"; every other status is
						// stored as "0".
						int isUsed = _info.getProduct_status() == 2 ? 1
								: 0;
						cosmeticsManagerList.setUsed(String.valueOf(isUsed));
						
						int result = NumberUtils.toInt(DateUtils
								.getDaysLeft(_info.getExpire_time()));
						// Expiry buckets: under 90 days left, including already expired, goes to
						// over3; 90 to 269 days goes to over3Night; 270 days or more is not
						// counted in either.
						if (result < 90) {
							over3 += _info.getProduct_num();
						} else if (result >= 90 && result < 270) {
							over3Night += _info.getProduct_num();
						}
						cosmeticList.add(cosmeticsManagerList);
					}

				}

				CosmeticsManager manager = new CosmeticsManager();
				manager.setCat_name(c.getCat_name());
				manager.setTop_cat_id(c.getTop_cat_id());
				manager.setTop_cat_code(c.getTop_cat_name());
				// Items inside each group are re-sorted with their own comparator; the sort on the
				// raw records fixed only the order of the groups.
				Collections.sort(cosmeticList, new CosmeticsListComparator());
				manager.setProduct(cosmeticList);
				manager.setTotal_money(String.valueOf(priceFormat.format(allPrice)));
				manager.setTotal_num(String.valueOf(totalNum));
				manager.setOverThreeNum(String.valueOf(over3));
				manager.setOverThreeToNightNum(String.valueOf(over3Night));
				managerList.add(manager);
			}
			return managerList;
		}
		
		// Returned only for a null or empty input, which loadManagers never passes because it
		// checks first.
		return managers;
	}

	/**
	 * 返回当前时间加指定天数后的秒级时间戳字符串。
	 * 
	 * @param day
	 * @return
	 */
	private String timestampAfterDays(int day) {
		long a_day = (System.currentTimeMillis() / 1000);
		String exprire_time = String.valueOf(a_day + (day * 24 * 60 * 60));
		return exprire_time;
	}

	/** 加载展示测试数据 */
	private void loadSampleData() {
		setTitleSummary("9", "1840");
		loadingLayout.setVisibility(View.GONE);
		// 测试数据开始
		String[] top_cat_ids = new String[] { "10", "20", "30", "40" };
		String[] cat_names = new String[] { "底妆", "眼妆", "唇妆" };
		String[] cat_names2 = new String[] { "洁面", "化妆水", "乳液", "面膜" };
		String[] cat_names3 = new String[] { "美发" };
		String[] cat_names4 = new String[] { "身体护理" };

		String[] brand_names = new String[] { "倩碧 Clinique", "倩碧 Clinique",
				"倩碧 Clinique" };
		String[] product_names = new String[] { "净颜修护遮瑕膏", "浓密炫目睫毛膏",
				"果漾滋润唇蜜" };
		String[] product_price = new String[] { "180", "250", "180" };

		String[] brand_names2 = new String[] { "碧欧泉 Biotherm", "科颜氏 Kiehl’s",
				"科颜氏 Kiehl’s", "科颜氏 Kiehl’s" };
		String[] product_names2 = new String[] { "活泉洁面摩丝", "高保湿精华爽肤水",
				"集焕白净润保湿乳液", "高保湿面膜" };
		String[] product_price2 = new String[] { "310", "321", "334", "340" };
		String[] product_times = new String[] { timestampAfterDays(0),
				timestampAfterDays(87), timestampAfterDays(389),
				timestampAfterDays(398) };

		// This local list hides the field of the same name until it is copied over at the end.
		List<CosmeticsManager> managers = new ArrayList<CosmeticsManager>();

		for (int i = 0, j = top_cat_ids.length; i < j; i++) {
			List<CosmeticsManagerList> cosmeticsManagerList = new ArrayList<CosmeticsManagerList>();
			String[] cat_name_ = null;
			// Branch i decides which category-name array the outer index uses, and
			// cosmeticsManagerList.get(t) below relies on each branch adding exactly one product
			// per category name.
			if (i == 0) {
				cat_name_ = cat_names;
				for (int m = 0; m < cat_names.length; m++) {
					if (cat_names[m].equals("底妆")) {
						CosmeticsManagerList cosmeticsManager = new CosmeticsManagerList();
						cosmeticsManager.setBrand_name("倩碧 Clinique");
						cosmeticsManager.setCosmetic_id("111");
						cosmeticsManager.setProduct_name("净颜修护遮瑕膏");
						cosmeticsManager.setProduct_num("1");
						cosmeticsManager.setProduct_price("310");
						cosmeticsManager.setExpire_time(timestampAfterDays(40 + m * 2));
						cosmeticsManagerList.add(cosmeticsManager);
					} else {
						CosmeticsManagerList cosmeticsManager = new CosmeticsManagerList();
						cosmeticsManager.setBrand_name(brand_names[m]);
						cosmeticsManager.setCosmetic_id("111");
						cosmeticsManager.setProduct_name(product_names[m]);
						cosmeticsManager.setProduct_num("1");
						cosmeticsManager.setProduct_price(product_price[m]);
						cosmeticsManager
								.setExpire_time(timestampAfterDays(400 + m * 2));
						cosmeticsManagerList.add(cosmeticsManager);
					}
				}
			} else if (i == 1) {
				cat_name_ = cat_names2;
				for (int m = 0; m < cat_names2.length; m++) {
					CosmeticsManagerList cosmeticsManager = new CosmeticsManagerList();
					cosmeticsManager.setBrand_name(brand_names2[m]);
					cosmeticsManager.setCosmetic_id("111");
					cosmeticsManager.setProduct_name(product_names2[m]);
					cosmeticsManager.setProduct_num("1");
					cosmeticsManager.setProduct_price(product_price2[m]);
					cosmeticsManager.setExpire_time(product_times[m]);
					cosmeticsManagerList.add(cosmeticsManager);
				}
			} else if (i == 2) {
				cat_name_ = cat_names3;
				for (int m = 0; m < cat_names3.length; m++) {
					CosmeticsManagerList cosmeticsManager = new CosmeticsManagerList();
					cosmeticsManager.setBrand_name("欧莱雅 L’oreal");
					cosmeticsManager.setCosmetic_id("121");
					cosmeticsManager.setProduct_name("精油润养3X洗发露");
					cosmeticsManager.setProduct_num("1");
					cosmeticsManager.setProduct_price("60");
					cosmeticsManager.setExpire_time(timestampAfterDays(223));
					cosmeticsManagerList.add(cosmeticsManager);
				}
			} else {
				cat_name_ = cat_names4;
				for (int m = 0; m < cat_names4.length; m++) {
					CosmeticsManagerList cosmeticsManager = new CosmeticsManagerList();
					cosmeticsManager.setBrand_name("谜尚 MISSHA");
					cosmeticsManager.setCosmetic_id("122");
					cosmeticsManager.setProduct_name("密语护手霜");
					cosmeticsManager.setProduct_num("1");
					cosmeticsManager.setProduct_price("30");
					cosmeticsManager.setExpire_time(timestampAfterDays(139));
					cosmeticsManagerList.add(cosmeticsManager);
				}
			}

			// Per-group counts and buckets are set by hand from category names rather than
			// computed from the expiry dates.
			for (int t = 0; t < cat_name_.length; t++) {
				CosmeticsManager manager = new CosmeticsManager();
				List<CosmeticsManagerList> cosmetics = new ArrayList<CosmeticsManagerList>();
				manager.setCat_name(cat_name_[t]);
				manager.setTop_cat_id(top_cat_ids[i]);
				manager.setTop_cat_code("hufu");
				manager.setTotal_money(cosmeticsManagerList.get(t)
						.getProduct_price());
				manager.setTotal_num("1");
				cosmetics.add(cosmeticsManagerList.get(t));

				if (cat_name_[t].equals("底妆")) {
					CosmeticsManagerList cosmeticsManager2 = new CosmeticsManagerList();
					cosmeticsManager2.setBrand_name("倩碧 Clinique");
					cosmeticsManager2.setCosmetic_id("112");
					cosmeticsManager2.setProduct_name("即时抚痕遮瑕膏");
					cosmeticsManager2.setProduct_num("1");
					cosmeticsManager2.setProduct_price("310");
					cosmeticsManager2.setExpire_time(timestampAfterDays(100 + t * 2));
					cosmetics.add(cosmeticsManager2);
					manager.setOverThreeNum("1");
					manager.setOverThreeToNightNum("1");
				}
				manager.setProduct(cosmetics);
				if (cat_name_[t].equals("化妆水") || cat_name_[t].equals("洁面")) {
					manager.setOverThreeNum("1");
				}
				if (cat_name_.length == 1) {
					manager.setOverThreeToNightNum("1");
				}
				managers.add(manager);
			}
		}

		// Copied into the shared list in place so that the adapter, which holds that list, sees
		// the sample groups.
		this.managers.clear();
		this.managers.addAll(managers);

		expandableListView.expandGroup(0);
	}

	/** 设置标题汇总信息 */
	private void setTitleSummary(String number, String money) {
		String node = "<font color='#645555'>化妆品库共</font><font color='#f16781'>"
				+ number
				+ "</font><font color='#645555'>件产品</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#645555'>总价值</font><font color='#f16781'>"
				+ money + "</font><font color='#645555'>元</font>";

		titleText.setText(Html.fromHtml(node));
	}

	/** 响应EventBus事件 */
	public void onEventMainThread(BaseEvent event) {
		if (event != null) {
			if (event instanceof CosmeticsManageEvent && ((CosmeticsManageEvent) event).getType() != 5) {
				Logger.debug("CosmeticsManagerActivity", "--- 管理界面接收到数据 ---");
				needRefresh = true;
				if (((CosmeticsManageEvent) event).getType() == 3) {// 删除
					removeProductById(((CosmeticsManageEvent) event).getDeleteId());
				} else {
					loadData();
				}
			} else if (event instanceof MainAsyncEvent) {
				Logger.debug("CosmeticsManagerActivity", "--- 跟服务器数据同步成功的时候 ---");
				if (2 == ((MainAsyncEvent) event).getType()) {
					needRefresh = true;
					loadData();
				}
			}
		}
	}

	/** 删除指定商品id的项 */
	private void removeProductById(String productId) {
		if (TextUtils.isEmpty(productId)) {return;}
		if (managers == null || managers.isEmpty()) {return;}
		
		Logger.debug("CosmeticsManagerActivity", "--- 开始删除具体id的数据 ---");
		
		int index = -1;
		int size = managers.size();
		for (int i = 0; i < size; i++) {
			boolean result = removeProductFromList(productId, managers.get(i).getProduct());
			if (result) {
				index = i;
				break;
			}
		}
		
		if (index != -1) {
			List<CosmeticsManagerList> products = managers.get(index).getProduct();
			if (products == null || products.isEmpty()) {
				managers.remove(index);
			} else {
				updateGroupSummary(managers.get(index));
			}
			updateTitleSummary();
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			Logger.debug("CosmeticsManagerActivity", "---成功删除了一条数据---");
		}

		if (managers.isEmpty()) {
			blankLayout.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		} else {
			blankLayout.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
		}
		needRefresh = false;
		EventBus.getDefault().post(new CosmeticsManageEvent(5));
	}
	
	/** 按分组内剩余商品重新计算分组汇总 */
	private void updateGroupSummary(CosmeticsManager group) {
		int over3Night = 0;
		int over3 = 0;
		int totalNum = 0;
		double allPrice = 0;
		for (CosmeticsManagerList item : group.getProduct()) {
			if (item == null) {continue;}
			int num = NumberUtils.toInt(item.getProduct_num());
			allPrice += NumberUtils.toDouble(item.getProduct_price()) * num;
			totalNum += num;
			int result = NumberUtils.toInt(DateUtils.getDaysLeft(item.getExpire_time()));
			if (result < 90) {
				over3 += num;
			} else if (result >= 90 && result < 270) {
				over3Night += num;
			}
		}
		group.setTotal_money(String.valueOf(priceFormat.format(allPrice)));
		group.setTotal_num(String.valueOf(totalNum));
		group.setOverThreeNum(String.valueOf(over3));
		group.setOverThreeToNightNum(String.valueOf(over3Night));
	}

	/** 按剩余商品重新计算标题汇总 */
	private void updateTitleSummary() {
		totalPrice = 0;
		totalCount = 0;
		for (CosmeticsManager manager : managers) {
			if (manager.getProduct() == null) {continue;}
			for (CosmeticsManagerList item : manager.getProduct()) {
				if (item == null) {continue;}
				int num = NumberUtils.toInt(item.getProduct_num());
				totalPrice += NumberUtils.toDouble(item.getProduct_price()) * num;
				totalCount += num;
			}
		}
		setTitleSummary(String.valueOf(totalCount), priceFormat.format(totalPrice));
	}

	/** 从包含商品的列表中移除指定商品id的项 */
	private boolean removeProductFromList(String productId, List<CosmeticsManagerList> products) {
		if (products == null || products.isEmpty()) {return false;}
		int size = products.size();
		
		int index = -1;
		for (int i = 0; i < size; i++) {
			CosmeticsManagerList item = products.get(i);
			if (item != null && productId.equals(item.getCosmetic_id())) {
				index = i;
				break;
			}
		}
		
		if (index != -1) {
			products.remove(index);
			return true;
		}
		
		return false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (hasCachedData) {
			loadData();
		} else {
			refreshView.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
	}
	
}
