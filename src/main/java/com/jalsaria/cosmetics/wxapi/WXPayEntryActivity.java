/*
 * Adds nothing of its own; all behaviour comes from BaseSwipeBackFragmentActivity.
 */
package com.jalsaria.cosmetics.wxapi;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;

public class WXPayEntryActivity extends BaseSwipeBackFragmentActivity {
}
