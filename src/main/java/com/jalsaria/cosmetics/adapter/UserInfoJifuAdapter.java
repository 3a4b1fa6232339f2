/*
 * Shows each skin-symptom entry as a button coloured by its isSelect flag, and toggles that flag
 * on tap before redrawing. The selection lives in the entries themselves, so getInfo returns the
 * same list with the user's choices applied.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.UserInfoJifu;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.List;

public class UserInfoJifuAdapter extends CommonAdapter<UserInfoJifu> {

	public UserInfoJifuAdapter(Context context, List<UserInfoJifu> datas) {
		super(context, datas);
	}
	
	@Override
	public int getItemResouce() {		
		return R.layout.adapter_userinfo_jifu;
	}

	@Override
	public View getItemView(int position, View convertView, ViewHolder holder) {
		final Button jifuItem = (Button) holder.findViewById(R.id.jifu_item);
		final UserInfoJifu info = datas.get(position);
		// isSelect must be non-null; "1" means selected, and any other value counts as unselected.
		if(info.getIsSelect().equals("1")){
			jifuItem.setBackgroundColor(0xFFF16781);
		}else{
			jifuItem.setBackgroundColor(0xFFDFDFDF);	
		}
		jifuItem.setText(datas.get(position).getSkin_symptom());
		jifuItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(info.getIsSelect().equals("1")){
					info.setIsSelect("0");					
				}else{
					info.setIsSelect("1");					
				}
				// A redraw is needed because the colour is applied only in getItemView.
				notifyDataSetChanged();				
			}
		});
		return convertView;
	}
	
	@Override
	public void setTypeface(ViewHolder holder) {
		FontManager.changeFonts((ViewGroup)holder.findViewById(R.id.main));
	}
	
	public List<UserInfoJifu> getInfo(){
		// Returns the adapter's own list, not a copy, so the caller sees the toggled flags.
		return datas;		
	}
}
