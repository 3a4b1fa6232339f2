/*
 * Shows a vertical list of image groups passed in the launching intent and closes when the bottom
 * area is tapped. The ImageTempBean extra must be present, since its groups are copied into temps
 * before ImageAdapter is built over that list.
 */
package com.jalsaria.cosmetics.vedio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsaria.cosmetics.BaseAppCompatFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.adapter.ImageAdapter;
import com.jalsaria.cosmetics.entity.ImageTempBean;

import java.util.ArrayList;
import java.util.List;

public class CosmeticImagesActivity extends BaseAppCompatFragmentActivity {

	private RecyclerView recyclerView;
	private ImageAdapter adapter;
	private ImageTempBean imageTemp;
	/**
	 * Each inner list is one group for ImageAdapter, which is handed this same list object.
	 */
	private List<List<String>> temps=new ArrayList<List<String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images);
		imageTemp=getIntent().getParcelableExtra("intent_cosmetic_images");
		temps.addAll(imageTemp.getTemps());
		
		recyclerView=(RecyclerView)findViewById(R.id.ptr_recycle_view);
		LinearLayoutManager layoutManager=new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		
		adapter=new ImageAdapter(this,temps);
		recyclerView.setAdapter(adapter);
		
		findViewById(R.id.image_down_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
