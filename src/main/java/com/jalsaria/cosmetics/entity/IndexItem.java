/*
 * A non-clickable city-list entry that shows its index string as the title with its own layout. In
 * every other way it mirrors CityItem.
 */
package com.jalsaria.cosmetics.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class IndexItem implements CityListItem{

    private String index;
    private String id;
    public IndexItem(String index,String id){
        this.index=index;
        this.id=id;
    }
    /**
     * With this constructor id stays null, so getId returns null.
     */
    public IndexItem(String index) {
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
        // This and the layout id are the only differences from CityItem, which returns true here.
        return false;
    }
    public int getLayout() {
        return R.layout.text_layoutfor_index;
    }
    public View getView(Context context, int position,
                        View convertView, LayoutInflater inflater) {
        // Inflates a new view on every call and ignores convertView. The layout root must be a
        // TextView or the cast throws ClassCastException.
        TextView letter = (TextView)inflater.inflate(getLayout(), null);
        letter.setText(getTitle());
        return letter;
    }
    @Override
    public String getId() {
        return id;
    }
}
