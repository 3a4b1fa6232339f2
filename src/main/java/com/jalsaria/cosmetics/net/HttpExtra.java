/*
 * Process-wide holder of the request language and the app version code used to tag request URLs.
 * initHttpExtra must be called once with a Context before the values mean anything; until then the
 * language is "zh-tw" and the version "0". makeHttpUrl appends both as query parameters.
 */
package com.jalsaria.cosmetics.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HttpExtra {

	public static final String CN_LANGUGE ="zh-cn";
	public static final String TW_LANGUGE ="zh-tw";
	
	/**当前语言*/
	private String country = TW_LANGUGE;
	/**当前版本*/
	private String version = "0";
	/**context*/
	private static Context context;
	
	private static HttpExtra httpExtra = null;
	public static HttpExtra getInstance(){
		if(httpExtra == null){
			httpExtra = new HttpExtra();
		}
		return httpExtra;
	}
	
	
	/**
	 * Device country "TW" maps to "zh-tw" and any other country to "zh-cn"; if the package lookup
	 * fails, version keeps its previous value.
	 */
	public void initHttpExtra(Context _context) {

		context = _context;
		// 获取手机上安装的该应用的版本信息地区   
				String countrystr = context.getResources().getConfiguration().locale.getCountry();
				if("TW".equals(countrystr)){
					country = TW_LANGUGE;
				}else{
					country = CN_LANGUGE;
				}
				try {
					// 获取手机上安装的该应用的版本信息 
					PackageInfo __packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					version = String.valueOf(__packageInfo.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}	
	}

	public String getCountry() {
		return country;
	}

	/** 当前语言，同 getCountry："zh-cn" 或 "zh-tw" */
	public String getLanguage() {
		return country;
	}

	public String getVersion() {
		return version;
	}
	
	/**
	 * Example: url "X", country "zh-cn" and versionCode 12 give "X?lang=zh-cn&version=a12"; the
	 * "?" is always added.
	 */
	public String makeHttpUrl(String url) {
		return url + "?lang=" + country + "&version=a"+version;
	}

}
