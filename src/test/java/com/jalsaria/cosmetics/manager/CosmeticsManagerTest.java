package com.jalsaria.cosmetics.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalsaria.cosmetcs.db.ColorInfoStore;
import com.jalsaria.cosmetics.AddCosmeticsActivity;
import com.jalsaria.cosmetics.AddSucessActivity;
import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.CosmeticAnalyzeActivity;
import com.jalsaria.cosmetics.CosmeticsLibraryActivity;
import com.jalsaria.cosmetics.CosmeticsManagerActivity;
import com.jalsaria.cosmetics.GetDataService;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.dialog.ManageEditActivityDialog;
import com.jalsaria.cosmetics.dialog.ManageOpenActivityDialog;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cosmetics manager: the catalogue sync, adding by a scanned barcode, the library list. */
@RunWith(RobolectricTestRunner.class)
public class CosmeticsManagerTest extends BackendTest {

	/** The seed's 净颜修护遮瑕膏 (倩碧 Clinique): EAN 690123400001 + check digit. */
	private static final String CONCEALER = "6901234000016";
	/** The seed's 密语护手霜 (body care, 身体): EAN 690123400007 + check digit. */
	private static final String HAND_CREAM = "6901234000078";

	private ColorInfoStore store;

	private void syncCatalogue() throws Exception {
		syncCatalogue(new Intent(RuntimeEnvironment.getApplication(), GetDataService.class)
				.putExtra("service_intent_type", "do_product_action"));
	}

	/** Runs GetDataService with the given start intent until the catalogue's last row (the gloss's third colour) is stored. */
	private void syncCatalogue(Intent intent) throws Exception {
		Robolectric.buildService(GetDataService.class, intent).create().startCommand(0, 1);
		store = new ColorInfoStore(RuntimeEnvironment.getApplication());
		waitFor(() -> store.getColorByBarcode("6901234010039") != null);
	}

