/*
 * Robolectric tests of the account screens against the backend server: phone login, registration
 * and password recovery by code, password change, phone binding, profile editing in the current
 * and older screens, third-party sign-in and binding, and avatar upload. Screens are built with an
 * empty or prepared intent, filled through type and tap, and their results are checked through
 * toasts, isFinishing and the user info cached by the app. Verification codes are read from the
 * server with BackendServer.lastCode after the screen has asked for one. Server effects are
 * checked by logging in again through user/login or by reading my/getinfo with the session token.
 * Several assertions rely on seeded data, such as the default user's nickname, avatar and skin
 * symptom 1.
 */
package com.jalsaria.cosmetics.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.FindPasswordSetPw;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.PerfectInformationActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.dialog.TimeSelectDialog;
import com.jalsaria.cosmetics.entity.AddressEntity;
import com.jalsaria.cosmetics.user.base.ChangePasswordActivity;
import com.jalsaria.cosmetics.user.base.FindPasswordActivity;
import com.jalsaria.cosmetics.user.base.FindPasswordSetNewPwActivity;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;
import com.jalsaria.cosmetics.user.base.RegisterActivity;
import com.jalsaria.cosmetics.user.base.BindCountActivity;
import com.jalsaria.cosmetics.user.base.BindPhoneActivity;
import com.jalsaria.cosmetics.user.base.UserPerfectChangeNameActivity;
import com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity;
import com.jalsaria.cosmetics.user.base.UserPerfectSkinActivity;
import com.jalsaria.cosmetics.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Tables;

