/*
 * Shows a fullscreen splash, a downsampled background plus five images that move and pulse for
 * four seconds, then moves on to the next screen. initImageView starts the animations and posts
 * this Runnable after SPLASH_TIME; run calls toIntent, which first lets deleteOldGuideImage reset
 * the "isfrist" flag on a version upgrade and then opens GuideActivity or MainActivity from that
 * flag. Back presses are swallowed, and onDestroy cancels the pending navigation and clears and
 * recycles every image view.
 */
package com.jalsaria.cosmetics;

import com.jalsaria.cosmetics.base.GuideActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.jalsaria.cosmetics.util.DisplayUtil;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.ImageResizer;
import com.jalsaria.image.util.ImageUtils;

/**
 * 启动页
 */
public class SplashActivity extends BaseFragmentActivity implements Runnable {
	ImageView mImageView,mFirstImage,mSecondImage,mThirdImage,mFourImage,mFiveImage;
	/**
	 * Delay in milliseconds before run navigates; it equals the 4000 ms animation duration, so the
	 * animations end about when the next screen opens.
	 */
	private static final int SPLASH_TIME = 4000;
	Handler mHandler = new Handler();
	
	private boolean isBack = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		changeStatusBarWhenKITKAT();
		
		setContentView(R.layout.activity_splash);
		
		initImageView();
	}
	
	private void initImageView() {
		
		final int width = 720;
		final int height = 1280;
		mImageView = (ImageView) ViewFinder.findViewById(this, R.id.splsh);
	    try
	    {
	      // Decodes for a 720x1280 target; on any exception it falls back to loading the full
	      // resource directly.
	      mImageView.setImageBitmap(ImageResizer.decodeSampledBitmapFromResource(getResources(), R.drawable.splash_mei, width, height));
	    }
	    catch (Exception e)
	    {
	    	 mImageView.setImageResource(R.drawable.splash_mei);
	    }
	    
	    //设置动画
	    mFirstImage = (ImageView) ViewFinder.findViewById(this, R.id.splash_image_1);
	    mSecondImage = (ImageView) ViewFinder.findViewById(this, R.id.splash_image_2);
	    mThirdImage = (ImageView) ViewFinder.findViewById(this, R.id.splash_image_3);
	    mFourImage = (ImageView) ViewFinder.findViewById(this, R.id.splash_image_4);
	    mFiveImage = (ImageView) ViewFinder.findViewById(this, R.id.splash_image_5);
	    // Any exception while setting up animations is swallowed, so navigation below is still
	    // scheduled.
	    try {
	    //第一张图：向右下方运动
		    setImageAnimation(mFirstImage, 0, UIApplication.ScreenWidth + 50, 0, UIApplication.ScreenHeight/2 - DisplayUtil.dip2px(this, 100));
		    //第二张图：向左下方运动 
		    setImageAnimation(mSecondImage, 0, -UIApplication.ScreenWidth+ DisplayUtil.dip2px(this, 40), 0, DisplayUtil.dip2px(this, 100));
		    //第三张图：向右运动 
		    setImageAnimation(mThirdImage, 0, UIApplication.ScreenWidth, 0,UIApplication.ScreenHeight/2 - DisplayUtil.dip2px(this, 200));
		    //第四张图：向左下方运动 
		    setImageAnimation(mFourImage, 0, -UIApplication.ScreenWidth, 0, UIApplication.ScreenHeight/2);
		    //第五张图：向左上方运动 
		    setImageAnimation(mFiveImage, 0, -UIApplication.ScreenWidth + DisplayUtil.dip2px(this, 100), 0, -100);
		    
	    } catch (Exception e) {
	    	
	    }
	    
 		// Posts this Runnable; onDestroy removes it, so leaving early does not open the next
 		// screen.
 		mHandler.postDelayed(this, SPLASH_TIME);
 		  
	}
	
	/**
	 * 
	 *
	 * 设置图片动画
	 * 
	 * @param image  控件
	 * 
	 * @param startx  开始的X坐标
	 * 
	 * @param endx    结束的X坐标 
	 * 
	 * @param starty  开始的Y坐标
	 * 
	 * @param endy    结束的Y坐标
	 *
	 */
	private void setImageAnimation(ImageView image,float startx,float endx,float starty,float endy) {
		
		// Opacity dips to half and back while both translations run, all three over the same 4000
		// ms.
		ObjectAnimator alpha=ObjectAnimator.ofFloat(image, "alpha", 1f,0.5f,1f);
		ObjectAnimator translateX=ObjectAnimator.ofFloat(image, "translationX", startx,endx);
		ObjectAnimator translateY=ObjectAnimator.ofFloat(image, "translationY", starty,endy);
		AnimatorSet animationSet=new AnimatorSet();
		
		animationSet.play(alpha).with(translateX).with(translateY);
		animationSet.setDuration(4000);
		animationSet.start();
		
	}
	
	/*
	 * connect to next activity
	 */
	private void toIntent() {   
		
		if(!isBack){
			// Runs before the flag is read, so after an upgrade "isfrist" is already false and the
			// guide opens; it is then set true, so later launches go to MainActivity.
			deleteOldGuideImage();
			
			final Intent intent = new Intent();
			if (UIApplication.mSharePreference.getBoolean("isfrist")) {
				intent.setClass(this, MainActivity.class);
			} else {
				intent.setClass(this, GuideActivity.class);
			}
			UIApplication.mSharePreference.put("isfrist", true);
			startActivity(intent);
			
			finish();
		}
	}
	
	/**
	 * 启动时判断是否为新版本，如果为新版本则记录版本号并重置首次启动标记，以再次显示引导页
	 */
	private void deleteOldGuideImage(){
		try {
			final PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			int newCode = pi.versionCode;
			final String code = UIApplication.mSharePreference.get("code");
			int oldCode = 0;
			// With no stored code, oldCode stays 0 and any positive versionCode counts as new;
			// e.g. stored "3" with versionCode 4 stores "4" and resets the flag.
			if (!TextUtils.isEmpty(code)) {
				oldCode = Integer.parseInt(code);
			}
			if (newCode>oldCode) {
				UIApplication.mSharePreference.put("code", String.valueOf(newCode));
				UIApplication.mSharePreference.put("isfrist", false);
			}
		} catch (Exception e) {
			// A non-numeric stored code makes parseInt throw; it is caught here and both
			// preferences stay unchanged.
			e.printStackTrace();
		}
	}
	
	// 启动页屏蔽返回键
	@Override
	public void onBackPressed(){
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.w("BaseFragmentActivity", "--- onDestroy ---");
		
		isBack = false;
		
		// The callback is removed before the handler reference is dropped, otherwise toIntent
		// could still fire after destruction.
		mHandler.removeCallbacks(this);
		mHandler = null	;
		mImageView.clearAnimation();
		mFirstImage.clearAnimation();
		mSecondImage.clearAnimation();
		mThirdImage.clearAnimation();
		mFourImage.clearAnimation();
		mFiveImage.clearAnimation();
		ImageUtils.recycleImageView(mImageView);
		ImageUtils.recycleImageView(mFirstImage);
		ImageUtils.recycleImageView(mSecondImage);
		ImageUtils.recycleImageView(mThirdImage);
		ImageUtils.recycleImageView(mFourImage);
		ImageUtils.recycleImageView(mFiveImage);
		System.runFinalization();
		System.gc();
		super.onDestroy();
	}

	/**
	 * mHandler is created during construction on the main thread, so this runs on the main thread
	 * after the delay.
	 */
	@Override
	public void run() {
		toIntent();
	}
}
