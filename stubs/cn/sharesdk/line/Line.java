// Stand-in for the closed ShareSDK: the LINE platform (no client installed; actions report cancelled).
package cn.sharesdk.line;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Line extends Platform {

	public static final String NAME = "Line";

	public Line(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
