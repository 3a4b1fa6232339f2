/*
 * Binds MyDiamondEntity records to rows showing title, signed diamond amount and a yyyy-MM-dd
 * HH:mm time.
 */
package com.jalsaria.cosmetics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.entity.MyDiamondEntity;
import com.jalsaria.cosmetics.util.Dateutil;

import java.util.List;

/**
 * 钻石明细：标题、钻石数（带正负号）、时间。
 */
public class DiamondAdapter extends RecyclerView.Adapter<DiamondAdapter.DiamondHolder> {

	private final Context context;
	/**
	 * The list reference is used as given, so the caller notifies after changing it.
	 */
	private final List<MyDiamondEntity> diamonds;

	public DiamondAdapter(Context context, List<MyDiamondEntity> diamonds) {
		this.context = context;
		this.diamonds = diamonds;
	}

	@Override
	public DiamondHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_diamond, parent, false);
		return new DiamondHolder(view);
	}

	@Override
	public void onBindViewHolder(DiamondHolder holder, int position) {
		MyDiamondEntity entity = diamonds.get(position);
		holder.titleView.setText(entity.getTitle());
		// A null amount is treated as "0" and so shows as "+0"; e.g. "15" shows "+15" while "-20"
		// stays "-20".
		String diamond = entity.getDiamond() == null ? "0" : entity.getDiamond();
		// 收入显示 "+N"，支出本身带 "-"
		holder.diamondView.setText(diamond.startsWith("-") ? diamond : "+" + diamond);
		holder.timeView.setText(Dateutil.parseTimeByFormat("yyyy-MM-dd HH:mm", entity.getAdd_time()));
	}

	@Override
	public int getItemCount() {
		// A null list gives no rows.
		return diamonds == null ? 0 : diamonds.size();
	}

	/**
	 * The three views are found once per inflated row and reused on every bind.
	 */
	static class DiamondHolder extends RecyclerView.ViewHolder {
		TextView titleView, diamondView, timeView;

		DiamondHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.diamond_title);
			diamondView = (TextView) itemView.findViewById(R.id.diamond_num);
			timeView = (TextView) itemView.findViewById(R.id.diamond_time);
		}
	}
}
