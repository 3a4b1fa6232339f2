/*
 * A four-tab switch bar. The chosen tab gets the pressed background and the others the normal one.
 * A click records its position (0 to 3) and passes the view and position to an optional listener.
 * The second tab starts selected, and setTitleName fills tab labels from an array.
 */
package com.jalsaria.cosmetics.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class SkinSwapTabBar extends FrameLayout implements View.OnClickListener {

	public View tab1;
	public View tab2;
	public View tab3;
	public View tab4;
	private int selectedIndex = 0;
	private OnSwapTabListener listener;

	public SkinSwapTabBar(Context context) {	
		super(context);
		initTabs();
	}

	public SkinSwapTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabs();
	}

	private void initTabs() {
		LayoutInflater from = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's views become children of this bar and findViewById
		// below can reach them.
		from.inflate(R.layout.skin_widget_sw_tab_bar, this, true);
		tab1 = findViewById(R.id.txt_tab1);
		tab1.setOnClickListener(this);
		tab2 = findViewById(R.id.txt_tab2);
		tab2.setOnClickListener(this);

		tab3 = findViewById(R.id.txt_sw_tab3);
		tab3.setOnClickListener(this);
		
		tab4 = findViewById(R.id.txt_sw_tab4);
		tab4.setOnClickListener(this);
		
		// Initial state: the second tab is drawn pressed and selectedIndex is 1, with no listener
		// call.
		tab1.setBackgroundResource(R.drawable.switch_bar_n);
		tab2.setBackgroundResource(R.drawable.switch_bar_p);
		tab3.setBackgroundResource(R.drawable.switch_bar_n);
		tab4.setBackgroundResource(R.drawable.switch_bar_n);
		selectedIndex = 1;
	}

	/**
	 * Labels are set through TextView casts, so each tab must be a TextView in the layout. Tabs
	 * past the array's length keep their labels, and a null first element or an array longer than
	 * four changes nothing.
	 */
	public void setTitleName(String[] titles){
		// An empty array is ignored. Only lengths 1 to 4 set text.
		if(titles != null && titles.length > 0 && titles[0] != null ){
			if(titles.length == 1){
				((TextView)tab1).setText(titles[0]);
			}
			if(titles.length == 2){
				((TextView)tab1).setText(titles[0]);
				((TextView)tab2).setText(titles[1]);
			}
			if(titles.length == 3){
				((TextView)tab1).setText(titles[0]);
				((TextView)tab2).setText(titles[1]);
				((TextView)tab3).setText(titles[2]);
			}
			if(titles.length == 4){
				((TextView)tab1).setText(titles[0]);
				((TextView)tab2).setText(titles[1]);
				((TextView)tab3).setText(titles[2]);
				((TextView)tab4).setText(titles[3]);
			}
		}
	}
	
	public int getIndex(){
		return this.selectedIndex;
	}
	
	@Override
	public void onClick(View v) {
		
		// All four tabs are reset first, so one tab ends pressed after a tab click. A click from
		// any other view leaves all four normal and selectedIndex unchanged.
		tab1.setBackgroundResource(R.drawable.switch_bar_n);
		tab2.setBackgroundResource(R.drawable.switch_bar_n);
		tab3.setBackgroundResource(R.drawable.switch_bar_n);
		tab4.setBackgroundResource(R.drawable.switch_bar_n);
		switch (v.getId()) {
		case R.id.txt_tab1:
			tab1.setBackgroundResource(R.drawable.switch_bar_p);
			selectedIndex = 0;
			if(this.listener != null){
				// The listener is told on every click, including a click on the tab that is
				// already selected.
				this.listener.onTabSelected(v,selectedIndex); 
			}
			break;
		case R.id.txt_tab2:
			tab2.setBackgroundResource(R.drawable.switch_bar_p);
			selectedIndex = 1;
			if(this.listener != null){
				this.listener.onTabSelected(v,selectedIndex);
			}
			break;
		case R.id.txt_sw_tab3:
			tab3.setBackgroundResource(R.drawable.switch_bar_p);
			selectedIndex = 2;
			if(this.listener != null){
				this.listener.onTabSelected(v,selectedIndex);
			}
			break;
		case R.id.txt_sw_tab4:
			tab4.setBackgroundResource(R.drawable.switch_bar_p);
			selectedIndex = 3;
			if(this.listener != null){
				this.listener.onTabSelected(v,selectedIndex);
			}
			break;
		default:
			break;
		}
		
	}
	

	// 辅助接口类
	public interface OnSwapTabListener {
		public void onTabSelected(View v, int index);
	}

	public void setSwapTabListener(OnSwapTabListener listener) {
		this.listener = listener;
	}

}
