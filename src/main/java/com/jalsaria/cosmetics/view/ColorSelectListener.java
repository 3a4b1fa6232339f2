/*
 * Receives the ColorInfo picked in ColorPickerPopup and its list position.
 */
package com.jalsaria.cosmetics.view;

import com.jalsaria.cosmetics.entity.ColorInfo;

/**
 * ColorPickerPopup的选中回调
 */
public interface ColorSelectListener {

	void onColorSelected(ColorInfo colorInfo, int position);
}
