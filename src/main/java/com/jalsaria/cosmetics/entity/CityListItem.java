/*
 * Contract for city-list rows: each row gives an id, a title, clickability, a layout resource and
 * its view.
 */
package com.jalsaria.cosmetics.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface CityListItem {
    String getId();
    String getTitle();
    boolean isClickable();
    int getLayout();
    View getView(Context context, int position, View convertView, LayoutInflater inflater);
}
