/*
 * Lets the user edit the quantity, color and expiry month of one stored cosmetic, then writes
 * those values back to the local database. onCreate reads the CosmeticsManagerList passed under
 * "productinfo", fills three edit fields from it and builds up to three pickers: a month-and-year
 * expiry dialog, a 1-to-10 quantity popup and, when the product has known colors, a color popup.
 * Each picker writes its choice into its own field. Confirming checks the quantity, updates the
 * matching LocalCosmeticsInfo row, posts refresh events for the manage and main screens, and
 * closes.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalsaria.cosmetcs.db.ColorInfoStore;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.ColorInfo;
import com.jalsaria.cosmetics.entity.CosmeticsManagerList;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.view.ColorPickerPopup;
import com.jalsaria.cosmetics.view.ColorSelectListener;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.litepal.crud.DataSupport;

public class ManageEditActivityDialog extends Activity implements View.OnClickListener {
    private EditText numberEdit, expireTimeEdit, colorEdit;
    private ExpireDatePickerDialog expireDialog;
    private ColorPickerPopup numberPopup;
    private ColorPickerPopup colorPopup;
    private CosmeticsManagerList productInfo;
    private ColorInfoStore colorInfoStore;
    private List<ColorInfo> colorList;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置用户界面
         */
        setContentView(R.layout.dialog_manage_edit);
        /**
         * 适配万水千山
         */
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.main), this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Read before the setup calls below because setupExpireDialog, initViews and loadColors
        // all dereference it; initViews must also run before the quantity and color popups are
        // built, since they take numberEdit and colorEdit as anchors.
        productInfo = (CosmeticsManagerList) getIntent().getSerializableExtra("productinfo");
        /**
         * 颜色管理实例
         */
        colorInfoStore = new ColorInfoStore(this);
        /**
         * 设置过期时间的dialog
         */
        setupExpireDialog();
        /**
         * 初始化所有的组件
         */
        initViews();
        /**
         * 设置数量Dialog
         */
        setupNumberPopup();
        /**
         * 加载颜色
         */
        loadColors();
    }

    /**
     * 加载该产品的所有颜色
     */
    private void loadColors() {
        // Colors are looked up by product_id, while the database update later matches the row on
        // cosmetic_id.
        Log.i("devlog", "id = " + productInfo.getProduct_id());
        /**
         * 将查询到的颜色赋值给colorlist
         */
        colorList = colorInfoStore.queryColors(productInfo.getProduct_id());
        /**
         * 该产品没有颜色
         */
        if (colorList == null || colorList.size() == 0) {
            // With no colors, colorPopup stays null, and the color arrow later shows a hint asking
            // the user to type the color instead.
            return;
        }
        /**
         * 设置颜色选择PopupWindow
         */
        colorPopup = new ColorPickerPopup(this, colorList, colorEdit, DensityUtil.dip2px(this, 120.0F), DensityUtil.dip2px(this, 16.0F));
        /**
         * 设置项目选择监听事件
         */
        colorPopup.setOnColorSelectListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(ColorInfo colorInfo, int position) {
                // The chosen name replaces whatever was typed; the field text is what gets saved.
                colorEdit.setText(colorInfo.getColor_name());
            }
        });
    }

    /**
     * 初始化所有的组件
     */
    private void initViews() {
        numberEdit = (EditText) findViewById(R.id.manage_edit_number);
        expireTimeEdit = (EditText) findViewById(R.id.manage_edit_time);
        colorEdit = (EditText) findViewById(R.id.manage_edit_color);

        /**
         * 设置默认数量
         */
        numberEdit.setText(productInfo.getProduct_num());
        // An empty color, or one stored as the literal text "null", is treated as no color, so the
        // field stays blank instead of showing that text.
        if (productInfo.getColor() != null && !productInfo.getColor().equals("") && !productInfo.getColor().equals("null")) {
            colorEdit.setText(productInfo.getColor());
        }
        // The field holds formatted text that is converted back with DateUtils.toTimestamp on
        // save, so both conversions have to agree on the format.
        expireTimeEdit.setText(DateUtils.formatDate(productInfo.getExpire_time()));

        expireTimeEdit.setOnClickListener(this);
        // The arrow opens the quantity popup, while the quantity field itself stays editable, so
        // the number can also be typed by hand.
        findViewById(R.id.manage_edit_arrow).setOnClickListener(this);
        findViewById(R.id.delete_sure).setOnClickListener(this);
        findViewById(R.id.manage_color_arrow).setOnClickListener(this);
    }

    /**
     * 设置选择数量PopupWindow
     */
    private void setupNumberPopup() {

        List<ColorInfo> list = new ArrayList<>();
        // Builds ten entries, "1" through "10" (the bound 11 is exclusive), using ColorInfo only
        // for its name so the color popup can serve as a plain list picker.
        for (int i = 1; i < 11; i++) {
            ColorInfo colorInfo = new ColorInfo();
            colorInfo.setColor_name(String.valueOf(i));
            list.add(colorInfo);
        }
        // The popup is half the width of the color popup (60dp against 120dp), with the same 16dp
        // second size.
        numberPopup = new ColorPickerPopup(this, list, numberEdit, DensityUtil.dip2px(this, 60.0F), DensityUtil.dip2px(this, 16.0F));

        /**
         * 设置项目选择监听事件
         */
        numberPopup.setOnColorSelectListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(ColorInfo colorInfo, int position) {
                numberEdit.setText(colorInfo.getColor_name());
            }
        });
    }

    /**
     * 设置过期日期Dialog
     */
    private void setupExpireDialog() {
        // A missing expiry starts the picker from timestamp 0; a present expiry has to be a
        // numeric string for Long.valueOf.
        long expire_time = 0;
        if (productInfo.getExpire_time() != null) {
            expire_time = Long.valueOf(productInfo.getExpire_time());
        }
        expireDialog = new ExpireDatePickerDialog(this, R.style.dialog_transparent, String.valueOf(expire_time));
        // The picker offers only the current year through four years ahead, by month, with days
        // hidden.
        expireDialog.setMaxYear(DateUtils.getCurrentYear() + 4);
        expireDialog.setMinYear(DateUtils.getCurrentYear());
        expireDialog.setShowDay(false);
        expireDialog.setShowMonth(true);
        expireDialog.setOnDateSelectListener(new ExpireDatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String dateString) {
                // An empty selection leaves the previous field text in place.
                if (!TextUtils.isEmpty(dateString)) {
                    expireTimeEdit.setText(dateString);
                }
            }
        });

    }

    /**
     * 校验输入，产品数量不能为空或零
     */
    private void saveEdit() {
        String number = numberEdit.getText().toString().trim();
        // Rejects an empty field or the exact text "0" with a toast and keeps the screen open so
        // the user can correct it.
        if (TextUtils.isEmpty(number) || number.equals("0")) {
            ToastUtils.show("当前产品数量为零，请重新输入");
            return;
        }
        // isSync 0 is written to the row; finish runs even when no matching row was found and
        // nothing was saved.
        updateLocalCosmetics(number, 0);
        finish();
    }

    /**
     * 保存数据到本地数据库
     */
    private void updateLocalCosmetics(String number, int isSync) {
        if (productInfo != null) {
            UserInfo user = UIApplication.getInstance().getUserInfo();
            // Without a signed-in user, the row is looked up under uid "default_user"; only the
            // first match is updated.
            List<LocalCosmeticsInfo> localProductList = DataSupport.where("uid = ? and cosmetic_id = ?", user == null ? "default_user" : user.getUid(), productInfo.getCosmetic_id()).find(LocalCosmeticsInfo.class);
            if (localProductList != null && !localProductList.isEmpty()) {
                LocalCosmeticsInfo info = localProductList.get(0);
                info.setProduct_num(Integer.parseInt(number));
                // Color and expiry are read from the edit fields at save time, so picker choices
                // and manual edits are saved the same way.
                info.setColor(colorEdit.getText().toString());
                info.setExpire_time(DateUtils.toTimestamp(expireTimeEdit.getText().toString()));
                info.setIs_sync(isSync);
                CosmeticsDbManager.getInstance().updateCosmetics(info);
                //更新本地化妆品后，通知化妆品管理界面和主界面刷新
                EventBus.getDefault().post(new CosmeticsManageEvent(2));
                // Both events are posted only after a row is updated, so a missing row triggers no
                // refresh.
                EventBus.getDefault().post(new MainCosmeticsEvent(0, "main_edit"));
            }
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_sure:
                saveEdit();
                break;
            case R.id.manage_edit_arrow:
                /**
                 * 隐藏虚拟键盘
                 */
                hideKeyboard();
                /**
                 * 显示数量选择PopupWindow
                 */
                numberPopup.show();
                break;
            case R.id.manage_color_arrow:
                /**
                 * 隐藏虚拟键盘
                 */
                hideKeyboard();
                // Checking colorList covers the case where loadColors returned early and left
                // colorPopup null; the toast explains why nothing opens.
                if (colorList == null || colorList.size() == 0) {
                    ToastUtils.show("无可选颜色，请手动输入");
                    return;
                }
                /**
                 * 显示颜色选择PopupWindow
                 */
                if (colorPopup != null) {
                    colorPopup.show();
                }
                break;
            case R.id.manage_edit_time:
                /**
                 * 隐藏虚拟键盘
                 */
                hideKeyboard();
                /**
                 * 显示过期日期选择
                 */
                expireDialog.show();
                break;
            default:
                break;
        }
    }
}
