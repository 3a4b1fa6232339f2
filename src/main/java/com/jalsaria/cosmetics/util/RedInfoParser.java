/*
 * Forwards to three PaseJsonUtil parsers under new names, for manager red info lists, a user info
 * object and tutorial lists.
 */
package com.jalsaria.cosmetics.util;

import com.jalsaria.cosmetics.entity.ManagerRedInfo;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.VuserInfo;

import java.util.List;

/** PaseJsonUtil under other names. */
public class RedInfoParser extends PaseJsonUtil {

	public static List<ManagerRedInfo> parseManagerRedInfoList(String json) {
		return paseManagerRed(json);
	}

	public static VuserInfo parseUserInfo(String json) {
		return paseVuserInfo(json);
	}

	public static List<TutorialListInfo> parseTutorials(String json) {
		return paseRecommentTutorial(json);
	}
}
