/*
 * A clickable city-list entry that shows its index string as the title and carries an optional id.
 */
package com.jalsaria.cosmetics.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class CityItem implements CityListItem{
    private String index;
    private String id;
    public CityItem(String index,String id){
        this.index=index;
        this.id=id;
    }
    /**
     * With this constructor id stays null, so getId returns null.
     */
    public CityItem(String index) {
        this.index=index;
    }
    public String getTitle() {
        return index;
    }
    /**
     * 是否可点击
     * @return
     */
    public boolean isClickable() {
        return true;
    }
    public int getLayout() {
        return R.layout.text_layoutfor_city;
    }
    public View getView(Context context, int position,
                        View convertView, LayoutInflater inflater) {
        // Inflates a new view on every call with no parent, and ignores convertView, context and
        // position. The layout root must be a TextView or the cast throws ClassCastException.
        TextView letter = (TextView)inflater.inflate(getLayout(), null);
        letter.setText(getTitle());
        return letter;
    }
    @Override
    public String getId() {
        return id;
    }
}
