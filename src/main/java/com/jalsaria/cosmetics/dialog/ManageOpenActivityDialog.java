/*
 * Marks one stored cosmetic as opened and records a new expiry month for it. onCreate widens the
 * window to full width, reads the CosmeticsManagerList passed under "productinfo", shows its
 * stored expiry in the date field and prepares a month-and-year picker that writes into that
 * field. Confirming sets is_open to 1, saves the field's date with isSync 0 on the matching local
 * row, posts a refresh event for the manage screen and closes.
 */
package com.jalsaria.cosmetics.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.db.CosmeticsDbManager;
import com.jalsaria.cosmetics.util.DateUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.entity.CosmeticsManagerList;
import com.jalsaria.cosmetics.entity.LocalCosmeticsInfo;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.CosmeticsManageEvent;

import java.util.List;

import de.greenrobot.event.EventBus;
import org.litepal.crud.DataSupport;

public class ManageOpenActivityDialog extends Activity implements View.OnClickListener {
    private EditText expireTimeEdit;
    private ExpireDatePickerDialog expireDialog;
    private CosmeticsManagerList productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置用户界面
         */
        setContentView(R.layout.dialog_manage_open);
        // Applied after setContentView so the window spans the screen width and grows only as tall
        // as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        /**
         * 适配万水千山
         */
        ViewUtils.adaptLayout((ViewGroup) findViewById(R.id.main), this);

        productInfo = (CosmeticsManagerList) getIntent().getSerializableExtra("productinfo");
        expireTimeEdit = (EditText) findViewById(R.id.manage_edit_time);
        // productInfo is dereferenced right away, so the "productinfo" extra has to be present.
        expireTimeEdit.setText(DateUtils.formatDate(productInfo.getExpire_time()));
        expireTimeEdit.setOnClickListener(this);
        findViewById(R.id.delete_sure).setOnClickListener(this);
        setupExpireDialog();
    }

    /**
     * 设置过期日期Dialog
     */
    private void setupExpireDialog() {
        // The picker starts at today's date rather than the stored expiry shown in the field,
        // offering months of this year and the next four.
        expireDialog = new ExpireDatePickerDialog(this, R.style.dialog_transparent, DateUtils.toTimestamp(DateUtils.getCurrentDate()));
        expireDialog.setMaxYear(DateUtils.getCurrentYear() + 4);
        expireDialog.setMinYear(DateUtils.getCurrentYear());
        expireDialog.setShowDay(false);
        expireDialog.setShowMonth(true);
        expireDialog.setOnDateSelectListener(new ExpireDatePickerDialog.DateSelectListener() {
            @Override
            public void onDateSelected(String dateString) {
                if (!TextUtils.isEmpty(dateString)) {
                    expireTimeEdit.setText(dateString);
                }
            }
        });
    }

    /**
     * 保存开封信息
     */
    private void saveOpen() {
        updateLocalCosmetics(0);
    }

    /**
     * 保存数据到本地数据库
     */
    private void updateLocalCosmetics(int isSync) {
        if (productInfo != null) {
            UserInfo user = UIApplication.getInstance().getUserInfo();
            // Looks up the row by uid, or "default_user" without a signed-in user, together with
            // cosmetic_id; only the first row found is updated.
            List<LocalCosmeticsInfo> localProductList = DataSupport.where("uid = ? and cosmetic_id = ?", user == null ? "default_user" : user.getUid(), productInfo.getCosmetic_id()).find(LocalCosmeticsInfo.class);
            if (localProductList != null && !localProductList.isEmpty()) {
                LocalCosmeticsInfo info = localProductList.get(0);
                /**
                 * 已开封
                 */
                info.setIs_open(1);
                // Expiry is taken from the field, so leaving it untouched saves the stored value
                // again after it round-trips through formatting.
                info.setExpire_time(DateUtils.toTimestamp(expireTimeEdit.getText().toString()));
                info.setIs_sync(isSync);
                CosmeticsDbManager.getInstance().updateCosmetics(info);
                //更新本地化妆品后，通知化妆品管理界面刷新
                EventBus.getDefault().post(new CosmeticsManageEvent(0));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_sure:
                saveOpen();
                // finish runs after saveOpen whether or not a row was updated.
                finish();
                break;
            case R.id.manage_edit_time:
                /**
                 * 显示过期日期选择
                 */
                expireDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.runFinalization();
        System.gc();
    }
}
