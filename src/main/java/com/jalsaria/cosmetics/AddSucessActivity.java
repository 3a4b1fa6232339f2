/*
 * Shows the confirmation screen after cosmetics are added, from an AddSucess object passed as the
 * "sucessinfo" intent extra. onCreate reads that extra, then initViews wires the header and
 * buttons and calls fillData. fillData writes the brand and name, adds one row view per goods
 * item, and shows a total of unit price times summed quantities. The back button returns result
 * code 2 and the continue button opens AddCosmeticsActivity; both finish this screen.
 */
package com.jalsaria.cosmetics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.b.ApiClient;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.entity.AddGoodsItem;
import com.jalsaria.cosmetics.entity.AddSucess;

/**添加成功页面*/
@SuppressLint("InflateParams")
public class AddSucessActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView brandView,nameView;
	private LinearLayout numberContainer;
	private TextView totalValueView;
	/**
	 * Set in onCreate before initViews runs, and dereferenced directly in fillData, so the
	 * "sucessinfo" extra must be present.
	 */
	private AddSucess addSucess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sucess);
		ViewUtils.initViewGroup((ViewGroup) findViewById(R.id.main),
				AddSucessActivity.this);
		// Must run before initViews, because initViews ends by calling fillData, which reads this
		// object.
		addSucess = (AddSucess) getIntent().getSerializableExtra("sucessinfo");
		initViews();
	}
	private void initViews(){
		((TextView) findViewById(R.id.head_title)).setText("添加成功");
		brandView = (TextView) findViewById(R.id.sucess_brand);
		nameView = (TextView) findViewById(R.id.sucess_name);
		findViewById(R.id.sucess_back).setOnClickListener(this);
		findViewById(R.id.sucess_continue).setOnClickListener(this);
		fillData();
	}
	
	/**填充化妆品收纳信息*/
	private void fillData(){
		brandView.setText("品牌："+addSucess.getBrand());
		nameView.setText("品名："+addSucess.getName());
		double price=NumberUtils.toDouble(addSucess.getPrice());
		numberContainer = (LinearLayout) findViewById(R.id.sucess_number_view);
		// Quantities of all items are summed with Integer.valueOf, so each product_num must be an
		// integer string.
		int number=0;
		for (int i = 0,lenth=addSucess.getGood_items().size(); i <lenth; i++) {
			number+=Integer.valueOf(addSucess.getGood_items().get(i).getProduct_num());
			numberContainer.addView(createItemView(addSucess.getGood_items().get(
					i)));
		}
		totalValueView = (TextView) findViewById(R.id.sucess_total_value);
		// The total is the single unit price times the summed quantity, e.g. price "12.5" with
		// items of 2 and 3 gives 12.5 * 5 = 62.5.
		String totalString="<font color='#645555'>总价值:</font>"+"<font color='#f16781'><big><strong>"+price*number+"</big></strong></font>"+"<font color='#645555'>元</font>";
		totalValueView.setText(Html.fromHtml(totalString));
	}
	/**收纳信息view*/
	private View createItemView(AddGoodsItem addGoodsItem) {
		// Inflated with a null parent (the reason for the class-level SuppressLint); fillData
		// attaches the returned view to numberContainer.
		View newView = LayoutInflater.from(AddSucessActivity.this).inflate(
				R.layout.add_sucess_number_view, null);
		TextView numberView = (TextView) newView
				.findViewById(R.id.sucess_chirdview_number);
		TextView timeView = (TextView) newView
				.findViewById(R.id.sucess_chirdview_time);
		TextView isOpen = (TextView) newView
				.findViewById(R.id.sucess_chirdview_isopen);
		TextView color = (TextView) newView
				.findViewById(R.id.sucess_chirdview_color);
		TextView hint=(TextView) newView
				.findViewById(R.id.sucess_open_hint);
		
		//设置字体
		numberView.setTypeface(UIApplication.typeface);
		timeView.setTypeface(UIApplication.typeface);
		isOpen.setTypeface(UIApplication.typeface);
		color.setTypeface(UIApplication.typeface);
		hint.setTypeface(UIApplication.typeface);
		
		// A null item still yields a row, left with the layout's default texts.
		if (addGoodsItem != null) {
			numberView.setText(addGoodsItem.getProduct_num() + "件");
			timeView.setText("剩"
					+ DateUtils.toDays(String.valueOf(DateUtils.toMillis(addGoodsItem.getExpire_time()) / 1000L)) + "天过期");
			if (ApiClient.isEmpty(addGoodsItem.getColor())) {
				color.setVisibility(View.GONE);
			} else {
				color.setText(addGoodsItem.getColor());
				color.setVisibility(View.VISIBLE);
			}
			
			// Only the value "1" counts as opened, and then the hint is hidden; any other value
			// shows the unopened label and the hint.
			if (addGoodsItem.getIs_open().equals("1")) {
				isOpen.setText("已开封");
				hint.setVisibility(View.GONE);
			} else {
				isOpen.setText("未开封");
				hint.setVisibility(View.VISIBLE);
			}

		}
		return newView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sucess_back:
			// Result code 2 is what the starting activity receives from onActivityResult when the
			// user goes back.
			setResult(2);
			AddSucessActivity.this.finish();
			break;
		case R.id.sucess_continue:
			Intent intent=new Intent(AddSucessActivity.this,AddCosmeticsActivity.class);
			startActivity(intent);
			// Finishing here keeps this confirmation page out of the back stack under the new add
			// screen.
			AddSucessActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