/** Account screens: log in, register, find/change password, bind phone, complete the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

	/**
	 * An unregistered number for the register and bind tests; after a refused registration,
	 * logging in with it still gives errno 1.
	 */
	private static final String NEW_MOBILE = "13700000001";

	private static <T extends Activity> T start(Class<T> cls) {
		// Giving each screen an empty Intent means getIntent never returns null during setup.
		return Robolectric.buildActivity(cls, new Intent()).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void waitToast() throws Exception {
		// Waits only for some toast to appear; callers then compare its text.
		waitFor(() -> toast() != null);
	}

	/** Taps "get code" and waits for the screen's answer; returns the code the stand-in logged. */
	private String sendCode(Activity a, String mobile) throws Exception {
		// The register, find-password and bind screens share the find_input_name field for the
		// number.
		type(a, R.id.find_input_name, mobile);
		// Resetting first means the toast awaited is this click's answer; resetting again
		// afterwards keeps code_send out of the caller's later toast checks.
		ShadowToast.reset();
		a.findViewById(R.id.find_getyanzheng).performClick();
		waitFor(() -> toast() != null);
		assertEquals(a.getString(R.string.code_send), toast());
		ShadowToast.reset();
		// Returns the code the server recorded last for this number, so it must be read after the
		// request has been answered.
		return BackendServer.lastCode(mobile);
	}

	private int loginCode(String mobile, String password) throws Exception {
		// The password is hashed with MD5Util as the app does. These tests read errno 0 as a
		// successful login, and expect 1 for a number that was never registered.
		return call("user/login", null, "mobile", mobile, "password", MD5Util.getMD5Str(password)).getInt("errno");
	}

	private Activity loginScreen(String mobile, String password) throws Exception {
		LoginAndRegisterActivity a = start(LoginAndRegisterActivity.class);
		type(a, R.id.login_input_name, mobile);
		type(a, R.id.login_input_password, password);
		// Returns right after the tap; each caller decides what to wait for.
		tap(a.findViewById(R.id.login_sure));
		return a;
	}

	@Test
	public void loginRemembersTheUserAndCloses() throws Exception {
		Activity a = loginScreen(USER, "123456");
		// Finishing the screen is the sign that the login succeeded.
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.login_suc), toast());
		assertEquals("Test User", UIApplication.getInstance().getUserInfo().getNickname());
		assertTrue(UIApplication.mSharePreference.get("sso").length() > 0);
	}

	@Test
	public void loginWithEmptyPhoneAsksForIt() throws Exception {
		loginScreen("", "123456");
		// An empty phone is refused before any request is made, so the toast is read without
		// waiting.
		assertEquals("Please enter a valid phone number", toast());
	}

	@Test
	public void loginWithWrongPasswordShowsTheServersMessage() throws Exception {
		Activity a = loginScreen(USER, "654321");
		waitToast();
		assertEquals("wrong password", toast());
		// A failed login leaves no cached user and keeps the screen open.
		assertNull(UIApplication.getInstance().getUserInfo());
		assertTrue(!a.isFinishing());
	}

	@Test
	public void loginDialogOpensPhoneLogin() throws Exception {
		LoginActivity a = start(LoginActivity.class);
		// The phone row starts the phone login screen and finishes the login dialog.
		a.findViewById(R.id.tel_textview).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	/** The login screen and the reset password screen it opens name their fields and buttons in words, not view ids. */
	@Test
	public void loginAndResetPasswordShowTheirWords() throws Exception {
		LoginAndRegisterActivity a = start(LoginAndRegisterActivity.class);
		assertEquals("Phone number", ((EditText) a.findViewById(R.id.login_input_name)).getHint().toString());
		assertEquals("Password", ((EditText) a.findViewById(R.id.login_input_password)).getHint().toString());
		assertEquals("Log in", ((TextView) a.findViewById(R.id.login_sure)).getText().toString());
		assertEquals("Forgot password?", ((TextView) a.findViewById(R.id.login_find_password)).getText().toString());
		tap(a.findViewById(R.id.login_find_password));
		// The find-password screen is built from the intent that the tap started.
		FindPasswordActivity b = Robolectric.buildActivity(FindPasswordActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(shows(b, "Get code"));
		assertTrue(shows(b, "Next"));
		// The literal "Title" must not appear on the reset screen.
		assertTrue(!shows(b, "Title"));
	}

	/** In Taiwan the dialog offers the phone login as a row, which opens the phone login when its label is tapped. */
	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanLoginDialogOpensPhoneLoginFromItsRow() throws Exception {
		// Under the zh-rTW resources there is no WeChat label, and the phone login is reached by
		// tapping the row's label text.
		LoginActivity a = start(LoginActivity.class);
		assertNull(label(a, "WeChat"));
		tap(label(a, "Log in with phone number"));
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerWithTheSentCode() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		String code = sendCode(a, NEW_MOBILE);
		type(a, R.id.find_input_yanzheng, code);
		type(a, R.id.find_input_pwd, "abcdef");
		a.findViewById(R.id.find_sure).performClick();
		waitFor(() -> a.isFinishing());
		// The success toast is compared with a literal string, not a string resource.
		assertEquals("注册成功", toast());
		assertEquals(0, loginCode(NEW_MOBILE, "abcdef"));
	}

	@Test
	public void registerWithWrongCodeIsRefused() throws Exception {
		RegisterActivity a = start(RegisterActivity.class);
		String code = sendCode(a, NEW_MOBILE);
		// Changes only the first character: a code "0482" becomes "1482", and any other first
		// character is replaced by "0", so "4821" becomes "0821". The typed code therefore always
		// differs from the sent one.
		type(a, R.id.find_input_yanzheng, (code.startsWith("0") ? "1" : "0") + code.substring(1));
		type(a, R.id.find_input_pwd, "abcdef");
		a.findViewById(R.id.find_sure).performClick();
		waitToast();
		assertEquals("invalid verification code", toast());
		assertTrue(!a.isFinishing());
		// errno 1 shows that no account was created for the number.
		assertEquals(1, loginCode(NEW_MOBILE, "abcdef"));
	}

	@Test
	public void findPasswordSetsANewOne() throws Exception {
		FindPasswordActivity a = start(FindPasswordActivity.class);
		String code = sendCode(a, USER);
		type(a, R.id.find_input_yanzheng, code);
		// A correct code finishes this screen and passes control to the new-password screen.
		a.findViewById(R.id.find_sure).performClick();
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindPasswordSetNewPwActivity.class.getName(), next.getComponent().getClassName());

		// Built from the started intent, so it receives the extras the first screen put there.
		FindPasswordSetNewPwActivity b = Robolectric.buildActivity(FindPasswordSetNewPwActivity.class, next).setup().get();
		type(b, R.id.find_set_pw_one, "654321");
		type(b, R.id.find_set_pw_two, "654321");
		b.findViewById(R.id.find_setpw_sure).performClick();
		waitFor(() -> b.isFinishing());
		assertEquals(b.getString(R.string.handle_success), toast());
		assertEquals(0, loginCode(USER, "654321"));
	}

	@Test
	public void newPasswordsThatDifferAreRefused() throws Exception {
		// The second screen is given its extras directly; the mismatch is refused before any
		// request, so the toast is read at once.
		Intent intent = new Intent().putExtra("phone", USER).putExtra("code", "0000");
		FindPasswordSetNewPwActivity b = Robolectric.buildActivity(FindPasswordSetNewPwActivity.class, intent).setup().get();
		type(b, R.id.find_set_pw_one, "654321");
		type(b, R.id.find_set_pw_two, "654322");
		tap(b.findViewById(R.id.find_setpw_sure));
		assertEquals("The two passwords do not match", toast());
	}

	/** The older FindPasswordActivity (left out of the build) checks the code, then opens this screen with the phone. */
	private FindPasswordSetPw olderSetPassword(String password) {
		Intent intent = new Intent().putExtra("phone", USER);
		// Only the phone is passed; the code has to be verified on the server beforehand.
		FindPasswordSetPw b = Robolectric.buildActivity(FindPasswordSetPw.class, intent).setup().get();
		type(b, R.id.find_set_pw_one, password);
		type(b, R.id.find_set_pw_two, password);
		b.findViewById(R.id.find_setpw_sure).performClick();
		return b;
	}

	@Test
	public void olderFindPasswordSetsANewOneAndLogsIn() throws Exception {
		call("user/findpasswordsendcode", null, "mobile", USER);
		// Requesting and verifying the code through the API prepares the server for the reset that
		// this screen performs with the phone alone.
		call("user/findpasswordverifycode", null, "mobile", USER, "code", BackendServer.lastCode(USER));
		FindPasswordSetPw b = olderSetPassword("654321");
		waitToast();
		assertEquals(b.getString(R.string.changed_success), toast());
		assertTrue(b.isFinishing());
		// After a successful reset the older screen also logs the user in, so a nickname and a
		// session token are stored.
		assertEquals("Test User", UIApplication.getInstance().getUserInfo().getNickname());
		assertTrue(UIApplication.mSharePreference.get("sso").length() > 0);
		assertEquals(0, loginCode(USER, "654321"));
	}

	@Test
	public void olderFindPasswordRefusesAShortPassword() throws Exception {
		// Five characters are refused locally with pwd_no_six, and the screen stays open.
		FindPasswordSetPw b = olderSetPassword("12345");
		assertEquals(b.getString(R.string.pwd_no_six), toast());
		assertTrue(!b.isFinishing());
	}

	private ChangePasswordActivity changePassword(String old, String now) throws Exception {
		// The default user's current password is "123456".
		login();
		ChangePasswordActivity a = start(ChangePasswordActivity.class);
		type(a, R.id.old_password, old);
		type(a, R.id.new_pw_one, now);
		type(a, R.id.new_pw_two, now);
		a.findViewById(R.id.find_setpw_sure).performClick();
		return a;
	}

	@Test
	public void changePassword() throws Exception {
		ChangePasswordActivity a = changePassword("123456", "777777");
		// For a logged-in user the old-password row is shown and the code row is hidden.
		assertTrue(a.findViewById(R.id.old_password).isShown() && !a.findViewById(R.id.code_title).isShown());
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.changed_success), toast());
		assertEquals(0, loginCode(USER, "777777"));
	}

	@Test
	public void changePasswordWithWrongOldOneIsRefused() throws Exception {
		ChangePasswordActivity a = changePassword("111111", "777777");
		waitToast();
		assertEquals("the old password is wrong", toast());
		// After the refusal, the old password still logs in.
		assertEquals(0, loginCode(USER, "123456"));
	}

	@Test
	public void bindPhone() throws Exception {
		login();
		BindPhoneActivity a = start(BindPhoneActivity.class);
		String code = sendCode(a, NEW_MOBILE);
		type(a, R.id.find_input_yanzheng, code);
		type(a, R.id.find_input_password, "abcdef");
		a.findViewById(R.id.find_sure).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.bind_count_suc), toast());
		// The bound number replaces the mobile in the cached user info, and it can log in with the
		// password typed here.
		assertEquals(NEW_MOBILE, UIApplication.getInstance().getUserInfo().getMobile());
		assertEquals(0, loginCode(NEW_MOBILE, "abcdef"));
	}

	@Test
	public void bindPhoneWithEmptyPhoneAsksForIt() throws Exception {
		login();
		BindPhoneActivity a = start(BindPhoneActivity.class);
		a.findViewById(R.id.find_sure).performClick();
		// Submitting with no number shows the change_pohne prompt.
		assertEquals(a.getString(R.string.change_pohne), toast());
	}

	@Test
	public void completeProfileWithANewName() throws Exception {
		// The token is kept so that the server can be read after the screens have finished.
		String sso = login().getSso();
		UserPerfectInfoActivity info = start(UserPerfectInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.userinfo_name);
		waitFor(() -> "Test User".equals(name.getText().toString()));
		assertEquals("Test User", name.getText().toString());
		tap(name);
		// Tapping the name starts the change screen; its intent carries the current name, which
		// the screen shows in its field.
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(UserPerfectChangeNameActivity.class.getName(), next.getComponent().getClassName());

		UserPerfectChangeNameActivity change = Robolectric.buildActivity(UserPerfectChangeNameActivity.class, next).setup().get();
		assertEquals("Test User", ((EditText) change.findViewById(R.id.perfect_name_edit)).getText().toString());
		type(change, R.id.perfect_name_edit, "Rose");
		// clickMenuItem returns true when the menu item was handled. The change screen finishes,
		// and the name on the profile screen updates asynchronously.
		assertTrue(shadowOf(change).clickMenuItem(R.id.right_action));
		assertTrue(change.isFinishing());
		waitFor(() -> "Rose".equals(name.getText().toString()));
		assertEquals("Rose", name.getText().toString());

		// Nothing is saved until the profile screen's own right action is clicked, which posts the
		// profile and finishes the screen.
		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		JSONObject saved = call("my/getinfo", sso).getJSONObject("data");
		assertEquals("Rose", saved.getString("nickname"));
	}

	@Test
	public void aSingleSkinSymptomShowsItsName() throws Exception {
		login();
		UserPerfectInfoActivity info = start(UserPerfectInfoActivity.class);
		TextView symptoms = (TextView) info.findViewById(R.id.user_skin);
		waitFor(() -> symptoms.getText().length() > 0);
		// Symptom 1 of the seed displays as the single name "Dryness".
		assertEquals("Dryness", symptoms.getText().toString()); // the seed's symptom 1
	}

	/** The profile screen once it shows the logged-in user's name. */
	private UserPerfectInfoActivity profile() throws Exception {
		UserPerfectInfoActivity info = start(UserPerfectInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.userinfo_name);
		waitFor(() -> "Test User".equals(name.getText().toString()));
		return info;
	}

	@Test
	public void savingWithoutANewPhotoKeepsTheAvatar() throws Exception {
		String sso = login().getSso();
		UserPerfectInfoActivity info = profile();
		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		// The avatar stays the seeded URL when no new photo was taken.
		assertEquals("http://img.imagehost.example/avatar/10.jpg", call("my/getinfo", sso).getJSONObject("data").getString("avatar"));
	}

	@Test
	public void olderProfileOpensForANewAccount() throws Exception {
		// Requests a code, verifies it and registers through the API, so the screen opens for a
		// fresh account.
		call("user/findregistercode", null, "mobile", NEW_MOBILE);
		call("user/registerverifycode", null, "mobile", NEW_MOBILE, "code", BackendServer.lastCode(NEW_MOBILE));
		call("user/register", null, "mobile", NEW_MOBILE, "password", PASSWORD_MD5);
		login(NEW_MOBILE, PASSWORD_MD5);
		PerfectInformationActivity a = start(PerfectInformationActivity.class); // as the drawer's header opens it
		// A fresh account shows the nickname "user0001" in the name field.
		assertEquals("user0001", ((EditText) a.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void olderDrawerHeaderOpensProfileCompletionWhichIsSaved() throws Exception {
		String sso = login().getSso();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// The first row of the "menu" fragment's list is the drawer header; the row view is built
		// directly through its adapter.
		ListView menu = (ListView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.listview);
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.header_image).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PerfectInformationActivity.class.getName(), next.getComponent().getClassName());

		PerfectInformationActivity a = Robolectric.buildActivity(PerfectInformationActivity.class, next).setup().get();
		assertEquals("Test User", ((EditText) a.findViewById(R.id.user_name)).getText().toString());
		type(a, R.id.user_name, "Rose");
		type(a, R.id.user_qq, "12345678");
		// user_boy saves sex "1", fuzhi_one saves the choice_1 type, and the skin3 label adds
		// symptom 3 to the seeded 1, which gives "1,3".
		tap(a.findViewById(R.id.user_boy));
		tap(a.findViewById(R.id.fuzhi_one));
		tap(label(a, a.getString(R.string.skin3)));
		tap(a.findViewById(R.id.add_save));
		waitFor(() -> a.isFinishing());
		JSONObject saved = call("my/getinfo", sso).getJSONObject("data");
		assertEquals("Rose", saved.getString("nickname"));
		assertEquals("12345678", saved.getString("qq"));
		assertEquals("1", saved.getString("sex"));
		assertEquals(a.getString(R.string.choice_1), saved.getString("skin_type"));
		assertEquals("1,3", saved.getString("skin_symptom")); // the seed's 1 and the tapped third
		// startsWith accepts a birthday that carries a time after the date.
		assertTrue(saved.getString("birthday").startsWith("1995-06-01"));
	}

	/** A user without a skin type (the seed's Amy) saves the older profile without picking one. */
	@Test
	public void olderProfileIsSavedWithoutASkinType() throws Exception {
		// This seeded account has no skin type, and the save still succeeds.
		String sso = login("13800138001", PASSWORD_MD5).getSso();
		PerfectInformationActivity a = start(PerfectInformationActivity.class); // as the drawer's header opens it
		type(a, R.id.user_name, "Rose");
		tap(a.findViewById(R.id.add_save));
		waitFor(() -> a.isFinishing());
		assertEquals("Rose", call("my/getinfo", sso).getJSONObject("data").getString("nickname"));
	}

	/** The older profile's birthday, city and avatar rows open their pickers when their texts or picture are tapped. */
	@Test
	public void olderProfileRowsOpenTheirPickers() throws Exception {
		login();
		PerfectInformationActivity a = Robolectric.buildActivity(PerfectInformationActivity.class, new Intent()).setup().get();
		tap(a.findViewById(R.id.user_brithday));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimeSelectDialog && ShadowDialog.getLatestDialog().isShowing());
		// The date dialog is dismissed so that getLatestDialog returns the region dialog next.
		ShadowDialog.getLatestDialog().dismiss();

		tap(a.findViewById(R.id.user_city));
		Dialog regions = ShadowDialog.getLatestDialog();
		ListView list = (ListView) regions.findViewById(R.id.dialog_list_locationList);
		String province = ((AddressEntity) list.getAdapter().getItem(0)).getName();
		// The decor view is laid out before label() looks for the province text in it.
		layOut(regions.getWindow().getDecorView());
		tap(label(regions.getWindow().getDecorView(), province));
		// After a province is picked, the same list shows that province's cities and the title
		// changes to userinfo_city.
		assertEquals(a.getString(R.string.userinfo_city), ((TextView) regions.findViewById(R.id.dialog_tv_title)).getText().toString());
		String city = ((AddressEntity) list.getAdapter().getItem(0)).getName();
		layOut(regions.getWindow().getDecorView());
		tap(label(regions.getWindow().getDecorView(), city));
		assertTrue(!regions.isShowing());
		// Picking a city closes the dialog, and the field shows the province name followed
		// directly by the city name.
		assertEquals(province + city, ((TextView) a.findViewById(R.id.user_city)).getText().toString());

		tap(a.findViewById(R.id.user_head_image));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void emptyNameIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("perfect_name", "Test User");
		UserPerfectChangeNameActivity change = Robolectric.buildActivity(UserPerfectChangeNameActivity.class, intent).setup().get();
		// A lone space counts as an empty nickname.
		type(change, R.id.perfect_name_edit, " ");
		shadowOf(change).clickMenuItem(R.id.right_action);
		assertEquals("Please enter a nickname", toast());
		assertTrue(!change.isFinishing());
	}

	@Test
	public void thirdPartyLoginIsCancelled() throws Exception {
		// logged out, whatever an earlier test left in the shared preferences
		UIApplication.mSharePreference.put("sso", "");
		// Clearing the token and the cached user makes the test start logged out, since both live
		// in static state shared across tests.
		UIApplication.getInstance().setUseInfo(null);
		LoginActivity a = start(LoginActivity.class);
		ShadowToast.reset();
		tap(label(a, "QQ"));
		// The sign-in shows a dialog first, which closes again without a toast, a user or a token.
		assertNotNull(ShadowDialog.getLatestDialog()); // the login's progress, closed again when the stand-in cancels
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertNull(toast());
		assertNull(UIApplication.getInstance().getUserInfo());
		assertEquals("", UIApplication.mSharePreference.get("sso"));
		assertTrue(!a.isFinishing());
	}

	/** The phone login's WeChat, QQ and Weibo icons each start their sign-in: WeChat asks for its app, the others cancel. */
	@Test
	public void phoneLoginIconsStartTheThirdPartySignIns() throws Exception {
		LoginAndRegisterActivity a = start(LoginAndRegisterActivity.class);
		tap(a.findViewById(R.id.wechat_img));
		// The first icon answers with a toast and no dialog, so it is checked outside the loop.
		assertEquals("未检测到微信APP，请确定你安装了微信", toast());
		for (int id : new int[] {R.id.qq_img, R.id.weibo_img}) {
			// Dialogs are reset on each pass so that getLatestDialog belongs to the icon just
			// tapped.
			ShadowDialog.reset();
			tap(a.findViewById(id));
			assertNotNull(ShadowDialog.getLatestDialog()); // the sign-in's progress, closed again when the stand-in cancels
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void skinTypeAndSymptomsAreSaved() throws Exception {
		String sso = login().getSso();
		UserPerfectInfoActivity info = profile();
		tap(info.findViewById(R.id.userinfo_huzhi));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second option, which matches the choice_2 string.
		shadowOf(picker).clickOnItem(1);
		String type = info.getString(R.string.choice_2);
		assertEquals(type, ((TextView) info.findViewById(R.id.userinfo_huzhi)).getText().toString());

		tap(info.findViewById(R.id.user_skin));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(UserPerfectSkinActivity.class.getName(), next.getComponent().getClassName());
		UserPerfectSkinActivity skin = Robolectric.buildActivity(UserPerfectSkinActivity.class, next).setup().get();
		GridView grid = (GridView) skin.findViewById(R.id.skin_grid);
		// Grid position 2 is the third symptom; clicking its text adds symptom 3 while the seeded
		// 1 stays picked.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.perfect_text).performClick();
		assertTrue(shadowOf(skin).clickMenuItem(R.id.right_action));
		assertTrue(skin.isFinishing());

		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		JSONObject saved = call("my/getinfo", sso).getJSONObject("data");
		assertEquals(type, saved.getString("skin_type"));
		assertEquals("1,3", saved.getString("skin_symptom")); // the seed's symptom 1 stays picked
	}

	@Test
	public void boundAccountsAreShownAndAThirdPartyBindIsCancelled() throws Exception {
		String sso = login().getSso();
		// A bind of type "sina" is made through the API, so the screen shows weibo as bound and qq
		// as not bound.
		call("appopenuser/bind", sso, "type", "sina", "unionid", "wb-1", "userinfo", "{\"nickname\":\"Rose\"}");
		BindCountActivity a = start(BindCountActivity.class);
		TextView weibo = (TextView) a.findViewById(R.id.weibo_bind);
		waitFor(() -> a.getString(R.string.bind_count_over).equals(weibo.getText().toString()));
		assertEquals(a.getString(R.string.bind_count_over), weibo.getText().toString());
		assertEquals(a.getString(R.string.bind_count_never), ((TextView) a.findViewById(R.id.qq_bind)).getText().toString());
		assertEquals(USER, ((TextView) a.findViewById(R.id.phone_number)).getText().toString());

		ShadowToast.reset();
		a.findViewById(R.id.qq_bind).performClick();
		// The main looper is idled 30 times with 10 ms sleeps, roughly 300 ms, because the
		// cancelled bind gives no condition to wait for.
		for (int i = 0; i < 30; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(toast());
		// Only the bind made through the API exists, so the cancelled attempt stored nothing.
		assertEquals(1, Tables.rows(server, "binds").size());
		assertEquals(a.getString(R.string.bind_count_never), ((TextView) a.findViewById(R.id.qq_bind)).getText().toString());
	}

	/** Writes a picture of this size where the intent's caller asked for it (as the crop app does). */
	private static void picture(Intent asked, int width, int height) throws Exception {
		// Writes a blank RGB JPEG of the given size to the path of the intent's EXTRA_OUTPUT URI.
		java.io.File out = new java.io.File(((android.net.Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
	}

	@Test
	public void avatarFromThePhotoPopupIsCroppedUploadedAndSaved() throws Exception {
		String sso = login().getSso();
		UserPerfectInfoActivity info = profile();
		tap(info.findViewById(R.id.user_head_image));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.camera_btn).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// The camera result is delivered with null data, and the screen then starts the crop
		// intent.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the crop's picture is written after its result: Robolectric can't decode a file into the preview
		// (ImageDecoder gives no decoder for a file descriptor), so the preview stays empty as for a missing file
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		picture(crop, 300, 300);

		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		String avatar = call("my/getinfo", sso).getJSONObject("data").getString("avatar");
		assertTrue(avatar, avatar.contains("/files/"));
		// The avatar is downloaded from the server's URL joined to the path from "/files/" on; 300
		// by 300 matches the picture written for the crop.
		java.awt.image.BufferedImage stored = javax.imageio.ImageIO.read(new java.net.URL(server.url() + avatar.substring(avatar.indexOf("/files/"))));
		assertEquals(300, stored.getWidth());
		assertEquals(300, stored.getHeight());
	}
}
