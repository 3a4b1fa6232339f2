/*
 * Shows the user's cosmetics inventory as an expandable list grouped by second-level category,
 * under a header line giving the item count and total value. At creation it either renders a fixed
 * sample inventory (when the stored default_show_flag preference is false) or starts
 * LoadCosmeticsTask. That task reads the user's records from CosmeticsDbManager off the main
 * thread, folds them into per-category CosmeticsManager groups in buildManagers, and refills the
 * adapter's list on the main thread. The totals totalNum and totalValue are written by
 * buildManagers and read by showResult. Pull-to-refresh and CosmeticsManageEvent posts both run
 * the same reload, and onDestroy starts a sync when the database reports it is not synced.
 */
package com.jalsaria.cosmetics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.db.CosmeticsSyncTask;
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
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.view.PullToRefreshView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CosmeticsManagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private TextView summaryText;
	private ExpandableListView expandableList;
	private CosmeticsManagerAdapter adapter;
	/**
	 * Backing list handed to the adapter; its contents are replaced in place (clear then addAll),
	 * never the reference, so the adapter keeps seeing the current rows.
	 */
	private List<CosmeticsManager> cosmeticsManagers;
	private PullToRefreshView refreshView;
	private DecimalFormat priceFormat;
	/**
	 * False means the screen is in sample mode: loadDefaultData fills the list and header refresh
	 * does not reload.
	 */
	private boolean defaultShowFlag;
	/**
	 * Grand totals across all categories, reset and recomputed on every buildManagers call and
	 * shown by showResult.
	 */
	private double totalValue;
	private int totalNum;
	private List<LocalCosmeticsInfo> localInfos;
	private LinearLayout loadingLayout;

	public CosmeticsManagerActivity() {
		this.totalValue = 0.0d;
		this.totalNum = 0;
		// The "#.00" pattern always prints two decimals but no leading zero below one, e.g. 1840
		// gives "1840.00" and 0.5 gives ".50".
		priceFormat = new DecimalFormat("#.00");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cosmetics_manager);
		ViewUtils.adjustLayout((ViewGroup) findViewById(R.id.main), this);
		// Must exist before initViews, which copies UIApplication.cosmeticsManagers into it and
		// passes it to the adapter.
		cosmeticsManagers = new ArrayList<CosmeticsManager>();
		// Read before initViews because initViews branches on it to choose sample data or a
		// database load.
		defaultShowFlag = UIApplication.preferences.getBoolean("default_show_flag");
		initViews();

		// Registration is paired with the unregister in onDestroy; it lets onEventMainThread
		// receive reload events.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		TextView head = (TextView) findViewById(R.id.head_title);
		head.setText("产品管理");
		TextView headRight = (TextView) findViewById(R.id.head_right);
		headRight.setText("设置");
		headRight.setVisibility(View.VISIBLE);
		headRight.setOnClickListener(this);
		summaryText = (TextView) findViewById(R.id.manage_title);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		refreshView = (PullToRefreshView) findViewById(R.id.pull);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		expandableList = (ExpandableListView) findViewById(R.id.explistview);
		cosmeticsManagers.addAll(UIApplication.cosmeticsManagers);
		adapter = new CosmeticsManagerAdapter(this, cosmeticsManagers);
		expandableList.setAdapter(adapter);
		// keep only one group expanded at a time
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						expandableList.collapseGroup(i);
					}
				}

			}
		});

		// In sample mode the tip dialog is shown and the sample rows are built synchronously;
		// otherwise the real data loads asynchronously.
		if (!defaultShowFlag) {
			showTipDialog();
			loadDefaultData();
		} else {
			loadData();
		}

	}

	private void showGuideDialog() {
		GuideDialog guideDialog = new GuideDialog(this);
		guideDialog.show();
	}

	private void showTipDialog() {
		// The confirm button only dismisses the dialog, and outside touches are disabled so that
		// button is the way to close it.
		final CosmeticsDialog dialog = new CosmeticsDialog(this, 0);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sync is started before the EventBus unregister and runs as its own AsyncTask,
		// outliving this activity's views.
		if (!CosmeticsDbManager.isSynced(this)) {
			new CosmeticsSyncTask(CosmeticsManagerActivity.this).execute();
		}
		EventBus.getDefault().unregister(this);
		System.runFinalization();
		System.gc();
	}

	@Override
	public void onTrimMemory(int level) {

		super.onTrimMemory(level);
	}

	/**
	 * Each call starts a new task, so repeated refreshes or events can run several loads whose
	 * results land in showResult in completion order.
	 */
	private void loadData() {
		new LoadCosmeticsTask().execute();
	}

	private class LoadCosmeticsTask extends
			AsyncTask<Object, Integer, List<CosmeticsManager>> {

		@Override
		protected List<CosmeticsManager> doInBackground(Object... params) {
			// Runs on a worker thread; onPostExecute then hands the result to showResult on the
			// main thread.
			return fetchCosmetics(params);
		}

		@Override
		protected void onPostExecute(List<CosmeticsManager> result) {
			showResult(result);
		}

		protected List<CosmeticsManager> fetchCosmetics(Object... params) {
			UserInfo user = UIApplication.getInstance().getUserInfo();
			// Without a logged-in user the database is queried under the fixed id "default_user".
			String uid = user == null ? "default_user" : user.getUid();
			List<LocalCosmeticsInfo> cosmeticsInfos = CosmeticsDbManager
					.getInstance().getCosmeticsInfos(uid);
			// localInfos and cosmeticsInfos are the same list object, so the sort below also
			// reorders what buildManagers receives.
			localInfos = cosmeticsInfos;
			if (cosmeticsInfos == null || cosmeticsInfos.isEmpty()) {
				// A null return makes showResult take its empty branch, clearing the list and
				// showing zero totals.
				return null;
			}
			Collections.sort(localInfos, new CosmeticsInfoComparator());
			return buildManagers(cosmeticsInfos);
		}

		protected void showResult(List<CosmeticsManager> managers) {
			// Both branches end the loading indicator and the pull-to-refresh header, whatever the
			// result.
			loadingLayout.setVisibility(View.GONE);
			refreshView.onHeaderRefreshComplete();
			if (managers == null || managers.size() == 0) {
				cosmeticsManagers.clear();
				adapter.notifyDataSetChanged();
				showSummary(String.valueOf(0), String.valueOf(0));
				expandableList.setVisibility(View.GONE);
			} else {
				cosmeticsManagers.clear();
				cosmeticsManagers.addAll(managers);
				expandableList.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// On the first non-empty load only, the guide dialog appears and group 0 is
				// expanded; the preference is then set so this happens once.
				if (!UIApplication.preferences.getBoolean("fristmanager")) {
					showGuideDialog();
					expandableList.expandGroup(0);
					UIApplication.preferences.putBoolean("fristmanager", true);
				}
				// totalNum and totalValue were set by buildManagers during doInBackground, before
				// this method runs.
				showSummary(String.valueOf(totalNum),
						String.valueOf((priceFormat.format(totalValue))));

			}
		}

	}

	private List<CosmeticsManager> buildManagers(
			List<LocalCosmeticsInfo> cosmeticsInfos) {
		// An empty input returns the activity's current backing list rather than a new empty one.
		if (cosmeticsInfos == null || cosmeticsInfos.isEmpty()) {
			return this.cosmeticsManagers;
		}
		int count = cosmeticsInfos.size();
		java.util.List<LocalCosmeticsInfo> infos = cosmeticsInfos;
		java.util.List<CosmeticsManager> cosmeticsManagers = new ArrayList<CosmeticsManager>();
		java.util.List<CusmeticsManagerCategory> categories = new ArrayList<CusmeticsManagerCategory>();
		java.util.List<String> tempList = new ArrayList<String>();
		// 按分类筛选出二级分类
		cosmeticsManagers.clear();
		// Collects each distinct cat_id once, in first-seen order; null entries are skipped here.
		// Because the infos were sorted first, category order follows that sort.
		for (int j = 0; j < count; j++) {
			final LocalCosmeticsInfo info = infos.get(j);
			if (info != null) {
				if (!tempList.contains(info.getCat_id())) {
					tempList.add(info.getCat_id());
					CusmeticsManagerCategory category = new CusmeticsManagerCategory();
					category.setCat_id(info.getCat_id());
					category.setCat_name(info.getCat_name());
					category.setTop_cat_id(info.getTop_cat_id());
					category.setTop_cat_name(info.getTop_cat_name());
					categories.add(category);
				}
			}
		}
		totalValue = 0;
		totalNum = 0;
		// 按二级分类生成对象
		for (int j = 0; j < categories.size(); j++) {
			List<CosmeticsManagerList> cosmeticsList = new ArrayList<CosmeticsManagerList>();
			CusmeticsManagerCategory category = categories.get(j);
			double total_money = 0;
			int total_num = 0;
			int num0 = 0;
			int num1 = 0;
			cosmeticsList.clear();
			for (int k = 0; k < infos.size(); k++) {
				LocalCosmeticsInfo info = infos.get(k);
				if (info.getCat_id().equals(category.getCat_id())) {
					CosmeticsManagerList goods = new CosmeticsManagerList();
					// Line value is price times quantity, e.g. price "180" with product_num 2 adds
					// 360 to both the category and the grand totals.
					total_money = total_money
							+ (NumberUtils.toDouble(info.getProduct_price()) * info
									.getProduct_num());
					total_num = total_num + info.getProduct_num();
					totalValue = totalValue
							+ NumberUtils.toDouble(info.getProduct_price())
							* info.getProduct_num();
					totalNum = totalNum + info.getProduct_num();
					goods.setBrand_name(info.getBrand_name());
					goods.setCosmetic_id(info.getCosmetic_id());
					goods.setExpire_time(info.getExpire_time());
					goods.setIs_open(String.valueOf(info.getIs_open()));
					goods.setProduct_name(info.getProduct_name());
					goods.setProduct_num(String.valueOf(info.getProduct_num()));
					goods.setProduct_price(info.getProduct_price());
					goods.setProduct_id(info.getProduct_id());
					goods.setColor(info.getColor());
					int flag = 0;
					// Only product_status 2 marks an item as used ("1"); every other status gives
					// "0".
					if (info.getProduct_status() == 2) {
						flag = 1;
					}
					goods.setUsed(String.valueOf(flag));
					// Expiry bucketing by remaining days: under 90 counts into num0, 90 up to 269
					// into num1, 270 or more into neither; e.g. 100 days adds the quantity to
					// num1.
					int five = NumberUtils.toInt(DateUtils.getRemainingDays(info.getExpire_time()));
					if (five < 90) {
						num0 = num0 + info.getProduct_num();
					} else {
						if (five >= 90 && five < 270) {
							num1 = num1 + info.getProduct_num();
						}
					}
					cosmeticsList.add(goods);
				}
			}
			CosmeticsManager manager = new CosmeticsManager();
			manager.setCat_name(category.getCat_name());
			manager.setTop_cat_id(category.getTop_cat_id());
			// The top category name is what gets stored as the top category code here.
			manager.setTop_cat_code(category.getTop_cat_name());
			Collections.sort(cosmeticsList, new CosmeticsListComparator());
			manager.setProduct(cosmeticsList);
			manager.setTotal_money(String.valueOf(priceFormat
					.format(total_money)));
			manager.setTotal_num(String.valueOf(total_num));
			manager.setOverThreeNum(String.valueOf(num0));
			manager.setOverThreeToNightNum(String.valueOf(num1));
			cosmeticsManagers.add(manager);
		}
		// The shared list is refilled in place on the main thread in showResult, because the
		// adapter holds that same instance; the new rows show after notifyDataSetChanged.
		return cosmeticsManagers;
	}

	/**
	 * Returns a Unix timestamp in seconds, i days from now, as a string; e.g. i = 2 gives the
	 * current seconds plus 172800.
	 */
	private String dateAfterDays(int i) {
		long stamp = System.currentTimeMillis() / 1000L;
		long areadyExpireStamp = 86400 * i + stamp;
		return String.valueOf(areadyExpireStamp);
	}

	private void loadDefaultData() {
		// These header figures are fixed strings and are not computed from the sample rows built
		// below.
		showSummary("9", "1840");
		loadingLayout.setVisibility(View.GONE);
		String[] top_cat_ids = { "10", "20", "30", "40" };
		java.util.List<CosmeticsManager> cosmeticsManagers = new ArrayList<CosmeticsManager>();
		String[] cat_name_01 = { "底妆", "眼妆", "唇妆" };
		String[] cat_name_02 = { "洁面", "化妆水", "乳液", "面膜" };
		String[] cat_name_03 = { "美发" };
		String[] cat_name_04 = { "身体护理" };
		String[] brands_name_01 = { "倩碧 Clinique", "倩碧 Clinique", "倩碧 Clinique" };
		String[] prod_name_01 = { "净颜修护遮瑕膏", "浓密炫目睫毛膏", "果漾滋润唇蜜" };
		String[] prod_price_01 = { "180", "250", "180" };
		String[] brands_name_02 = { "碧欧泉 Biotherm", "科颜氏 Kiehl’s",
				"科颜氏 Kiehl’s", "科颜氏 Kiehl’s" };
		String[] prod_name_02 = { "活泉洁面摩丝", "高保湿精华爽肤水", "集焕白净润保湿乳液",
				"高保湿面膜" };
		String[] prod_price_02 = { "310", "321", "334", "340" };
		String[] expire_01 = { dateAfterDays(0) + "", dateAfterDays(87) + "",
				dateAfterDays(389) + "", dateAfterDays(398) + "" };
		// Builds nine sample categories: three under the first top id, four under the second and
		// one each under the last two.
		for (int i = 0; i < top_cat_ids.length; i++) {
			String[] cat_name = null;
			java.util.List<CosmeticsManagerList> group = null;
			if (i == 0) {
				cat_name = cat_name_01;
				java.util.List<CosmeticsManagerList> list = new ArrayList<CosmeticsManagerList>();
				for (int s = 0; s < cat_name_01.length; s++) {
					// Only the first category takes this branch; its row expires in 40 days, while
					// the others expire in 400 + 2s days, e.g. s = 2 gives 404.
					if (cat_name[s].equals("底妆")) {
						CosmeticsManagerList product = new CosmeticsManagerList();
						product.setBrand_name("倩碧 Clinique");
						product.setCosmetic_id("111");
						product.setProduct_name("净颜修护遮瑕膏");
						product.setProduct_num("1");
						product.setProduct_price("310");
						product.setExpire_time(dateAfterDays(40 + s * 2) + "");
						list.add(product);
					} else {
						CosmeticsManagerList product = new CosmeticsManagerList();
						product.setBrand_name(brands_name_01[s]);
						product.setCosmetic_id("111");
						product.setProduct_name(prod_name_01[s]);
						product.setProduct_num("1");
						product.setProduct_price(prod_price_01[s]);
						product.setExpire_time(dateAfterDays(400 + s * 2) + "");
						list.add(product);
					}
				}
				group = list;
			} else if (i == 1) {
				cat_name = cat_name_02;
				java.util.List<CosmeticsManagerList> list = new ArrayList<CosmeticsManagerList>();
				for (int s = 0; s < cat_name_02.length; s++) {
					CosmeticsManagerList product = new CosmeticsManagerList();
					product.setBrand_name(brands_name_02[s]);
					product.setCosmetic_id("111");
					product.setProduct_name(prod_name_02[s]);
					product.setProduct_num("1");
					product.setProduct_price(prod_price_02[s]);
					product.setExpire_time(expire_01[s]);
					list.add(product);
				}
				group = list;
			} else if (i == 2) {
				cat_name = cat_name_03;
				java.util.List<CosmeticsManagerList> list = new ArrayList<CosmeticsManagerList>();
				for (int s = 0; s < cat_name_03.length; s++) {
					CosmeticsManagerList product = new CosmeticsManagerList();
					product.setBrand_name("欧莱雅 L’oreal");
					product.setCosmetic_id("121");
					product.setProduct_name("精油润养3X洗发露");
					product.setProduct_num("1");
					product.setProduct_price("60");
					product.setExpire_time(dateAfterDays(223) + "");
					list.add(product);
				}
				group = list;
			} else {
				cat_name = cat_name_04;
				java.util.List<CosmeticsManagerList> list = new ArrayList<CosmeticsManagerList>();
				for (int s = 0; s < cat_name_04.length; s++) {
					CosmeticsManagerList product = new CosmeticsManagerList();
					product.setBrand_name("谜尚 MISSHA");
					product.setCosmetic_id("122");
					product.setProduct_name("密语护手霜");
					product.setProduct_num("1");
					product.setProduct_price("30");
					product.setExpire_time(dateAfterDays(139) + "");
					list.add(product);
				}
				group = list;
			}

			// group must hold one row per cat_name entry in the same order, because group.get(j)
			// pairs each category with its row.
			for (int j = 0; j < cat_name.length; j++) {
				CosmeticsManager manager = new CosmeticsManager();
				java.util.List<CosmeticsManagerList> list = new ArrayList<CosmeticsManagerList>();
				manager.setCat_name(cat_name[j]);
				manager.setTop_cat_id(top_cat_ids[i]);
				manager.setTop_cat_code("hufu");
				manager.setTotal_money((group.get(j).getProduct_price()));
				manager.setTotal_num("1");
				list.add(group.get(j));
				// The first category gets a second product expiring in 100 + 2j days, so it lists
				// two items although its total_num is set to "1".
				if (cat_name[j].equals("底妆")) {
					CosmeticsManagerList product = new CosmeticsManagerList();
					product.setBrand_name("倩碧 Clinique");
					product.setCosmetic_id("112");
					product.setProduct_name("即时抚痕遮瑕膏");
					product.setProduct_num("1");
					product.setProduct_price("310");
					product.setExpire_time(dateAfterDays(100 + j * 2) + "");
					list.add(product);
					manager.setOverThreeNum("1");
					manager.setOverThreeToNightNum("1");
				}
				manager.setProduct(list);
				if (cat_name[j].equals("化妆水") || cat_name[j].equals("洁面")) {
					manager.setOverThreeNum("1");
				}
				// Single-category top groups (the last two) get a count of one in the second
				// expiry bucket.
				if (cat_name.length == 1) {
					manager.setOverThreeToNightNum("1");
				}
				cosmeticsManagers.add(manager);
			}
		}
		// The list is refilled in place so the adapter holds the same instance; group 0 is then
		// expanded to show the sample.
		this.cosmeticsManagers.clear();
		this.cosmeticsManagers.addAll(cosmeticsManagers);
		expandableList.expandGroup(0);
	}

	private void showSummary(String total, String price) {
		// Builds HTML with two grey labels and pink figures separated by non-breaking spaces;
		// Html.fromHtml turns it into styled text for the TextView.
		String summary = "<font color='#645555'>化妆品库共</font><font color='#f16781'>"
				+ total
				+ "</font><font color='#645555'>件产品</font>&nbsp;&nbsp;&nbsp;&nbsp;"
				+ "<font color='#645555'>总价值</font><font color='#f16781'>"
				+ price + "</font><font color='#645555'>元</font>";
		summaryText.setText(Html.fromHtml(summary));
	}

	/**
	 * EventBus calls this by name on the main thread for each posted CosmeticsManageEvent and
	 * reloads from the database.
	 */
	public void onEventMainThread(CosmeticsManageEvent event) {
		if (event != null) {
			Logger.d("CosmeticsManagerActivity", "---刷新产品管理界面---");
			Logger.d("test", "---刷新产品管理界面---");
			loadData();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// In sample mode there is nothing to reload, so the header is completed at once to stop
		// the refresh animation.
		if (defaultShowFlag) {
			loadData();
		} else {
			refreshView.onHeaderRefreshComplete();
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pulls load nothing more; completing immediately just resets the footer.
		refreshView.onFooterRefreshComplete();
	}

}
