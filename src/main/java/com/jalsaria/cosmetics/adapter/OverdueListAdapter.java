/*
 * Binds expiry-reminder entries into rows of brand, product name, product number and a time
 * column, and hides the divider under the last row. The time column depends on a flag read from
 * shared preferences once, in the constructor. When the flag is set, each row shows a countdown
 * derived from its expiry time; otherwise it shows a fixed string picked by row position from a
 * six-entry array.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.entity.OverdueReminderList;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

/**
 * 展示过期提醒的列表数据
 */
public class OverdueListAdapter extends CommonAdapter<OverdueReminderList> {
    /**
     * Indexed directly by row position when the preference flag is off, so row 2 shows "95".
     */
    private String[] defalutTime = {"81", "89", "95", "156", "285", "305"};
    private boolean isShowDefault = true;

    public OverdueListAdapter(Context context, List<OverdueReminderList> datas) {
        super(context, datas);
        // The preference value replaces the true initializer, so later changes to the preference
        // are not seen until a new adapter is built.
        isShowDefault = UIApplication.mSharePreference.getBoolean("default_show_flag");
    }

    @Override
    public int getItemResouce() {
        return R.layout.adapter_overduelist;
    }


    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        TextView nameTv = (TextView) holder.findViewById(R.id.remind_list_name);
        TextView numberTv = (TextView) holder.findViewById(R.id.remind_list_number);
        TextView timeTv = (TextView) holder.findViewById(R.id.remind_list_time);
        View driviceView = holder.findViewById(R.id.drivice);
        TextView barndTv = (TextView) holder.findViewById(R.id.remind_list_brand);

        OverdueReminderList info = datas.get(position);
        barndTv.setText(info.getBrand_name());
        nameTv.setText(info.getProduct_name());
        numberTv.setText(info.getProduct_num());

        if (isShowDefault) {
            timeTv.setText(Dateutil.getCountDownTime(info.getExpire_time()));
        } else {
            timeTv.setText(defalutTime[position]);
        }

        // Both branches are set because rows are recycled: with three rows, positions 0 and 1 show
        // the divider and position 2 hides it.
        if (position == datas.size() - 1) {
            driviceView.setVisibility(View.GONE);
        } else {
            driviceView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void setTypeface(ViewHolder holder) {
        ViewGroup mLayout = (ViewGroup) holder.findViewById(R.id.main);
        FontManager.changeFonts(mLayout);
    }
}
