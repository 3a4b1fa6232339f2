/*
 * Lets the user record one cosmetic product with one or more goods rows, either by scanning a
 * barcode or by typing brand, name and price with autocomplete lists and popups. A scan goes from
 * handleDecodeResult to ProductLookupTask, which resolves the barcode in the local ColorInfoStore
 * and fills the inputs. Manual entry goes brand choice, then loadProductsForBrand, then product
 * choice, then loadColors, which feeds colour options to goodsAdapter. Saving runs submitItems,
 * then saveItem once per row into CosmeticsDbManager, then openSuccessPage. Unsaved input is kept
 * as a Gson draft in UIApplication.prefs, and the brand and product ids are matched again by
 * loadData from draftEntity, which onCreate sets right after starting the loader.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalsaria.cosmetcs.db.ColorInfoStore;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.db.CosmeticsSyncTask;
import com.jalsaria.cosmetics.adapter.GoodsListAdapter;
import com.jalsaria.cosmetics.adapter.ItemSearchAdapter;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.AddGoodsItem;
import com.jalsaria.cosmetics.entity.AddSaveEntity;
import com.jalsaria.cosmetics.entity.AddSucess;
import com.jalsaria.cosmetics.entity.BrandInfo;
import com.jalsaria.cosmetics.entity.ColorInfo;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.ProductInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.entity.event.ServiceSuccessEvent;
import com.jalsaria.cosmetics.scanbar.CameraManager;
import com.jalsaria.cosmetics.scanbar.CaptureHandler;
import com.jalsaria.cosmetics.scanbar.InactivityTimer;
import com.jalsaria.cosmetics.scanbar.ViewfinderView;
import com.jalsaria.cosmetics.view.BackLinearLayout;
import com.jalsaria.cosmetics.view.SelectPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.litepal.crud.DataSupport;

/**
 * Acts as the preview surface callback so the camera is opened only once a surface exists, and as
 * the click listener that routes every button on the page through onClick.
 */
