/*
 * Builds a full-screen popup that lists share targets in one or two grids, depending on
 * HttpExtra's country. For "zh-tw" there is a single grid with Weibo, Line, an optional Collect
 * entry and Copy link. Otherwise the main grid holds WeChat, Moments, Weibo and QQ Zone, and a
 * second grid holds the optional Collect entry and Copy link. Tapping any cell dismisses the popup
 * and passes that PlatForm to the IPopupSelectListener, which decides what to do. The show2*
 * methods hand the fields stored by setShareData to ShareSDKDao, so setShareData must be called
 * before any of them.
 */
package com.jalsaria.cosmetics.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.PlateFormAdapter;
import com.jalsaria.cosmetics.dao.ShareSDKDao;
import com.jalsaria.cosmetics.entity.PlatForm;
import com.jalsaria.cosmetics.net.HttpExtra;
import com.jalsaria.cosmetics.util.FontManager;
import com.jalsaria.cosmetics.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SharePopupWindow implements android.view.View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;

	private String imageUrl;

	private String title;

	private String content;

	private String paramUrl;

	private View mCenterLineView;

	/**
	 * 选择分享平台回调
	 */
	public interface IPopupSelectListener {
		/**
		 * Receives the PlatForm of the tapped cell from either grid, called after the popup has
		 * been dismissed.
		 */
		void onPopupwindowItemClick(PlatForm paltform);
	}

	private IPopupSelectListener selectListener;

	private View mShowView;

	private PopupWindow mPopupWindow;

	private View mContentView;

	private UnScrollGridView mGridView;

	private UnScrollGridView mOtherGridView;

	/**
	 * Set to true only by the five-argument setShareData.
	 */
	private boolean isAlready;

	private String smallImageUrl;

	private PlateFormAdapter adapter;

	/**
	 * Backs mGridView; an onItemClick position indexes this list directly.
	 */
	private List<PlatForm> plats = new ArrayList<PlatForm>();

	private Button mButton;

	/**
	 * Backs mOtherGridView and stays empty in the "zh-tw" layout.
	 */
	private List<PlatForm> noCollectPlats = new ArrayList<PlatForm>();

	private PlateFormAdapter otherAdapter;

	/**
	 * When true, the Collect entry is left out of both layouts. initView reads it, so it must be
	 * set before initView runs.
	 */
	private boolean mIsRemoveCelect = false;

	public SharePopupWindow(Context context, View showView) {
		this.context = context;
		this.mShowView = showView;
		initView();
	}

	public SharePopupWindow(Context context, View showView,
			boolean isRemoveCelect) {
		// The flag is assigned before initView, which uses it to build the lists.
		this.mIsRemoveCelect = isRemoveCelect;
		this.context = context;
		this.mShowView = showView;
		initView();
	}

	public void setPopupSelectListener(IPopupSelectListener l) {
		this.selectListener = l;
	}

	private void initView() {
		mContentView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_share_plateform, null);

		LinearLayout layout = (LinearLayout) ViewFinder.findViewById(
				mContentView, R.id.plat_main);
		// The context is cast to Activity here, so passing a non-Activity Context throws
		// ClassCastException.
		FontManager.changeFonts(layout, (Activity) context);

		mButton = (Button) ViewFinder
				.findViewById(mContentView, R.id.cancle_button);

		mGridView = (UnScrollGridView) ViewFinder.findViewById(mContentView,
				R.id.platform_gridview);

		mOtherGridView = (UnScrollGridView) ViewFinder.findViewById(
				mContentView, R.id.platform_gridview_other);

		mCenterLineView = ViewFinder.findViewById(mContentView, R.id.other_view);
		// Taps on null_layout go to onClick, which closes the popup.
		ViewFinder.findViewById(mContentView, R.id.null_layout)
				.setOnClickListener(this);

		// This is an exact, case-sensitive match, and getCountry() must not return null here.
		if (HttpExtra.getInstance().getCountry()
				.equals("zh-tw")) {
			plats.add(new PlatForm(R.drawable.more_weibo, context
					.getString(R.string.sinaweibo), PlatForm.WEIBO));
			plats.add(new PlatForm(R.drawable.more_line, context
					.getString(R.string.line), PlatForm.LINE));
			if (mIsRemoveCelect) {
				plats.add(new PlatForm(R.drawable.more_sheet, context
						.getString(R.string.copylink), PlatForm.COPY));

			} else {
				plats.add(new PlatForm(R.drawable.more_collect, context
						.getString(R.string.collect), PlatForm.COLLECT));
				plats.add(new PlatForm(R.drawable.more_sheet, context
						.getString(R.string.copylink), PlatForm.COPY));
			}
			// Every option sits in the main grid for "zh-tw", so the second grid and its divider
			// line are hidden.
			mOtherGridView.setVisibility(View.GONE);
			mCenterLineView.setVisibility(View.GONE);
		} else {
			plats.add(new PlatForm(R.drawable.more_weixin, context
					.getString(R.string.wechat), PlatForm.WEIXIN));
			plats.add(new PlatForm(R.drawable.more_circlefriends, context
					.getString(R.string.wechatmoments), PlatForm.WEIXINFRIEND));
			plats.add(new PlatForm(R.drawable.more_weibo, context
					.getString(R.string.sinaweibo), PlatForm.WEIBO));
			plats.add(new PlatForm(R.drawable.more_zone, context
					.getString(R.string.qzone), PlatForm.QQZONE));
			if (mIsRemoveCelect) {
				// With Collect removed, the second grid holds only Copy link.
				noCollectPlats
						.add(new PlatForm(R.drawable.more_sheet,
								context.getString(R.string.copylink), PlatForm.COPY));
				otherAdapter = new PlateFormAdapter(context, noCollectPlats);
			} else {
				noCollectPlats.add(new PlatForm(R.drawable.more_collect,
						context.getString(R.string.collect), PlatForm.COLLECT));
				noCollectPlats
						.add(new PlatForm(R.drawable.more_sheet,
								context.getString(R.string.copylink), PlatForm.COPY));
				otherAdapter = new PlateFormAdapter(context, noCollectPlats);
			}

			// The second grid gets its own listener because its positions index noCollectPlats,
			// not plats.
			mOtherGridView.setAdapter(otherAdapter);

			mOtherGridView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int index, long id) {
							// The popup is closed before the listener runs, so the listener can
							// open other UI.
							dismiss();
							if (selectListener != null) {
								// index maps into noCollectPlats: with Collect present, 0 is
								// COLLECT and 1 is COPY; with it removed, 0 is COPY.
								selectListener.onPopupwindowItemClick(noCollectPlats
										.get(index));
							}
						}
					});
		}

		adapter = new PlateFormAdapter(context, plats);
		mGridView.setAdapter(adapter);

		// cancle_button is the same view stored in mButton; its click closes the popup through
		// onClick.
		ViewFinder.findViewById(mContentView,
				R.id.cancle_button).setOnClickListener(this);
		mGridView.setOnItemClickListener(this);

		mPopupWindow = new PopupWindow(mContentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The background drawable lets outside touches and Back dismiss the popup on older
		// platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindow_share);
	}

	/**
	 * Leaves smallImageUrl and isAlready at whatever they held before.
	 */
	public void setShareData(String imageurl, String title, String content,
			String paramurl) {
		this.imageUrl = imageurl;
		this.title = title;
		this.content = content;
		this.paramUrl = paramurl;
	}

	public void setShareData(String smallImageUrl, String imageurl,
			String title, String content, String paramurl) {
		this.isAlready = true;
		this.smallImageUrl = smallImageUrl;
		this.imageUrl = imageurl;
		this.title = title;
		this.content = content;
		this.paramUrl = paramurl;
	}

	public void show() {
		// Shown full screen from the top of the anchor's window; mShowView must be attached at
		// that point.
		mPopupWindow.showAtLocation(mShowView, Gravity.TOP, 0, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Every click registered here, from null_layout and cancle_button, just closes the popup.
		mPopupWindow.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		dismiss();
		if (selectListener != null) {
			// For example, outside "zh-tw", position 2 yields WEIBO; in "zh-tw" with Collect
			// present, position 2 is COLLECT.
			selectListener.onPopupwindowItemClick(plats.get(position));
		}
	}

	/**
	 * 分享到微信
	 */
	public void show2Weixin() {
		// Each show2* method reads the four stored share fields, which are null if setShareData
		// was never called, and then calls the matching share method on the ShareSDKDao instance.
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl)
				.share2Weixin();
	}

	/**
	 * 分享到微信朋友圈
	 */
	public void show2WeixinCircle() {
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl)
				.share2WeixinFriend();
	}

	/**
	 * 分享到新浪微博
	 */
	public void show2Weibo() {
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl)
				.share2Weibo();
	}

	/**
	 * 分享到QQ空间
	 */
	public void show2QQzone() {
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl)
				.share2QQZone();
	}

	/**
	 * 分享到Line
	 */
	public void show2Line() {
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl).share2Line();
	}

	/**
	 * 分享到Facebook
	 */
	public void show2Facebook() {
		ShareSDKDao.getInstance(context)
				.initData(imageUrl, title, content, paramUrl)
				.share2Facebook();
	}

}