	/** The app's toasts carry their text in a custom view (ToastUtil). */
	public static String toastText() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString();
	}

	/** The library starts GetDataService on opening (with the catalogue version it seeds): the catalogue arrives. */
	@Test
	public void catalogueSyncFillsTheLocalDatabase() throws Exception {
		CosmeticsLibraryActivity library = Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get();
		syncCatalogue(shadowOf(library).getNextStartedService());
		assertEquals("净颜修护遮瑕膏", store.getProductByBarcode(CONCEALER).getProduct_name());
		assertNotNull(store.getColorByBarcode("6901234010015"));
	}

	/** The synced catalogue and the scanned cosmetic outlive a restart: they are in the app's database file, as a new connection reads it. */
	@Test
	public void catalogueAndCosmeticsOutliveARestart() throws Exception {
		addByScan();
		SQLiteDatabase reopened = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("litepal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor product = reopened.rawQuery("select product_name from productinfo where bar_code = ?", new String[] {CONCEALER});
		assertTrue(product.moveToFirst());
		assertEquals("净颜修护遮瑕膏", product.getString(0));
		Cursor mine = reopened.rawQuery("select product_name from localcosmeticsinfo where bar_code = ?", new String[] {CONCEALER});
		assertTrue(mine.moveToFirst());
		assertEquals("净颜修护遮瑕膏", mine.getString(0));
		reopened.close();
	}

	@Test
	public void scannedBarcodeIsSavedAndListed() throws Exception {
		AddSucessActivity success = Robolectric.buildActivity(AddSucessActivity.class, addByScan()).setup().get();
		assertEquals("已开封", ((TextView) success.findViewById(R.id.sucess_chirdview_isopen)).getText().toString());
		assertTrue(((TextView) success.findViewById(R.id.sucess_chirdview_time)).getText().toString().matches("剩36[56]天过期"));
		List<LocalCosmeticsInfo> saved = CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid());
		assertEquals(1, saved.size());
		assertEquals(CONCEALER, saved.get(0).getBar_code());

		TextView summary = openManager().findViewById(R.id.manage_title);
		waitFor(() -> summary.getText().toString().contains("共1件"));
		assertTrue(summary.getText().toString(), summary.getText().toString().contains("共1件产品"));
		assertTrue(summary.getText().toString(), summary.getText().toString().contains("总价值180"));
	}

	private CosmeticsManagerActivity openManager() {
		return Robolectric.buildActivity(CosmeticsManagerActivity.class).setup().get();
	}

	/** The concealer scanned on the add screen and saved; answers the success screen's intent. */
	private Intent addByScan() throws Exception {
		return addByScan(false);
	}

	/** As above; unopened: the item's open mark is switched off on the add screen before saving. */
	private Intent addByScan(boolean unopened) throws Exception {
		login();
		syncCatalogue();
		return scanAndSave(CONCEALER, "净颜修护遮瑕膏", unopened);
	}

	/** On the add screen: the barcode scanned, the product named, saved; answers the success screen's intent. */
	private Intent scanAndSave(String barcode, String product, boolean unopened) throws Exception {
		AddCosmeticsActivity add = Robolectric.buildActivity(AddCosmeticsActivity.class).setup().get();
		add.handleDecodeResult(new Result(barcode, null, null, BarcodeFormat.EAN_13), null);
		AutoCompleteTextView name = add.findViewById(R.id.add_input_name);
		waitFor(() -> product.equals(name.getText().toString()));
		assertEquals(product, name.getText().toString());

		if (unopened) {
			android.widget.ListView items = add.findViewById(R.id.add_item_list);
			items.getAdapter().getView(items.getHeaderViewsCount(), null, items).findViewById(R.id.goods_open).performClick();
		}
		tap(add.findViewById(R.id.add_save));
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(AddSucessActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks the given action (e.g. R.id.manager_child_edit) of the listed cosmetic; answers the dialog's intent. */
	private Intent clickOnListed(CosmeticsManagerActivity manager, int action) throws Exception {
		listed(manager).findViewById(action).performClick();
		return shadowOf(manager).getNextStartedActivity();
	}

	/** The list row of the concealer. */
	private View listed(CosmeticsManagerActivity manager) throws Exception {
		ExpandableListView list = manager.findViewById(R.id.explistview);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, list);
				if ("净颜修护遮瑕膏".equals(((TextView) child.findViewById(R.id.manager_child_name)).getText().toString())) {
					return child;
				}
			}
		}
		throw new AssertionError("the cosmetic is not listed");
	}

	/** Marked opened with an expiry already past: the row shows it opened and overdue. */
	@Test
	public void openedCosmeticPastItsExpiryShowsOverdue() throws Exception {
		addByScan(true);
		CosmeticsManagerActivity manager = openManager();
		Intent open = clickOnListed(manager, R.id.manager_child_open);
		assertEquals(ManageOpenActivityDialog.class.getName(), open.getComponent().getClassName());
		ManageOpenActivityDialog dialog = Robolectric.buildActivity(ManageOpenActivityDialog.class, open).setup().get();
		((EditText) dialog.findViewById(R.id.manage_edit_time)).setText("2020-01-01");
		dialog.findViewById(R.id.delete_sure).performClick();
		assertTrue(dialog.isFinishing());
		LocalCosmeticsInfo saved = CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid()).get(0);
		assertEquals("1", String.valueOf(saved.getIs_open()));
		waitFor(() -> "已开封".equals(((TextView) listed(manager).findViewById(R.id.manager_child_open)).getText().toString()));
		View row = listed(manager);
		assertEquals("已开封", ((TextView) row.findViewById(R.id.manager_child_open)).getText().toString());
		assertEquals("已过期", ((TextView) row.findViewById(R.id.manager_child_days)).getText().toString());
	}

	/** The library's group line (3个月内过期 / 3-9个月过期) of the concealer's category. */
	private String reminder(CosmeticsLibraryActivity library) throws Exception {
		ExpandableListView list = library.findViewById(R.id.explistview);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
		return ((TextView) group.findViewById(R.id.manager_group_expire)).getText().toString();
	}

	/** In the library, opening it with an expiry 30 days away: its group reminds of one expiring within 3 months. */
	@Test
	public void openedWithANearExpiryIsRemindedInTheLibrary() throws Exception {
		addByScan(true);
		CosmeticsLibraryActivity library = Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get();
		ExpandableListView list = library.findViewById(R.id.explistview);
		waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
		list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.manager_child_open).performClick();
		Intent open = shadowOf(library).getNextStartedActivity();
		ManageOpenActivityDialog dialog = Robolectric.buildActivity(ManageOpenActivityDialog.class, open).setup().get();
		String in30Days = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30 * 86400000L));
		((EditText) dialog.findViewById(R.id.manage_edit_time)).setText(in30Days);
		dialog.findViewById(R.id.delete_sure).performClick();
		waitFor(() -> reminder(library).startsWith("3个月内过期1件"));
		assertEquals("3个月内过期1件  3-9个月过期0件", reminder(library));
	}

	/** Not yet due (the default expiry a year on): the group reminds of nothing. */
	@Test
	public void cosmeticNotYetDueGivesNoReminder() throws Exception {
		addByScan();
		assertEquals("3个月内过期0件  3-9个月过期0件", reminder(Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get()));
	}

	@Test
	public void listedCosmeticIsEdited() throws Exception {
		addByScan();
		CosmeticsManagerActivity manager = openManager();
		Intent edit = clickOnListed(manager, R.id.manager_child_edit);
		assertEquals(ManageEditActivityDialog.class.getName(), edit.getComponent().getClassName());
		ManageEditActivityDialog dialog = Robolectric.buildActivity(ManageEditActivityDialog.class, edit).setup().get();
		((EditText) dialog.findViewById(R.id.manage_edit_number)).setText("2");
		dialog.findViewById(R.id.delete_sure).performClick();
		assertTrue(dialog.isFinishing());
		LocalCosmeticsInfo saved = CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid()).get(0);
		assertEquals(2, saved.getProduct_num());
		TextView summary = manager.findViewById(R.id.manage_title);
		waitFor(() -> summary.getText().toString().contains("共2件"));
		assertTrue(summary.getText().toString(), summary.getText().toString().contains("共2件产品"));
	}

	/** The month's spending under the pie; the list button puts the list in the pie's place, the chart button brings the pie back. */
	@Test
	public void billAnalysisSwitchesBetweenListAndChart() throws Exception {
		addByScan();
		CosmeticAnalyzeActivity analysis = Robolectric.buildActivity(CosmeticAnalyzeActivity.class).setup().get();
		TextView percent = analysis.findViewById(R.id.percent_money);
		waitFor(() -> percent.getText().toString().contains("￥"));
		assertEquals("彩妆类型￥180.0  占100.0%", percent.getText().toString());
		View list = analysis.findViewById(R.id.analyze_listview);
		tap(analysis.findViewById(R.id.list_btn));
		assertTrue(shows(list, "￥180.0"));
		assertTrue(!analysis.findViewById(R.id.chart_pie).isShown() && !percent.isShown());
		tap(analysis.findViewById(R.id.circle_btn));
		assertTrue(analysis.findViewById(R.id.chart_pie).isShown() && percent.isShown() && !list.isShown());
	}

	/** The library's second tab, the bill: this month's spending by category, and the pie chart given it. */
	@Test
	public void libraryBillTabShowsTheMonthsSpending() throws Exception {
		addByScan();
		CosmeticsLibraryActivity library = Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get();
		((android.support.v4.view.ViewPager) library.findViewById(R.id.down)).setCurrentItem(1);
		TextView percent = library.findViewById(R.id.percent_money);
		waitFor(() -> percent.getText().toString().contains("￥"));
		assertEquals("彩妆类型￥180.0  占100.0%", percent.getText().toString());
		com.github.mikephil.charting.charts.PieChart pie = library.findViewById(R.id.chart_pie);
		assertEquals(1, pie.getData().getDataSet().getEntryCount());
	}

	@Test
	public void editToZeroIsRefused() throws Exception {
		addByScan();
		Intent edit = clickOnListed(openManager(), R.id.manager_child_edit);
		ManageEditActivityDialog dialog = Robolectric.buildActivity(ManageEditActivityDialog.class, edit).setup().get();
		((EditText) dialog.findViewById(R.id.manage_edit_number)).setText("0");
		dialog.findViewById(R.id.delete_sure).performClick();
		assertEquals("当前产品数量为零，请重新输入", toastText());
		assertEquals(1, CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid()).get(0).getProduct_num());
	}

	@Test
	public void savingWithoutABrandIsRefused() throws Exception {
		AddCosmeticsActivity add = Robolectric.buildActivity(AddCosmeticsActivity.class).setup().get();
		tap(add.findViewById(R.id.add_save));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请输入品牌", toastText());
		assertEquals(null, shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void listedCosmeticIsDeleted() throws Exception {
		addByScan();
		CosmeticsManagerActivity manager = openManager();
		clickOnListed(manager, R.id.manager_child_delete);
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除净颜修护遮瑕膏吗？", ((TextView) confirm.findViewById(R.id.dialog_tips)).getText().toString());
		confirm.findViewById(R.id.delete_sure).performClick();
		assertTrue(CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid()).isEmpty());
		ExpandableListView list = manager.findViewById(R.id.explistview);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	/** The analysis screen's and the bill tab's pies label each slice by its category: the hand cream (身体), a balm typed by hand (其他). */
	@Test
	public void billPieLabelsEachSliceByItsCategory() throws Exception {
		login();
		syncCatalogue();
		scanAndSave(HAND_CREAM, "密语护手霜", false);
		typeByHandAndSave();
		CosmeticAnalyzeActivity analysis = Robolectric.buildActivity(CosmeticAnalyzeActivity.class).setup().get();
		com.github.mikephil.charting.charts.PieChart pie = analysis.findViewById(R.id.chart_pie);
		waitFor(() -> pie.getData() != null);
		assertEquals(java.util.Arrays.asList("身体类型", "其他类型"), pie.getData().getXVals());
		touchSecondSlice(pie);
		assertTrue(((TextView) analysis.findViewById(R.id.percent_money)).getText().toString().startsWith("其他类型￥120.0"));

		CosmeticsLibraryActivity library = Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get();
		((android.support.v4.view.ViewPager) library.findViewById(R.id.down)).setCurrentItem(1);
		com.github.mikephil.charting.charts.PieChart billPie = library.findViewById(R.id.chart_pie);
		waitFor(() -> billPie.getData() != null);
		assertEquals(java.util.Arrays.asList("身体类型", "其他类型"), billPie.getData().getXVals());
	}

	/** A finger on the ring of the pie (its window laid out at 480 x 800), just above its start at 3 o'clock: the last of two slices. */
	private static void touchSecondSlice(View pie) {
		layOut(pie.getRootView(), 800);
		int[] at = new int[2];
		pie.getLocationInWindow(at);
		touch(pie.getRootView(), at[0] + pie.getWidth() / 2f + pie.getHeight() / 3f, at[1] + pie.getHeight() / 2f - 2);
	}

	@Test
	public void cosmeticTypedByHandIsListed() throws Exception {
		login();
		typeByHandAndSave();
		LocalCosmeticsInfo saved = CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid()).get(0);
		assertEquals("Maison Rose", saved.getBrand_name());
		assertEquals("Rose Lip Balm", saved.getProduct_name());

		TextView summary = openManager().findViewById(R.id.manage_title);
		waitFor(() -> summary.getText().toString().contains("共1件"));
		assertTrue(summary.getText().toString(), summary.getText().toString().contains("总价值120"));
	}

	/** On the add screen, switched to typing: brand Maison Rose, Rose Lip Balm at 120, saved. */
	private void typeByHandAndSave() throws Exception {
		typeByHandAndSave("Rose Lip Balm", "120");
	}

	/** As above with the given product and price ("" leaves the price blank); answers the add screen, still open. */
	private AddCosmeticsActivity typeByHandAndSave(String product, String price) throws Exception {
		AddCosmeticsActivity add = Robolectric.buildActivity(AddCosmeticsActivity.class).setup().get();
		tap(add.findViewById(R.id.add_switch_input));
		((AutoCompleteTextView) add.findViewById(R.id.add_input_brand)).setText("Maison Rose");
		((AutoCompleteTextView) add.findViewById(R.id.add_input_name)).setText(product);
		((AutoCompleteTextView) add.findViewById(R.id.add_money_name)).setText(price);
		tap(add.findViewById(R.id.add_save));
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals(AddSucessActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		return add;
	}

	/** Save tapped again before the success page covers the add screen: one more row, under an id of its own. */
	@Test
	public void savingTwiceOnOneScreenStoresTwoDistinctRows() throws Exception {
		login();
		AddCosmeticsActivity add = typeByHandAndSave("Rose Lip Balm", "120");
		Thread.sleep(100); // the second tap comes a moment after the first
		tap(add.findViewById(R.id.add_save));
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertEquals(AddSucessActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		List<LocalCosmeticsInfo> saved = CosmeticsDbManager.getInstance().getCosmeticsInfos(CosmeticsDbManager.currentUid());
		assertEquals(2, saved.size());
		assertTrue(saved.get(0).getCosmetic_id(), !saved.get(0).getCosmetic_id().equals(saved.get(1).getCosmetic_id()));
	}

	/** A balm typed by hand without a price (allowed) beside one at 120: the analysis screen shows the 120. */
	@Test
	public void analysisShowsItsTotalsBesideACosmeticWithoutAPrice() throws Exception {
		login();
		typeByHandAndSave();
		typeByHandAndSave("Rose Hand Cream", "");
		CosmeticAnalyzeActivity analysis = Robolectric.buildActivity(CosmeticAnalyzeActivity.class).setup().get();
		TextView percent = analysis.findViewById(R.id.percent_money);
		waitFor(() -> percent.getText().toString().contains("￥"));
		assertEquals("其他类型￥120.0  占100.0%", percent.getText().toString());
	}

	/** In the library, one of two cosmetics deleted from its row: the title counts only the other. */
	@Test
	public void libraryTitleCountsWhatIsLeftAfterADelete() throws Exception {
		login();
		typeByHandAndSave();
		typeByHandAndSave("Rose Hand Cream", "80");
		CosmeticsLibraryActivity library = Robolectric.buildActivity(CosmeticsLibraryActivity.class).setup().get();
		TextView title = library.findViewById(R.id.manage_title);
		waitFor(() -> title.getText().toString().contains("共2件产品") && shows(library, "Rose Hand Cream"));
		ExpandableListView list = library.findViewById(R.id.explistview);
		list.setSelection(list.getCount() - 1); // scrolled down to the last row, the hand cream
		layOut(list.getRootView(), 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (label(list.getChildAt(i), "Rose Hand Cream") != null) {
				tap(list.getChildAt(i).findViewById(R.id.manager_child_delete));
			}
		}
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure));
		waitFor(() -> title.getText().toString().contains("共1件产品"));
		assertTrue(title.getText().toString(), title.getText().toString().contains("共1件产品") && title.getText().toString().contains("总价值120"));
	}

	/** Typing hides the scanner and shows the form; the barcode switch brings the scanner back in its place. */
	@Test
	public void barcodeSwitchBringsTheScannerBack() throws Exception {
		AddCosmeticsActivity add = Robolectric.buildActivity(AddCosmeticsActivity.class).setup().get();
		tap(add.findViewById(R.id.add_switch_input));
		assertEquals(View.GONE, add.findViewById(R.id.add_scan).getVisibility());
		assertTrue(add.findViewById(R.id.add_input_brand).isShown());
		tap(add.findViewById(R.id.add_switch_bar));
		assertEquals(View.GONE, add.findViewById(R.id.input_view).getVisibility());
		assertTrue(add.findViewById(R.id.viewfinder_view).isShown());
	}

	/** A makeup photo of Lily's course 1 graded by Lily on the grade screen: the stand-in stores the grade. */
	@Test
	public void gradeIsPostedForTheMakeupPhoto() throws Exception {
		login();
		String makeupId = call("makeup/add", com.jalsaria.cosmetics.UIApplication.mSharePreference.get("sso"), "course_id", "1",
				"makeup_pic", "[\"a.jpg\"]").getJSONObject("data").getString("makeup_id");
		login("13900000001", PASSWORD_MD5);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.jalsaria.cosmetics.CosmeticGradeActivity.class)
				.putExtra("makeup_id", makeupId);
		final com.jalsaria.cosmetics.CosmeticGradeActivity grade = Robolectric.buildActivity(
				com.jalsaria.cosmetics.CosmeticGradeActivity.class, intent).setup().get();
		grade.findViewById(R.id.start_4).performClick();
		grade.findViewById(R.id.send_button).performClick();
		waitFor(() -> grade.isFinishing());
		assertTrue(grade.isFinishing());
		assertEquals("4", call("makeup/detail", null, "makeup_id", makeupId).getJSONObject("data").getString("grade"));
	}
}
