/*
 * Lets the user withdraw balance to an Alipay account. Loading is chained: loadVstarInfo fetches
 * the user's info and balance and fills the header and the pre-filled account fields. Only after
 * that succeeds does loadMoneyTakeInfo fetch the withdrawal rules: hint, directions, multiple and
 * minimum. A failure in either step shows a tap-to-retry blank view that restarts the whole chain.
 * The submit button runs validateInput against both loaded objects, and if it passes,
 * submitWithdraw sends the request and lowers the shown balance on success. The menu action opens
 * the earnings record list.
 */
package com.jalsaria.cosmetics.user.red;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.MoneyTakeEntity;
import com.jalsaria.cosmetics.entity.VstarInfo;
import com.jalsaria.image.util.ImageLoader2;

import java.math.BigDecimal;

import rx.functions.Action1;

/**
 * 提现界面
 */
public class RedMoneyTakeActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    private TextView directionsText;
    private ImageView avatarImage;
    private TextView ownerName;
    private TextView balanceText;
    private EditText amountInput;
    private EditText alipayNameInput;
    private EditText alipayAccountInput;

    private LinearLayout loadingLayout;
    private TextView blankText;
    private ViewGroup blankView;

    private LoadingDialog loadingDialog;
    /**
     * Null until the first load succeeds; validateInput and the success callback in submitWithdraw
     * both read its balance string.
     */
    private VstarInfo vstarInfo;
    /**
     * Null until loadMoneyTakeInfo succeeds, which happens only after vstarInfo has loaded;
     * validateInput never passes while it is null.
     */
    private MoneyTakeEntity moneyTakeInfo;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_menu_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Base handling runs first. True is returned for every item, and only right_action opens
        // the record list.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.right_action) {
            startActivity(new Intent(this, RedDetailActivity.class));
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_red_activity_money_takeout);

        setTitleText(resources.getString(R.string.title_red_take));
        initViews();
        loadVstarInfo();
        // Created after the load starts; only submitWithdraw uses it, and only after the user taps
        // submit.
        loadingDialog = new LoadingDialog(this);
    }

    private void initViews() {
        directionsText = ViewFinder.find(this, R.id.maybe_text);
        avatarImage = ViewFinder.find(this, R.id.header_image);
        ownerName = ViewFinder.find(this, R.id.red_own_er);
        balanceText = ViewFinder.find(this, R.id.red_money);
        amountInput = ViewFinder.find(this, R.id.take_money);
        alipayNameInput = ViewFinder.find(this, R.id.alipay_name);
        alipayAccountInput = ViewFinder.find(this, R.id.alipay_account);
        loadingLayout = ViewFinder.find(this, R.id.loading_layout);
        blankText = ViewFinder.find(this, R.id.blank_text);
        blankView = ViewFinder.find(this, R.id.blank_view_main);
        blankView.setOnClickListener(this);
        ViewFinder.find(this, R.id.take_pay).setOnClickListener(this);

        // Only on API level 19, the input layout is set to fit system windows and moved up by a
        // negative top margin equal to the toolbar's top padding dimension.
        if(Build.VERSION.SDK_INT == 19){//4.4
            LinearLayout layout = ViewFinder.find(this, R.id.input_layout);
            layout.setFitsSystemWindows(true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
            int top = -(int) resources.getDimension(R.dimen.toolbar_padding_top);
            params.topMargin = top;
            layout.setLayoutParams(params);
        }
    }

    private void showBlankMessage(String message) {
        // A comma and the tap-to-reload text are added after the message, so an error text E shows
        // as "E," followed by that text.
        blankText.setText(message + "," + resources.getString(R.string.touch_load_more));
        blankView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载信息
     */
    private void loadVstarInfo() {
        manageSubscription(new ApiService().getVstarInfo().subscribe(new Action1<VstarInfo>() {
            @Override
            public void call(VstarInfo vstarInfo) {
                // Stored before fillUserInfo, which reads the field and not the argument.
                RedMoneyTakeActivity.this.vstarInfo = vstarInfo;
                loadingLayout.setVisibility(View.GONE);
                fillUserInfo();

                // The rules are requested only after the user info arrives, so a failure in the
                // first step leaves moneyTakeInfo null.
                loadMoneyTakeInfo();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
                showBlankMessage(ErrorMessages.getMessage(throwable));
            }
        }));
    }

    /**
     *  加载提现所需的基本信息
     */
    private void loadMoneyTakeInfo(){
        manageSubscription(new ApiService().getMoneyTakeInfo().subscribe(new Action1<MoneyTakeEntity>() {
            @Override
            public void call(MoneyTakeEntity moneyTakeEntity) {
                moneyTakeInfo = moneyTakeEntity;
                loadingLayout.setVisibility(View.GONE);

                // The amount hint and the directions text come from the rules response.
                amountInput.setHint(moneyTakeInfo.getPlaceholder());

                directionsText.setText(moneyTakeInfo.getDirections());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingLayout.setVisibility(View.GONE);
                // Shows the same retry view; a retry starts again at loadVstarInfo and fetches the
                // user info again too.
                showBlankMessage(ErrorMessages.getMessage(throwable));
            }
        }));
    }

    private void fillUserInfo() {
        if (vstarInfo != null) {
            ImageLoader2.displayImage(this, vstarInfo.getAvatar(), "!appavatar", avatarImage);
            // The nickname is followed by a space and the label text; the balance is shown as the
            // string it was received as.
            ownerName.setText(vstarInfo.getNickname() + " " +resources.getString(R.string.red_input_can));
            balanceText.setText(vstarInfo.getBalance());
            // The account fields are pre-filled from the stored values and stay editable; the
            // request uses whatever the fields hold at submit time.
            alipayNameInput.setText(vstarInfo.getAlipay_name());
            alipayAccountInput.setText(vstarInfo.getAlipay_account());
        }
    }

    /**
     * 提交
     */
    private void submitWithdraw(){
        // The dialog stays up until one of the two callbacks below dismisses it.
        loadingDialog.show();

        // Amount, name and account are sent as the raw strings in the fields.
        manageSubscription(new ApiService().applyWithdraw(amountInput.getText().toString(), alipayNameInput.getText().toString(), alipayAccountInput.getText().toString()).
                subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadingDialog.dismiss();
                        // The shown balance is updated at once, as the loaded balance minus the
                        // requested amount; for example 300 and 100 show 200. Both values are
                        // parsed as decimals, and the stored balance is reduced too.
                        BigDecimal money = new BigDecimal(vstarInfo.getBalance()).subtract(new BigDecimal(amountInput.getText().toString()));//去除申请后的金额
                        vstarInfo.setBalance(money.toPlainString());
                        balanceText.setText(money.toPlainString());
                        ToastUtil.show(resources.getString(R.string.apply_cash));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        // On failure the balance is left as it was, and the error text is shown as
                        // a toast.
                        ToastUtil.show(ErrorMessages.getMessage(throwable));
                    }
                }));
    }

    /**
     * 对填写的信息进行验证
     */
    private boolean validateInput() {
        // The checks run in order and stop at the first failure, each with its own toast: name,
        // account, empty amount, zero amount, amount above the balance, rules not loaded, and then
        // the multiple and minimum rule.
        if (TextUtils.isEmpty(alipayNameInput.getText().toString())) {
            ToastUtil.show("真实姓名为空");

        } else if (TextUtils.isEmpty(alipayAccountInput.getText().toString())) {
            ToastUtil.show("支付宝账号为空");

        } else if (TextUtils.isEmpty(amountInput.getText().toString())) {
            ToastUtil.show(resources.getString(R.string.red_input));

        } else {
            // Amount and balance are compared as floats here, while the success path of
            // submitWithdraw subtracts them as BigDecimal.
            float edi = Float.parseFloat(amountInput.getText().toString());

            if (edi == 0) {
                ToastUtil.show(resources.getString(R.string.red_input));
            } else{
                float balance = Float.parseFloat(vstarInfo.getBalance());

                if (edi > balance) {
                    ToastUtil.show(resources.getString(R.string.red_not_enough));
                } else {
                    if (moneyTakeInfo == null) {
                        ToastUtil.show(resources.getString(R.string.error_msg));
                    } else {
                        int multiple = moneyTakeInfo.getMultiple();
                        int minMoney = moneyTakeInfo.getMin_money();
                        // For example, with multiple 50 and minimum 100, an amount of 150 passes;
                        // 120 fails because 120 % 50 is 20; and 50 fails the minimum. Both rule
                        // failures show the same toast, built around the multiple.
                        if(edi%multiple == 0 && edi >= minMoney){//成功
                            return true;
                        }else{
                            ToastUtil.show(resources.getString(R.string.red_50) + multiple + resources.getString(R.string.red_50_last));
                        }
                    }
                }
            }
        }
        // Every failing branch reaches this line after its toast.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blank_view_main:
                // Retry shows the loading view again, hides the blank view and restarts the full
                // load chain.
                loadingLayout.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                loadVstarInfo();
                break;
            case R.id.take_pay:
                // The request is sent only when validation passes; otherwise the validation toast
                // is all the user sees.
                if(validateInput()){
                    submitWithdraw();
                }

                break;
        }
    }
}