public class AddCosmeticsActivity extends BaseScanActivity implements SurfaceHolder.Callback,
		View.OnClickListener {
	/**
	 * Created in initCamera only when null, and quit and nulled in stopScanner; getHandler hands
	 * it to the scanning base class.
	 */
	private CaptureHandler captureHandler;

	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; initScanner opens the camera at once
	 * when it is true and otherwise waits for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null, with characterSet, on every initScanner call, then passed to a newly created
	 * CaptureHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private InactivityTimer inactivityTimer;
	private String characterSet;

	private View scanLayout;
	private TextView switchBarText, switchInputText;
	private Drawable barLeftNormal, barLeftPressed, barRightNormal,
			barRightPressed;
	private LinearLayout inputView;

	/**
	 * Local store queried by the background tasks for colours, products and brands.
	 */
	private ColorInfoStore cosmeticsDao;
	/**
	 * Monitors held inside the brand and product popup callbacks while the selection fields are
	 * updated.
	 */
	private static final Object BRAND_LOCK = new Object();
	private static final Object PRODUCT_LOCK = new Object();

	private ItemSearchAdapter<BrandInfo> brandAdapter;
	private ItemSearchAdapter<ProductInfo> productAdapter;
	/**
	 * Cleared while the code fills the inputs itself (scan lookup, popup selection, scan mode) and
	 * set again afterwards; read from outside through isBrandSelecting.
	 */
	private boolean brandSelecting;
	// Product
	private boolean productSelecting;
	/**
	 * Autocomplete pick: if the brand text differs from the picked name after trimming, the text
	 * is replaced and name and price are emptied; for example, typing "Ab" and picking "Abc"
	 * clears both, while an exact match keeps them. The brand's products are then loaded.
	 */
	private AdapterView.OnItemClickListener brandItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			if (brandAdapter.getItem(position) != null) {
				selectedBrand = (BrandInfo) brandAdapter.getItem(position);
				brandNameLength = selectedBrand.getBrand_name().length();
				String brand = brandInput.getText().toString();
				if (!TextUtils.isEmpty(brand)) {
					if (!selectedBrand.getBrand_name().equals(brand.trim())) {
						brandInput.setText(selectedBrand.getBrand_name());
						nameInput.setText("");
						priceInput.setText("");
					}
				} else {
					brandInput.setText(selectedBrand.getBrand_name());
				}
				// Puts the cursor after the brand name, using the length stored above.
				brandInput.setSelection(brandNameLength);
				loadProductsForBrand(selectedBrand);
			}
		}
	};

	/**
	 * Autocomplete pick of a product: copies its name, default price, maximum price and open tips
	 * into fields, which the price watchers and createGoodsItem read later, then loads its
	 * colours.
	 */
	private AdapterView.OnItemClickListener productItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (productAdapter.getItem(position) != null) {
				selectedProduct = (ProductInfo) productAdapter
						.getItem(position);
				productNameLength = selectedProduct.getProduct_name().length();
				nameInput.setText(selectedProduct.getProduct_name());
				nameInput.setSelection(productNameLength);
				productPrice = selectedProduct.getProduct_price();
				maxPrice = selectedProduct.getMax_price();
				openTips = selectedProduct.getOpen_tips();
				priceInput.setText(productPrice);
				loadColors();
			}
		}
	};

	/**
	 * Any popup closing makes both selection flags true again, whatever was chosen.
	 */
	private SelectPopup.PopupClosedListener popupClosedListener = new SelectPopup.PopupClosedListener() {

		@Override
		public void onPopupClosed() {
			brandSelecting = true;
			productSelecting = true;
		}
	};

	// 当前输入框中选择的品牌
	private BrandInfo selectedBrand;
	// 当前选择的产品
	private ProductInfo selectedProduct;
	// 当前选择产品的默认出厂价
	private String productPrice;
	// 当前选择产品的最大允许价格
	private String maxPrice;

    /**
     * Replaced wholesale by each brand product query, including queries from background threads in
     * selectProductFromDraft and BrandProductsTask.
     */
    private List<ProductInfo> products = new ArrayList<ProductInfo>();

	private SelectPopup brandPopup;
	private SelectPopup namePopup;

	private View headerView;
	private View footerView;

	private AutoCompleteTextView brandInput;
	private AutoCompleteTextView nameInput;
	private AutoCompleteTextView priceInput;

	private ListView itemList;
	/**
	 * Filled on a background thread by loadData and replaced again from LitePal by
	 * onEventMainThread.
	 */
	private List<BrandInfo> brands;
	private GoodsListAdapter goodsAdapter;
	/**
	 * Backs goodsAdapter and always starts with one row; selectedItems is taken from the adapter
	 * when saving or drafting.
	 */
	private List<AddGoodsItem> goodsItems;
	private List<AddGoodsItem> selectedItems;
	private int currentItemIndex = 0;
	// 当前保存的数量
	private int addedCount = 0;

	private TextView reduceOneButton;
	private Button saveButton;
	/**
	 * Default open-tips value for new rows until a product supplies its own.
	 */
	private String openTips = "1";

	// 当前列表中品牌和品名的输入框文字长度
	private int brandNameLength = 0;
	private int productNameLength = 0;

	/** Handle scan result */
	@Override
	public void handleDecodeResult(Result result, Bitmap barcode) {
		// The input view is shown before the check, which also stops the scanner, so a failed scan
		// still leaves scan mode. Only all-digit text is looked up.
		String scanStr = result.getText();
		showInputView();
		if (scanStr != null && NumberUtils.isNumeric(scanStr)) {
			// clearForm leaves exactly one fresh row, so index 0 below is the row that receives
			// the scanned barcode.
			clearForm();
			// The lookup runs off the main thread, while the barcode is written to the row
			// straight away.
			new ProductLookupTask(scanStr).execute();
			goodsItems.get(0).setBarcode(scanStr);
			goodsItems.get(0).setOriginalBarcode(scanStr);
			goodsAdapter.notifyDataSetChanged();
		} else {
			ToastUtils.show("\u6682\u65e0\u5546\u54c1");
		}

	}

	/**
	 * Treats the scanned code first as a colour barcode, giving the product through the colour's
	 * product id and setting that colour on the first row; otherwise it looks the code up as a
	 * product barcode.
	 */
	private class ProductLookupTask extends AsyncTask<Object, Object, Object> {
		private String barcode = null;
		private String colorName;

		public ProductLookupTask(String barcode) {
			this.barcode = barcode;
		}

		@Override
		protected Object doInBackground(Object... params) {
			ColorInfo colorLocal = cosmeticsDao.getColorByBarcode(barcode);
			ProductInfo product = null;
			if (colorLocal != null && colorLocal.getProduct_id() != null) {
				product = cosmeticsDao.getProductById(colorLocal
						.getProduct_id());
				colorName = colorLocal.getColor_name();
				goodsItems.get(0).setColor(
						colorLocal.getColor_name());
			} else {
				product = cosmeticsDao.getProductByBarcode(barcode);
			}

			return product;
		}

		@Override
		protected void onPostExecute(Object product) {
			super.onPostExecute(product);
			// Both flags stay false while the fields are filled here and are restored to true at
			// the end, on both the found and the not-found path.
			brandSelecting = false;
			productSelecting = false;
			ProductInfo selectProduct = (ProductInfo) product;
			String brandName = null;
			if (product != null && selectProduct.getProduct_id() != null) {
				// Linear search of the loaded brands for the one whose id equals the product's
				// brand id; with no match brandName stays null and selectedBrand is left as it
				// was.
				for (int i = 0; i < brands.size(); i++) {

					if (brands.get(i).getBrand_id()
							.equals(selectProduct.getBrandinfo_id())) {

						brandName = brands.get(i).getBrand_name();
						selectedBrand = brands.get(i);
						break;
					}
				}

				String productName = selectProduct.getProduct_name();
				String price = selectProduct.getProduct_price();
				brandInput.setText(brandName);
				nameInput.setText(productName);
				priceInput.setText(price);
				selectedProduct = selectProduct;

				// Only moves the cursor when a brand name was found, because setSelection past the
				// end of the text would fail.
				if (!TextUtils.isEmpty(brandName)) {
					brandInput.setSelection(brandName.length());
				}

				if (brandName != null) {
					brandNameLength = brandName.length();
				}

				if (productName != null) {
					productNameLength = productName.length();
				}

				goodsAdapter.notifyDataSetChanged();

			} else {
				// Not found: the form stays as clearForm left it, with only the barcode on the
				// first row.
				ToastUtils.show("\u6728\u85af\u6682\u65f6\u672a\u5f55\u5165\u8be5\u4ea7\u54c1\u4fe1\u606f\n\u5df2\u81ea\u52a8\u5207\u6362\u4e3a\u624b\u52a8\u8f93\u5165\u6a21\u5f0f");
			}
			brandSelecting = true;
			productSelecting = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before loadData because its onPostExecute binds adapters to the inputs,
		// and the draft is restored after initViews because it writes to the inputs and
		// goodsItems.
		setContentView(R.layout.activity_add_cosmetics);
		ViewUtils.setupViews((ViewGroup) findViewById(R.id.main), this);
		cosmeticsDao = new ColorInfoStore(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initViews();
		loadData();
		String str = UIApplication.prefs.getString("draft");
		if (str != null) {
			restoreDraft(str);
			// The stored draft is consumed once; a new one is written only by saveDraft.
			UIApplication.prefs.remove("draft");
		}
		// Registration enables onEventMainThread and is undone in onDestroy.
		EventBus.getDefault().register(this);
		// Added after restoreDraft, so a restored price is not trimmed to two decimals by this
		// watcher.
		addPriceWatcher();
		setBackListener();

		hasSurface = false;
	}

	/** 来源于草稿的选择品牌 */
	private void selectBrandFromDraft() {
		// Runs inside loadData's background step and sets selectedBrand to the brand whose id
		// matches the draft; with no match selectedBrand is unchanged.
		if (draftEntity == null || ApiClient.isEmpty(draftEntity.getBrand_id())) {
			return;
		}

		int brandsSize = brands.size();

		for (int i = 0; i < brandsSize; i++) {
			if (brands.get(i).getBrand_id().equals(draftEntity.getBrand_id())) {
				selectedBrand = brands.get(i);
				break;
			}
		}
	}

	/**
	 * Runs after selectBrandFromDraft in the same background step; it loads the selected brand's
	 * products into products, which loadData's onPostExecute then binds to the name input.
	 */
	private void selectProductFromDraft() {
		if (draftEntity == null || ApiClient.isEmpty(draftEntity.getProduct_id())) {
			return;
		}

		String id = selectedBrand.getBrand_id();
		Logger.e("AddCosmeticsActivity", "==== id === " + id);
		if (TextUtils.isEmpty(id)) {
			return;
		}
        products = cosmeticsDao.getProductsByBrand(id);
		if (products == null || products.isEmpty()) {
			return;
		}

		int productsSize = products.size();
		for (int i = 0; i < productsSize; i++) {
			if (products.get(i).getProduct_id()
					.equals(draftEntity.getProduct_id())) {
				selectedProduct = products.get(i);
				break;
			}
		}

	}

	/**
	 * Loads brands off the main thread, resolves the draft's brand and product there, and binds
	 * the autocomplete adapters back on the main thread.
	 */
	private void loadData() {
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				brands = cosmeticsDao.getBrands();
				if (brands != null && !brands.isEmpty()) {
					// 进入本页面时, 选择品牌
					selectBrandFromDraft();
					// 进入本页面时, 选择品名
					selectProductFromDraft();
				}

				return null;

			}

			@Override
			protected void onPostExecute(Object result) {
				if (brands != null && !brands.isEmpty()) {
					// A threshold of one character starts suggestions after the first keystroke.
					brandInput.setThreshold(1);// 设置输入一个字符 则进行自动提示
					brandAdapter = new ItemSearchAdapter<>(
							AddCosmeticsActivity.this, brands, brands);
					brandInput.setAdapter(brandAdapter);
					brandInput.setOnItemClickListener(brandItemListener);

				}

				// products is non-empty here only when the draft lookup loaded it, so colours are
				// loaded only for a restored product.
				if (products != null && !products.isEmpty()) {
					productAdapter = new ItemSearchAdapter<>(AddCosmeticsActivity.this,
							products, products);
					nameInput.setThreshold(1);
					nameInput.setAdapter(productAdapter);
					nameInput.setOnItemClickListener(productItemListener);
					loadColors();
				}
			}
		}.execute();
	}

	/**
	 * Reads the id from selectedBrand rather than the argument; both callers assign selectedBrand
	 * before calling. An empty product list leaves the previous product adapter in place.
	 */
	private void loadProductsForBrand(BrandInfo brand) {

		if (brand != null) {
			String id = selectedBrand.getBrand_id();
			if (!TextUtils.isEmpty(id)) {
                products = cosmeticsDao.getProductsByBrand(id);
				if (products != null && !products.isEmpty()) {
					productAdapter = new ItemSearchAdapter<>(AddCosmeticsActivity.this,
							products, products);
					nameInput.setThreshold(1);
					nameInput.setAdapter(productAdapter);
					nameInput.setOnItemClickListener(productItemListener);
				}
			}
		}
	}

	public boolean isBrandSelecting() {
		return brandSelecting;
	}

	public boolean isProductSelecting() {
		return productSelecting;
	}

    /**
     * Set in onActivityResult, which runs before onResume, so returning from a sub-screen does not
     * restart the scanner; initScanner resets it.
     */
    private boolean isFromSub = false;
	@Override
	protected void onResume() {
		super.onResume();
		if(!isFromSub){
			Log.d("lee", "------------onResume------isFromSub-------");
			initScanner();
		}
	}

	/**
	 * The static CameraManager must be initialised before get() is used in initCamera and
	 * stopScanner.
	 */
	private void initScanner(){
		isFromSub = false;
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setAdd(true);
		inactivityTimer = new InactivityTimer(this);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type is set for the camera preview surface; the camera opens later from
			// surfaceCreated.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
	}

	/**
	 * An open failure returns quietly and leaves captureHandler null, so getHandler yields null
	 * and no decoding starts. An existing handler is reused until stopScanner drops it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException e) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	/** 切换商品时清理窗体 */
	private void clearForm() {
		// Emptying the brand text fires the brand watcher, which also clears selectedBrand,
		// selectedProduct and the row colours before the rows are reset.
		brandInput.setText("");
		nameInput.setText("");
		priceInput.setText("");
		goodsItems.clear();
		goodsItems.add(createGoodsItem());
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * Called from onPause and showInputView; releases the decode handler, the camera driver and
	 * the inactivity timer.
	 */
	private void stopScanner() {
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on every pause and reopened by onResume through initScanner.
		stopScanner();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The flag stops a second surface callback from opening the camera twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts a CosmeticsSyncTask with argument 4 when CosmeticsDbManager reports the local
		// data as not synced.
		if (!CosmeticsDbManager.isSynced(this)) {
			CosmeticsSyncTask cosmeticsSyncTask = new CosmeticsSyncTask(this, 4);
			cosmeticsSyncTask.execute();
		}

		inactivityTimer.shutdown();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);

		System.runFinalization();
		System.gc();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return captureHandler;
	}

	/**
	 * Called by the scan code to redraw the viewfinder for a new scan.
	 */
	@Override
	public void restartScan() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Makes the next initScanner wait for a fresh surface instead of opening the camera on a dead
	 * one.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 在activity生命周期内初始化一次并常驻，节约时间和空间
	 */
	private void initPopups() {
		// Both popups span the screen width; the height is the screen height minus DensityUtil's
		// pixel value for 220 dp for brands and 260 dp for names. They are built after the header
		// so their anchor inputs exist.
		brandPopup = new SelectPopup(this, brandInput, UIApplication.screenWidth,
				UIApplication.screenHeight - DensityUtil.dipToPx(this, 220.0F));
		namePopup = new SelectPopup(this, nameInput, UIApplication.screenWidth,
				UIApplication.screenHeight - DensityUtil.dipToPx(this, 260.0F));

		brandPopup.setOnClosedListener(popupClosedListener);
		namePopup.setOnClosedListener(popupClosedListener);
	}

	/**
	 * EventBus delivers ServiceSuccessEvent here on the main thread; brands is then reloaded from
	 * LitePal on a plain thread. The brand adapter is not rebuilt, so the new list reaches only
	 * the brand popup on its next opening.
	 */
	public void onEventMainThread(ServiceSuccessEvent event) {
		if (event != null) {

			Logger.d("AddCosmeticsActivity", "---\u6dfb\u52a0\u6570\u636e\u6210\u529f---");
			new Thread(new Runnable() {
				@Override
				public void run() {
					brands = DataSupport.findAll(BrandInfo.class);
				}
			}).start();
		}
	}

	/** 添加边输入边检查价格的监听器 */
	private void addPriceLimitWatcher() {
		// Active only when the chosen product has a maximum price. Empty or unparsable input
		// counts as 0; for example, a maximum of "99.9" and input "120" shows a toast and the
		// main_bar colour, while "50" keeps the normal colour.
		priceInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (maxPrice != null && !maxPrice.equals("")) {
					double inputPrice = 0;
					if (!s.toString().equals("")) {
						try {
							inputPrice = Double.valueOf(s.toString());
						} catch (NumberFormatException e) {
							inputPrice = 0;
						}
					}

					if (inputPrice > Double.valueOf(maxPrice)) {
						ToastUtils.show("\u8bf7\u8f93\u5165\u6b63\u786e\u91d1\u989d");
						priceInput.setTextColor(getResources().getColor(
								R.color.main_bar));
					} else {
						priceInput
								.setTextColor(getResources().getColor(
										R.color.analyze_text_percent_color));
					}
				}
			}
		});
	}

	/** 添加输入商品列表相关组件 */
	private void initListView() {
		// The list starts with one row; the header holds the brand, name and price inputs and the
		// footer the add and remove row buttons.
		itemList = (ListView) findViewById(R.id.add_item_list);
		goodsItems = new ArrayList<>();
		goodsItems.add(createGoodsItem());
		goodsAdapter = new GoodsListAdapter(AddCosmeticsActivity.this, goodsItems);
		itemList.addHeaderView(headerView);
		itemList.setAdapter(goodsAdapter);
		itemList.addFooterView(footerView);
	}

	/** 添加输入监听器 */
	private void addPriceWatcher() {

		// Removes one digit past the second decimal per pass; the deletion fires the watcher
		// again, so "1.2345" becomes "1.235" and then "1.23". A leading dot (posDot 0) is not
		// trimmed.
		priceInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// 小数点后最多保留两位
				int posDot = temp.indexOf(".");
				if (posDot > 0 && temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press not consumed by a child view hides the keyboard, but only when some view has
		// focus and a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			hideKeyboard();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * New rows default to the expiry and buy dates from DateUtils, quantity "1", opened "1" and
	 * the current openTips, so rows added after a product choice take that product's tips.
	 */
	private AddGoodsItem createGoodsItem() {
		AddGoodsItem item = new AddGoodsItem();
		item.setExpire_time(DateUtils.getDefaultExpireDate());
		item.setBuy_time(DateUtils.getToday());
		item.setIs_open("1");
		item.setProduct_num("1");
		item.setOpen_tips(openTips);
		return item;
	}

	/** 初始化头部视图相关组件 */
	private void initHeaderView() {
		// Both the arrow views and their text labels trigger the same brand and name actions in
		// onClick.
		headerView = LayoutInflater.from(this).inflate(R.layout.header_add,
				null);
		ViewUtils.setupViews((ViewGroup) headerView, this);
		brandInput = (AutoCompleteTextView) headerView
				.findViewById(R.id.add_input_brand);
		nameInput = (AutoCompleteTextView) headerView
				.findViewById(R.id.add_input_name);
		priceInput = (AutoCompleteTextView) headerView
				.findViewById(R.id.add_money_name);
		headerView.findViewById(R.id.add_brand_down).setOnClickListener(this);
		headerView.findViewById(R.id.add_name_down).setOnClickListener(this);
		headerView.findViewById(R.id.add_name_down_tv).setOnClickListener(this);
		headerView.findViewById(R.id.add_brand_down_tv)
				.setOnClickListener(this);
		brandInput.setThreshold(1);
		nameInput.setThreshold(1);
	}

	private void initFooterView() {
		// The remove-row button's visibility is managed by updateReduceButton.
		footerView = LayoutInflater.from(this).inflate(R.layout.footer_add,
				null);
		ViewUtils.setupViews((ViewGroup) footerView, this);
		reduceOneButton = (TextView) footerView
				.findViewById(R.id.reduce_one_goods);
		reduceOneButton.setOnClickListener(this);
		footerView.findViewById(R.id.add_more_goods).setOnClickListener(this);
	}

	private void initTopBar() {
		barLeftNormal = getResources().getDrawable(R.drawable.add_left_n);
		barLeftPressed = getResources().getDrawable(R.drawable.add_left_p);
		barRightNormal = getResources().getDrawable(R.drawable.add_right_n);
		barRightPressed = getResources().getDrawable(R.drawable.add_right_p);

		// setCompoundDrawables draws with the drawable's bounds, so each one is given its
		// intrinsic size here before showScanView and showInputView use it.
		barLeftNormal.setBounds(0, 0, barLeftNormal.getMinimumWidth(),
				barLeftNormal.getMinimumHeight());
		barLeftPressed.setBounds(0, 0, barLeftPressed.getMinimumWidth(),
				barLeftPressed.getMinimumHeight());
		barRightNormal.setBounds(0, 0, barRightNormal.getMinimumWidth(),
				barRightNormal.getMinimumHeight());
		barRightPressed.setBounds(0, 0, barRightPressed.getMinimumWidth(),
				barRightPressed.getMinimumHeight());
		scanLayout = findViewById(R.id.add_scan);
		switchBarText = (TextView) findViewById(R.id.add_switch_bar);
		switchInputText = (TextView) findViewById(R.id.add_switch_input);
		switchBarText.setOnClickListener(this);
		switchInputText.setOnClickListener(this);
	}

	/** 添加品牌输入监听器 */
	private void addBrandWatcher() {

		// When the brand text becomes empty, the selection and the dependent fields are cleared;
		// setting the name text to "" also fires the name watcher.
		brandInput.addTextChangedListener(new TextWatcher() {

			/** 清空brand object 和品名输入框 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.length() == 0) {
					selectedBrand = null;
					selectedProduct = null;
					nameInput.setText("");
					priceInput.setText("");
					clearColorsAndBarcodes();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void addNameWatcher() {
		// An emptied name drops the selected product, the price and every row's colour and
		// barcode, but keeps the brand.
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s == null || s.length() == 0) {
					selectedProduct = null;
					priceInput.setText("");
					clearColorsAndBarcodes();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/** 清空列表中所有颜色和条形码 */
	private void clearColorsAndBarcodes() {
		// Clears only colour and barcode; dates, quantity and opened state stay on each row.
		if (goodsItems != null && !goodsItems.isEmpty()) {
			int itemsSize = goodsItems.size();
			for (int i = 0; i < itemsSize; i++) {
				goodsItems.get(i).setColor("");
				goodsItems.get(i).setBarcode("");
			}
			goodsAdapter.notifyDataSetChanged();
		}

	}

	private void updateReduceButton() {
		// Hidden below two rows, so the user cannot remove the last row.
		if (goodsItems == null || goodsItems.size() < 2) {
			reduceOneButton.setVisibility(View.GONE);
		} else {
			reduceOneButton.setVisibility(View.VISIBLE);
		}
	}

	/** 设置statusBar返回按钮监听 */
	private void setBackListener() {
		BackLinearLayout layout = (BackLinearLayout) findViewById(R.id.back_layout);
		layout.setOnBackLinearLayoutListener(new BackLinearLayout.BackListener() {

			@Override
			public void onBackClick() {
				// The status-bar back action keeps the current input as a draft before the
				// keyboard is hidden.
				saveDraftIfNeeded();
				hideKeyboard();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// The draft is written before super finishes the activity.
		saveDraftIfNeeded();
		super.onBackPressed();
	}

	private void initViews() {
		// Order matters: header and footer must exist before initListView adds them, the popups
		// anchor to header inputs, and the watchers come last so setup does not trigger them.
		TextView headTitle = (TextView) this.findViewById(R.id.head_title);
		headTitle.setText("\u6dfb\u52a0\u4ea7\u54c1");

		initTopBar();

		initHeaderView();
		initFooterView();
		inputView = (LinearLayout) findViewById(R.id.input_view);
		saveButton = (Button) findViewById(R.id.add_save);
		saveButton.setOnClickListener(this);

		initListView();
		addPriceLimitWatcher();
		updateReduceButton();
		initPopups();
		addBrandWatcher();
		addNameWatcher();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Scan mode: the flags stay false until an input action or popup close restores them, and
		// the scanner is restarted before the scan view is shown.
		case R.id.add_switch_bar:
			brandSelecting = false;
			productSelecting = false;
			hideKeyboard();
			initScanner();
			showScanView();
			break;
		case R.id.add_switch_input:
			brandSelecting = true;
			productSelecting = true;
			hideKeyboard();
			showInputView();
			break;
		case R.id.add_save:
			hideKeyboard();
			submitItems();
			break;
		case R.id.reduce_one_goods:
			hideKeyboard();
			// Removes the last row only while at least two remain, matching updateReduceButton.
			if (goodsItems.size() >= 2) {
				goodsItems.remove(goodsItems.size() - 1);
				goodsAdapter.notifyDataSetChanged();
			}
			updateReduceButton();
			break;
		case R.id.add_more_goods:
			hideKeyboard();
			goodsItems.add(createGoodsItem());
			goodsAdapter.notifyDataSetChanged();
			updateReduceButton();
			break;
		case R.id.add_brand_down:
		case R.id.add_brand_down_tv:
			brandSelecting = false;
			hideKeyboard();
			// Opens the full brand list; nothing opens while brands are still unloaded or empty.
			showBrandPopup(brands);
			break;
		case R.id.add_name_down:
		case R.id.add_name_down_tv:
			productSelecting = false;
			hideKeyboard();
			// Only the emptiness of the brand text is checked; the product lookup itself keys off
			// selectedBrand.
			String brand = brandInput.getText().toString();
			searchBrand(brand);
			break;
		default:
			break;
		}
	}

	/** 保存输入视图中的数据 */
	private void saveDraftIfNeeded() {
		// A draft is saved only when brand text exists; otherwise any earlier draft in prefs is
		// left unchanged.
		if (!TextUtils.isEmpty(brandInput.getText().toString())) {
			Logger.e("AddCosmeticsActivity", "=== \u6709\u6570\u636e\u9700\u8981\u4fdd\u6301\u5230\u672c\u5730 ===");
			saveDraft();
		}
	}

	/**
	 * A new select listener replaces the old one on each opening; a pick follows the same
	 * replace-and-clear rule as brandItemListener, then sets selectedBrand and loads its products.
	 */
	private synchronized void showBrandPopup(List<BrandInfo> brandList) {
		if (brandList == null || brandList.isEmpty()) {
			return;
		}
		brandPopup.show();
		brandPopup.setListEnabled(true);
		brandPopup.setBrands(brandList);
		brandPopup.setBrandSelectListener(new SelectPopup.BrandSelectListener() {

			@Override
			public void onBrandSelected(BrandInfo brand) {
				synchronized (BRAND_LOCK) {
					if (brand != null
							&& !TextUtils.isEmpty(brand.getBrand_name())) {
						brandSelecting = false;
						brandNameLength = brand.getBrand_name().length();
						String brandInputStr = brandInput.getText().toString();
						if (!TextUtils.isEmpty(brandInputStr)) {
							if (!brand.getBrand_name().equals(
									brandInputStr.trim())) {
								brandInput.setText(brand.getBrand_name());
								nameInput.setText("");
								priceInput.setText("");
							}
						} else {
							brandInput.setText(brand.getBrand_name());
						}
						brandInput.setSelection(brandNameLength);
						selectedBrand = brand;
						loadProductsForBrand(selectedBrand);
						brandSelecting = true;
					}

				}

			}
		});
	}

	/**
	 * Ids are stored only when a selection exists and its field still has text, so a typed but
	 * unmatched brand is saved as text alone. The JSON overwrites any earlier draft under "draft".
	 */
	private void saveDraft() {
		AddSaveEntity save = new AddSaveEntity();
		save.setBrand(brandInput.getText().toString());
		save.setName(nameInput.getText().toString());
		save.setPrice(priceInput.getText().toString());
		if (selectedBrand != null
				&& !TextUtils.isEmpty(brandInput.getText().toString())) {
			save.setBrand_id(selectedBrand.getBrand_id());
		}

		if (selectedProduct != null
				&& !TextUtils.isEmpty(nameInput.getText().toString())) {
			save.setProduct_id(selectedProduct.getProduct_id());
		}
		selectedItems = goodsAdapter.getItems();
		save.setGood_items(selectedItems);
		Gson gson = new Gson();
		String entityStr = gson.toJson(save);
		UIApplication.prefs.putString("draft", entityStr);

	}

	/**
	 * Set by restoreDraft and read by the draft matching in loadData's background step.
	 */
	private AddSaveEntity draftEntity;

	/** 重新加载草稿数据中内容 */
	private void restoreDraft(String resultFromGo) {
		// Fills the inputs and cursor positions from the draft and rebuilds goodsItems by copying
		// each saved row's dates, open state, quantity, tips, colour and barcode into new items.
		Gson gson = new Gson();
		draftEntity = new AddSaveEntity();
		draftEntity = gson.fromJson(resultFromGo, AddSaveEntity.class);
		if (draftEntity != null) {
			brandInput.setText(draftEntity.getBrand());
			nameInput.setText(draftEntity.getName());
			priceInput.setText(draftEntity.getPrice());

			brandNameLength = TextUtils.isEmpty(draftEntity.getBrand()) ? 0
					: draftEntity.getBrand().length();
			productNameLength = TextUtils.isEmpty(draftEntity.getName()) ? 0
					: draftEntity.getName().length();

			brandInput.setSelection(brandNameLength);
			nameInput.setSelection(productNameLength);

			List<AddGoodsItem> items = draftEntity.getGood_items();
			goodsItems.clear();
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					AddGoodsItem item = new AddGoodsItem();
					item.setExpire_time(items.get(i).getExpire_time());
					item.setBuy_time(items.get(i).getBuy_time());
					item.setIs_open(items.get(i).getIs_open());
					item.setProduct_num(items.get(i).getProduct_num());
					item.setOpen_tips(items.get(i).getOpen_tips());
					item.setColor(items.get(i).getColor());
					item.setBarcode(items.get(i).getBarcode());
					goodsItems.add(item);
				}
				goodsAdapter.notifyDataSetChanged();
				// With more than one restored row, the remove button is shown.
				if (items.size() > 1) {
					reduceOneButton.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/* 查询当前产品的颜色 */
	private void loadColors() {

		// Reads selectedProduct when the background step runs; without a product id it returns
		// null, which is still passed to setColors.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				if (selectedProduct == null
						|| TextUtils.isEmpty(selectedProduct.getProduct_id())) {
					return null;
				}
				Logger.e("AddCosmeticsActivity", "=== \u5f00\u59cb\u67e5\u627e\u4ea7\u54c1\u989c\u8272 ===");
				return cosmeticsDao.getColorsByProduct(
						selectedProduct.getProduct_id());

			}

			@Override
			protected void onPostExecute(Object result) {

				goodsAdapter.setColors((List<ColorInfo>) result);
			}

		}.execute();

	}

	private InputMethodManager inputMethodManager;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Set for every result so the following onResume skips initScanner.
        isFromSub = true;
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Request 1 returns a barcode for one row: position arrives as a string index and
				// is parsed with Integer.valueOf; goodsItems then refers to the adapter's own
				// list.
				Bundle bundle = data.getExtras();
				String position = bundle.getString("position");
				selectedItems = goodsAdapter.getItems();
				selectedItems.get(Integer.valueOf(position)).setBarcode(
						bundle.getString("result"));
				goodsItems.get(Integer.valueOf(position)).setOriginalBarcode(
						bundle.getString("result"));
				goodsItems = selectedItems;
				goodsAdapter.notifyDataSetChanged();
			}
			break;

		case 2:
			// Request 2 is the success page; returning from it finishes this activity, whatever
			// the result code.
			AddCosmeticsActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void showScanView() {

		scanLayout.setVisibility(View.VISIBLE);
		inputView.setVisibility(View.GONE);
		// Active tab text uses full alpha (0xff) and the inactive one the same colour at 0x90
		// alpha.
		switchBarText.setTextColor(0xffff4666);

		switchInputText.setTextColor(0x90ff4666);
		switchBarText.setCompoundDrawables(barLeftPressed, null, null, null);
		switchInputText.setCompoundDrawables(barRightNormal, null, null, null);
	}

	private void showInputView() {
		// Stops the camera first, so leaving scan mode always releases it.
		stopScanner();

		inputView.setVisibility(View.VISIBLE);
		scanLayout.setVisibility(View.GONE);
		switchInputText.setTextColor(0xffff4666);
		switchBarText.setTextColor(0x90ff4666);

		switchBarText.setCompoundDrawables(barLeftNormal, null, null, null);
		switchInputText.setCompoundDrawables(barRightPressed, null, null, null);
	}

	/**
	 * Only mode 1 sets up the popup, using the products field filled by BrandProductsTask. On a
	 * pick, row colours and barcodes are cleared at once, while the new colour list arrives later
	 * from the async loadColors.
	 */
	private void showProductPopup(Object result, int mode) {
		// 查询品牌产品
		if (mode == 1) {
			namePopup.setListEnabled(true);
			namePopup.setProducts(products);
			namePopup.setProductSelectListener(new SelectPopup.ProductSelectListener() {

				@Override
				public void onProductSelected(ProductInfo product) {
					synchronized (PRODUCT_LOCK) {
						if (product != null
								&& !TextUtils.isEmpty(product.getProduct_name())) {
							productSelecting = false;
							productNameLength = product.getProduct_name()
									.length();
							nameInput.setText(product.getProduct_name());
							nameInput.setSelection(productNameLength);
							productSelecting = true;
							productPrice = product.getProduct_price();
							maxPrice = product.getMax_price();
							openTips = product.getOpen_tips();

							priceInput.setText(productPrice);

							selectedProduct = product;
							loadColors();
							clearColorsAndBarcodes();

						}
					}
				}
			});

		}
	}

	private void submitItems() {
		selectedItems = goodsAdapter.getItems();
		// Posted to the save button so saving runs after the current click has been handled;
		// addedCount is reset so the chain starts from zero.
		saveButton.post(new Runnable() {

			@Override
			public void run() {
				addedCount = 0;
				saveItem(selectedItems.get(currentItemIndex));
			}

		});
	}

	/**
	 * Only brand and name are required; price may be empty.
	 */
	private boolean validateInput(String brand, String name, String price) {
		if (TextUtils.isEmpty(brand)) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u54c1\u724c");
			return false;
		}
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show("\u8bf7\u8f93\u5165\u54c1\u540d");
			return false;
		}
		return true;

	}

	/**
	 * Saves one row and calls itself with the next row until addedCount equals the row count; for
	 * example, three rows give three saves and then the success page. Without a selected product
	 * or brand, the literal defaults shown here are stored and the typed text is used as the name.
	 */
	private void saveItem(AddGoodsItem item) {
		String brand = brandInput.getText().toString();
		String name = nameInput.getText().toString();
		String price = priceInput.getText().toString();
		if (validateInput(brand, name, price)) {

			LocalCosmeticsInfo localcosmetic = new LocalCosmeticsInfo();
			localcosmetic
					.setTop_cat_id(selectedProduct == null ? "50"
							: selectedProduct.getTop_cat_id());
			localcosmetic
					.setTop_cat_name(selectedProduct == null ? "\u5176\u4ed6"
							: selectedProduct.getTop_cat_name());
			localcosmetic
					.setCat_id(selectedProduct == null ? "0" : selectedProduct
							.getCat_id());
			localcosmetic.setCat_name(selectedProduct == null ? "\u5176\u4ed6"
					: selectedProduct.getCat_name());
			localcosmetic
					.setBrand_id(selectedBrand == null ? "0" : selectedBrand
							.getBrand_id());
			localcosmetic.setBrand_name(selectedBrand == null ? brand
					: selectedBrand.getBrand_name());
			localcosmetic
					.setProduct_id(selectedProduct == null ? "0"
							: selectedProduct.getProduct_id());
			localcosmetic.setProduct_name(selectedProduct == null ? name
					: selectedProduct.getProduct_name());

			localcosmetic.setProduct_price(price);
			// Quantity and opened state are kept as strings on the row and parsed to ints here.
			localcosmetic.setProduct_num(Integer.parseInt(item.getProduct_num()));
			if (!TextUtils.isEmpty(item.getColor())) {
				localcosmetic.setColor(item.getColor());
			}
			localcosmetic.setIs_open(Integer.parseInt(item.getIs_open()));
			localcosmetic
					.setExpire_time(DateUtils.toTimestamp(item
							.getExpire_time()));
			// Add time is stored in whole seconds since the epoch.
			localcosmetic.setAdd_time(String.valueOf(System
					.currentTimeMillis() / 1000));
			localcosmetic.setBuy_time(DateUtils.toTimestamp(item
					.getBuy_time()));
			if (!TextUtils.isEmpty(item.getBarcode())) {
				localcosmetic.setBar_code(item.getBarcode());
				// The scan origin is recorded only for rows that have a barcode.
				localcosmetic.setIsFromScan(item.isFromBarcode());
			}
			UserInfo info = UIApplication.getInstance().getUserInfo();
			localcosmetic.setUid(info == null ? "default_user" : info.getUid());
			localcosmetic.setProduct_status(1);
			// The id is the fixed prefix plus the current milliseconds offset by addedCount, for
			// example millis 1234 with addedCount 0 gives "default_cosmetic_id1234". The client id
			// copies the same value.
			localcosmetic.setCosmetic_id("default_cosmetic_id"
					+ (System.currentTimeMillis() + addedCount));
			localcosmetic.setClient_id(localcosmetic.getCosmetic_id());
			localcosmetic.setIs_sync(0);

			CosmeticsDbManager.getInstance().save(localcosmetic);
			addedCount++;
			// The success page and the manage event follow only the save of the last row.
			if (addedCount == selectedItems.size()) {

				openSuccessPage(brand, name, price);
				EventBus.getDefault().post(new CosmeticsManageEvent(4));
			} else {

				saveItem(selectedItems.get(addedCount));

			}
			// 显示默认产品
			UIApplication.prefs.putBoolean("default_show_flag", true);
		}
	}

	/**
	 * Started with request code 2 so its return finishes this page; the draft is removed because
	 * the rows are saved.
	 */
	private void openSuccessPage(String brand, String name, String price) {
		Intent intent = new Intent(this, AddSucessActivity.class);
		AddSucess sucessinfo = new AddSucess();
		sucessinfo.setBrand(brand);
		sucessinfo.setName(name);
		sucessinfo.setPrice(price);
		sucessinfo.setGood_items(selectedItems);
		//清除当前草稿
		UIApplication.prefs.remove("draft");
		intent.putExtra("sucessinfo", sucessinfo);
		startActivityForResult(intent, 2);

	}

	/** 线程锁保证brand列表的选择 */

	private synchronized void searchBrand(String selectBrandName) {
		Logger.d("AddCosmeticsActivity", "---- \u6839\u636e  == "
				+ selectBrandName);

		if (!TextUtils.isEmpty(selectBrandName)) {
			namePopup.clear();
			namePopup.show();
			new BrandProductsTask(1).execute(selectBrandName.trim());
		}
	}

	/**
	 * Loads the selected brand's products in the background and stores them in products; it
	 * returns null when no brand is selected, the id is empty or the list is empty.
	 */
	class BrandProductsTask extends AsyncTask<Object, Object, Object> {
		private int mode;

		public BrandProductsTask( int selectMode) {

			mode = selectMode;
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<ProductInfo> productList = null;
			if (mode == 1) {
				if (selectedBrand != null) {
					String id = selectedBrand.getBrand_id();
					Logger.e("AddCosmeticsActivity", "==== id === " + id);
					if (!TextUtils.isEmpty(id)) {
                        products = cosmeticsDao.getProductsByBrand(id);
						if (products != null && !products.isEmpty()) {
							Logger.e("AddCosmeticsActivity",
									"=== selectBrand === " + products.size());
							productList = products;
						} else {
							Logger.e("AddCosmeticsActivity",
									"=== selectBrand === " + "\u4e3a\u7a7a");
						}
					}
				}
			}
			return productList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// No products: the popup closes and a toast asks for manual entry.
			if (result == null) {
				namePopup.dismiss();
				ToastUtils.show("\u7cfb\u7edf\u6ca1\u6709\u8be5\u54c1\u724c\u4ea7\u54c1\uff0c\u8bf7\u624b\u52a8\u8f93\u5165");
			} else {
				showProductPopup(result, mode);
			}
		}
	}

}
