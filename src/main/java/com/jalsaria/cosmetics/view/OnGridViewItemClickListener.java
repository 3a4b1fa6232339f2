/*
 * Callback that receives the CusmeticsSquareItemInfo of a clicked grid item.
 */
package com.jalsaria.cosmetics.view;

import com.jalsaria.cosmetics.entity.CusmeticsSquareInfo;

public interface OnGridViewItemClickListener {
    void onClick(CusmeticsSquareInfo.CusmeticsSquareItemInfo square);
}
