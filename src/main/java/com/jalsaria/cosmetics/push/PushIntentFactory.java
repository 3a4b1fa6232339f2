/*
 * Maps a banner or push type code to an Intent for the matching screen, putting sourceId under the
 * extra key that screen is given. Codes without a case, including 1003, yield null, so callers
 * must check the result before starting it. Live gets a fixed live_type of 2, and web pages get
 * their title from the title_active string.
 */
package com.jalsaria.cosmetics.push;

import android.content.Context;
import android.content.Intent;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;

/**
 * 广告/推送的跳转: 类型与首页banner相同
 * (1001 教程, 1002 个人主页, 1004 标签, 1005 活动, 1006 专题, 1007 直播, 1008 网页),
 * sourceId 是目标的id(网页时是地址). 没有对应界面的类型返回null.
 */
public class PushIntentFactory {

	public static Intent createIntent(Context context, int type, String sourceId) {
		// Stays null for any type that no case matches.
		Intent intent = null;
		switch (type) {
			case 1001:
				intent = new Intent(context, CosmeticPlayActivity.class);
				intent.putExtra("intent_course_id", sourceId);
				break;
			case 1002:
				intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("uid", sourceId);
				break;
			case 1004:
				intent = new Intent(context, VedioTagActivity.class);
				intent.putExtra("tag_id", sourceId);
				break;
			case 1005:
				intent = new Intent(context, DiscoverActiveInfoActivity.class);
				intent.putExtra("active_id", sourceId);
				break;
			case 1006:
				intent = new Intent(context, SpecialInfoActivity.class);
				intent.putExtra("special_id", sourceId);
				break;
			case 1007:
				intent = new Intent(context, LivePhonePlayActivity.class);
				intent.putExtra("live_id", sourceId);
				intent.putExtra("live_type", 2);
				break;
			case 1008:
				intent = new Intent(context, AboutActivity.class);
				intent.putExtra("intent_web_url", sourceId);
				intent.putExtra("intent_web_title", context.getResources().getString(R.string.title_active));
				break;
			default:
				break;
		}
		return intent;
	}
}
