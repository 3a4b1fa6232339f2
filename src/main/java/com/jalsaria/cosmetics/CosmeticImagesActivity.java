/*
 * Shows a cosmetic's image groups in a list. The CosmeticInfoData serialized under the intent
 * extra "intent_cosmetic_images" supplies getCourse_pics, a list of string lists that is copied
 * into datas and handed to CosmeticImagesAdapter; tapping image_down_layout closes the screen.
 */
package com.jalsaria.cosmetics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalsaria.cosmetics.adapter.CosmeticImagesAdapter;
import com.jalsaria.cosmetics.entity.CosmeticInfoData;
import com.jalsaria.cosmetics.util.FontManager;

import java.util.ArrayList;
import java.util.List;

public class CosmeticImagesActivity extends BaseFragmentActivity {
	private CosmeticInfoData mCosmeticData;
	private ListView mListView;
	/**
	 * Filled once in onCreate before the adapter is built, and the adapter receives this same
	 * list.
	 */
	private List<List<String>> datas = new ArrayList<List<String>>();
	private CosmeticImagesAdapter adapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_images);
		FontManager.changeFonts((LinearLayout) findViewById(R.id.main));
		mCosmeticData = (CosmeticInfoData) getIntent().getSerializableExtra(
				"intent_cosmetic_images");
		// Without the extra the list stays empty and no rows show.
		if (mCosmeticData != null) {
			datas.addAll(mCosmeticData.getCourse_pics());
		}
		mListView = (ListView) findViewById(R.id.images_listview);
		adapter = new CosmeticImagesAdapter(CosmeticImagesActivity.this, datas);
		mListView.setAdapter(adapter);
		findViewById(R.id.image_down_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
