/*
 * Shows the signed-in user's level, avatar and diamond progress toward the next level, plus a
 * four-row perk grid for one of six levels, and lets the user upgrade. onCreate binds the views
 * and starts loadLevelList. That call's result is kept in levelList, which refreshLevelView,
 * updateLevelBeans and the get*Text helpers all read, so none of them may run before a successful
 * load. Tapping one of the six level layouts rebuilds the grid for that level. submitUpgrade posts
 * the upgrade, adjusts the cached UserInfo locally and redraws through refreshLevelView.
 */
package com.jalsaria.cosmetics.user;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.LevelAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.PhoneValidator;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.LevelBean;
import com.jalsaria.cosmetics.entity.LevelEntity;
import com.jalsaria.cosmetics.entity.LevelListEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.image.util.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UserLevelActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	/**
	 * Backing list handed to levelAdapter. updateLevelBeans clears and refills it in place, so the
	 * adapter keeps working on the same list object.
	 */
	private List<LevelBean> levels = new ArrayList<LevelBean>();
	private ImageView avatar;
	private GridView levelGridView;
	private ImageView levelImage;
	private ImageView levelLeft;
	private ImageView levelRight;
	private ProgressBar progressView;

	private LinearLayout level1Layout;
	private LinearLayout level2Layout;
	private LinearLayout level3Layout;
	private LinearLayout level4Layout;
	private LinearLayout level5Layout;
	private LinearLayout level6Layout;
	/**
	 * The level layout currently marked selected. selectLevelLayout deselects it before selecting
	 * another, so at most one of the six is highlighted at a time.
	 */
	private LinearLayout selectedLayout;

	private LevelAdapter levelAdapter;
	/**
	 * Server response holding per-level entries LV1 to LV6. It stays null until loadLevelList
	 * succeeds.
	 */
	private LevelListEntity levelList;
	/**
	 * Cached user from UIApplication. It is re-read on each refreshLevelView and changed in place
	 * after a successful upgrade.
	 */
	private UserInfo userInfo;
	private View loadingLayout;
	private TextView updateText;
	private View blankView;
	private TextView blankText;
	private LoadingDialog loadingDialog;
	private Button updateLevelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_level);
		setTitleText(res.getString(R.string.userLevel));
		// Views must be bound first, and the adapter created before the load, because the load
		// callback ends in updateLevelBeans, which notifies levelAdapter.
		initViews();
		levelAdapter = new LevelAdapter(this, levels);
		levelGridView.setAdapter(levelAdapter);
		loadLevelList();
	}

	private void initViews() {
		loadingLayout = ViewFinder.find(this, R.id.loading_layout);
		blankView = ViewFinder.find(this, R.id.blank_view_main);
		blankText = (TextView) ViewFinder.find(this, R.id.blank_text);
		blankView.setVisibility(View.GONE);

		updateText = (TextView) ViewFinder.find(this, R.id.update_text);
		avatar = (ImageView) ViewFinder.find(this, R.id.user_head);
		levelImage = (ImageView) ViewFinder.find(this, R.id.level);
		levelLeft = (ImageView) ViewFinder.find(this, R.id.level_left);
		levelRight = (ImageView) ViewFinder.find(this, R.id.level_right);
		progressView = (ProgressBar) ViewFinder.find(this, R.id.progress_view);
		levelGridView = (GridView) ViewFinder.find(this, R.id.level_gridview);
		level1Layout = (LinearLayout) ViewFinder.find(this, R.id.level_1_layout);
		level2Layout = (LinearLayout) ViewFinder.find(this, R.id.level_2_layout);
		level3Layout = (LinearLayout) ViewFinder.find(this, R.id.level_3_layout);
		level4Layout = (LinearLayout) ViewFinder.find(this, R.id.level_4_layout);
		level5Layout = (LinearLayout) ViewFinder.find(this, R.id.level_5_layout);
		level6Layout = (LinearLayout) ViewFinder.find(this, R.id.level_6_layout);
		updateLevelButton = (Button) ViewFinder.find(this, R.id.update_level_btn);
		updateLevelButton.setOnClickListener(this);
		level1Layout.setOnClickListener(this);
		level2Layout.setOnClickListener(this);
		level3Layout.setOnClickListener(this);
		level4Layout.setOnClickListener(this);
		level5Layout.setOnClickListener(this);
		level6Layout.setOnClickListener(this);
		// Tapping the blank or error view retries: on touch-down it shows the loading layout again
		// and reloads. Returning false leaves the event unconsumed.
		blankView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					loadingLayout.setVisibility(View.VISIBLE);
					blankView.setVisibility(View.GONE);
					loadLevelList();
				}
				return false;
			}
		});
	}

	private void loadLevelList() {
		ApiService net = new ApiService();
		// On success the response is stored and the screen redrawn. On failure the loading layout
		// is hidden and the blank view shows a message derived from the error.
		Subscription sub = net.getLevelList().subscribe(new Action1<LevelListEntity>() {

			@Override
			public void call(LevelListEntity t) {
				levelList = t;
				loadingLayout.setVisibility(View.GONE);
				refreshLevelView();
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				loadingLayout.setVisibility(View.GONE);
				blankView.setVisibility(View.VISIBLE);
				blankText.setText(ErrorMessages.getMessage(t));
			}
		});
		registerSubscription(sub);
	}

	/**
	 * 加载之后刷新界面
	 */
	private void refreshLevelView() {
		// A null response is shown as a no-data blank view, and nothing else on the screen is
		// updated.
		if (levelList == null) {
			blankView.setVisibility(View.VISIBLE);
			blankText.setText(res.getString(R.string.no_data));
		} else {
			userInfo = UIApplication.getInstance().getUserInfo();
			// Grade "0" is treated as level 1, and level 1 is also used when no user is cached.
			int level = 1;
			if (userInfo != null) {
				level = Integer.parseInt(userInfo.getGrade().equals("0") ? "1" : userInfo.getGrade());
			}
			// Besides filling the grid, this highlights the matching level layout, through
			// getSignText.
			updateLevelBeans(level);
			if (userInfo != null) {
				ImageLoader2.display(this, userInfo.getAvatar(), "!appavatar", avatar);
				String level_ = userInfo.getGrade().equals("0") ? "1" : userInfo.getGrade();
				levelImage.setImageResource(PhoneValidator.getDrawableId(level_, "icon_white_level_"));
				levelLeft.setImageResource(PhoneValidator.getDrawableId(level_, "icon_white_level_"));
				// The right-hand icon and the progress target belong to the next level, capped at
				// 6. Grade "3" gives left icon 3, right icon 4 and a progress maximum of LV4's
				// upgrade_diamond. At grade "6" both icons show 6 and LV6's value is used.
				String levelStr = level_.equals("6") ? "6" : String.valueOf(Integer.parseInt(level_) + 1);
				levelRight.setImageResource(PhoneValidator.getDrawableId(levelStr, "icon_white_level_"));
				LevelEntity le = getLevelEntity(Integer.parseInt(levelStr));
				progressView.setMax(Integer.parseInt(le.getUpgrade_diamond()));
				progressView.setProgress(Integer.parseInt(userInfo.getDiamond()));
				// Diamonds still missing, clamped at zero. With a maximum of 500 and 320 diamonds
				// the text reports 180; with 650 diamonds it reports 0.
				int haicha = progressView.getMax() - Integer.parseInt(userInfo.getDiamond());
				if (haicha < 0) {
					haicha = 0;
				}
				updateText.setText(res.getString(R.string.level_haicha) + haicha + res.getString(R.string.level_dimond_need));
				// The upgrade button only gets a click listener once nothing is missing. Otherwise
				// it is put in the selected state and its listener is removed, and a later refresh
				// can restore it.
				if (haicha == 0) {
					updateLevelButton.setSelected(false);
					updateLevelButton.setOnClickListener(this);
				} else {
					updateLevelButton.setSelected(true);
					updateLevelButton.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Maps a level number from 1 to 6 onto the matching entry of levelList. Any other number
	 * returns null.
	 */
	private LevelEntity getLevelEntity(int level_) {
		LevelEntity le = null;
		switch (level_) {
		case 1:
			le = levelList.getLV1();
			break;
		case 2:
			le = levelList.getLV2();
			break;
		case 3:
			le = levelList.getLV3();
			break;
		case 4:
			le = levelList.getLV4();
			break;
		case 5:
			le = levelList.getLV5();
			break;
		case 6:
			le = levelList.getLV6();
			break;
		default:
			break;
		}
		return le;
	}

	/**
	 * 刷新当前等级的信息
	 * 
	 * @param level
	 */
	private void updateLevelBeans(int level) {
		// Rebuilds the four grid rows for the given level. Each row gets an icon, a title string
		// and a bottom text taken from that level's entry in levelList, and the adapter is then
		// notified.
		levels.clear();
		LevelBean bean1 = new LevelBean();
		bean1.setIcon(R.drawable.icon_mine_djqd);
		bean1.setTitle(res.getString(R.string.level_qiandao));
		bean1.setBottom(getSignText(level));
		levels.add(bean1);

		LevelBean bean2 = new LevelBean();
		bean2.setIcon(R.drawable.icon_mine_djhb);
		bean2.setTitle(res.getString(R.string.level_duihuan));
		bean2.setBottom(getWalletText(level));
		levels.add(bean2);

		LevelBean bean3 = new LevelBean();
		bean3.setIcon(R.drawable.icon_mine_djbj);
		bean3.setTitle(res.getString(R.string.level_beijing));
		bean3.setBottom(getBgText(level));
		levels.add(bean3);

		LevelBean bean4 = new LevelBean();
		bean4.setIcon(R.drawable.icon_mine_djxc);
		bean4.setTitle(res.getString(R.string.level_photo));
		bean4.setBottom(getImgCountText(level));
		levels.add(bean4);

		levelAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts from LV1's value, so an unknown level still yields text. Only levels 1 to 6 also move
	 * the highlight, through selectLevelLayout.
	 */
	private String getSignText(int level) {
		String diamond = levelList.getLV1().getSign_diamond();
		switch (level) {
		case 1:
			selectLevelLayout(level1Layout);
			diamond = levelList.getLV1().getSign_diamond();
			break;
		case 2:
			selectLevelLayout(level2Layout);
			diamond = levelList.getLV2().getSign_diamond();
			break;
		case 3:
			selectLevelLayout(level3Layout);
			diamond = levelList.getLV3().getSign_diamond();
			break;
		case 4:
			selectLevelLayout(level4Layout);
			diamond = levelList.getLV4().getSign_diamond();
			break;
		case 5:
			selectLevelLayout(level5Layout);
			diamond = levelList.getLV5().getSign_diamond();
			break;
		case 6:
			selectLevelLayout(level6Layout);
			diamond = levelList.getLV6().getSign_diamond();
			break;

		default:
			break;
		}
		// The sign_diamond value is wrapped between two string resources.
		return res.getString(R.string.level_jiangli) + diamond + res.getString(R.string.level_zuanshi);
	}

	/**
	 * Uses the same LV1 fallback as getSignText but leaves the highlight alone. The wallet_max
	 * value is wrapped between two string resources.
	 */
	private String getWalletText(int level) {
		String wallet = levelList.getLV1().getWallet_max();
		switch (level) {
		case 1:
			wallet = levelList.getLV1().getWallet_max();
			break;
		case 2:
			wallet = levelList.getLV2().getWallet_max();
			break;
		case 3:
			wallet = levelList.getLV3().getWallet_max();
			break;
		case 4:
			wallet = levelList.getLV4().getWallet_max();
			break;
		case 5:
			wallet = levelList.getLV5().getWallet_max();
			break;
		case 6:
			wallet = levelList.getLV6().getWallet_max();
			break;

		default:
			break;
		}
		return res.getString(R.string.level_shangxian) + wallet + res.getString(R.string.level_yue);
	}

	private String getBgText(int level) {
		// A setup_bg of "0" yields the fixed literal, and any other value yields the level_xuanze
		// string. Levels outside 1 to 6 keep the literal.
		String hasBg = "否";
		switch (level) {
		case 1:
			hasBg = levelList.getLV1().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;
		case 2:
			hasBg = levelList.getLV2().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;
		case 3:
			hasBg = levelList.getLV3().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;
		case 4:
			hasBg = levelList.getLV4().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;
		case 5:
			hasBg = levelList.getLV5().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;
		case 6:
			hasBg = levelList.getLV6().getSetup_bg().equals("0") ? "否" : res.getString(R.string.level_xuanze);
			break;

		default:
			break;
		}
		return hasBg;
	}

	/**
	 * Same pattern for img_count, falling back to LV1 for unknown levels, wrapped between two
	 * string resources.
	 */
	private String getImgCountText(int level) {
		String count = levelList.getLV1().getImg_count();
		switch (level) {
		case 1:
			count = levelList.getLV1().getImg_count();
			break;
		case 2:
			count = levelList.getLV2().getImg_count();
			break;
		case 3:
			count = levelList.getLV3().getImg_count();
			break;
		case 4:
			count = levelList.getLV4().getImg_count();
			break;
		case 5:
			count = levelList.getLV5().getImg_count();
			break;
		case 6:
			count = levelList.getLV6().getImg_count();
			break;

		default:
			break;
		}
		return res.getString(R.string.level_shangxian) + count + res.getString(R.string.level_shangxian_unit);
	}

	/**
	 * Keeps the single-selection rule: the previous layout's selected state is cleared, then the
	 * new layout is marked and remembered.
	 */
	private void selectLevelLayout(LinearLayout view) {
		if (selectedLayout != null) {
			selectedLayout.setSelected(false);
		}
		view.setSelected(true);
		selectedLayout = view;
	}

	@Override
	public void onClick(View v) {
		// Level taps only change the grid and the highlight; they leave the user's grade and the
		// progress bar alone. The upgrade button reaches here only while refreshLevelView has left
		// its listener in place.
		int i = v.getId();
		switch (i) {
		case R.id.update_level_btn:
			//点击立即升级
			submitUpgrade();
			break;
		case R.id.level_1_layout:
			updateLevelBeans(1);
			selectLevelLayout(level1Layout);
			break;
		case R.id.level_2_layout:
			updateLevelBeans(2);
			selectLevelLayout(level2Layout);
			break;
		case R.id.level_3_layout:
			updateLevelBeans(3);
			selectLevelLayout(level3Layout);
			break;
		case R.id.level_4_layout:
			updateLevelBeans(4);
			selectLevelLayout(level4Layout);
			break;
		case R.id.level_5_layout:
			updateLevelBeans(5);
			selectLevelLayout(level5Layout);
			break;
		case R.id.level_6_layout:
			updateLevelBeans(6);
			selectLevelLayout(level6Layout);
			break;

		default:
			break;
		}
	}

	private void submitUpgrade() {
		// The loading dialog is created on first use and reused for later upgrades.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(UserLevelActivity.this);
		}
		loadingDialog.show();
		ApiService net = new ApiService();
		Subscription sub = net.upgradeLevel().subscribe(new Action1<String>() {

			@Override
			public void call(String t) {
				loadingDialog.dismiss();
				if (userInfo != null) {
					// The local copy is updated without reloading. The grade goes up by one (grade
					// "0" counts as 1), and the progress maximum, still holding the next level's
					// cost, is taken off the diamonds. Example: grade 2 with 600 diamonds and a
					// maximum of 500 becomes grade 3 with 100 diamonds.
					int level = Integer.parseInt(userInfo.getGrade().equals("0") ? "1" : userInfo.getGrade()) + 1;
					userInfo.setGrade(String.valueOf(level));
					int diamond = Integer.parseInt(userInfo.getDiamond()) - progressView.getMax();
					if (diamond < 0) {
						diamond = 0;
					}
					userInfo.setDiamond(String.valueOf(diamond));
					// The updated user is stored back and announced on RxBus with the new grade
					// and diamond count, before refreshLevelView reads it again.
					UIApplication.getInstance().setUserInfo(userInfo);
					ActionEvent event = new ActionEvent("aciton_update");
					event.setNum(userInfo.getGrade());
					event.setDiamond(userInfo.getDiamond());
					RxBus.post(event);
				}
				// Runs after the user update, so the progress maximum read above was still the old
				// target; the refresh then sets the new one. It also runs when no user is cached.
				refreshLevelView();
				ToastUtil.show(t);
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
				// On failure only the dialog is closed and the error message toasted; the cached
				// user is left unchanged.
				loadingDialog.dismiss();
				String tip = ErrorMessages.getMessage(t);
				ToastUtil.show(tip);
			}
		});
		registerSubscription(sub);
	}

}
