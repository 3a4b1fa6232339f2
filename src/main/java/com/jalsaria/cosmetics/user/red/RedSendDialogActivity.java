/*
 * Lets the user send a red bag of a typed amount to the user named in the launching intent, then
 * either closes or opens RedSendSuccessActivity. onCreate reads the intent extras, builds the
 * views, requests config text for the tip line and binds MeilyService. A tap on the first pay
 * button checks the amount against the balance shown, then sendRed posts the request. On success
 * it lowers the cached wallet, broadcasts the new balance on RxBus and calls gotoResult. onDestroy
 * reports the sent amount to the bound service only after a successful send, then unbinds.
 */
package com.jalsaria.cosmetics.user.red;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.entity.CommonEntity;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.ActionEvent;
import com.jalsaria.cosmetics.live.MeilyService;
import com.jalsaria.cosmetics.live.IMeilyService;

import rx.functions.Action1;

public class RedSendDialogActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed unchanged to sendRedBag; payType must be non-null because gotoResult calls equals on
     * it.
     */
    private String payType;
    private String payId;

    /**
     * wmxMoney is the balance shown in moneyRed and the upper limit that onClick checks the typed
     * amount against.
     */
    private String wmxUid;
    private String wmxName;
    private String wmxHeaderImage;
    private String wmxMoney;

    private Button firstPayButton;
    private Button wechatPayButton;
    private Button alipayPayButton;
    private EditText moneyInput;
    private EditText descInput;

    private TextView firstTip;
    private TextView moneyRed;
    
    private LoadingDialog loadingDialog;

    private UserInfo userInfo;
    /**
     * Set only in the success callback of sendRed; onDestroy reads it to decide whether to notify
     * the service.
     */
    private boolean paid;
    /**
     * Assigned when the bind completes, so it stays null if the activity is destroyed before
     * onServiceConnected runs.
     */
    private IMeilyService remoteService;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_red_activity_red_dialog);
        resources=getResources();
        payType = getIntent().getStringExtra("intent_pay_type");
        payId = getIntent().getStringExtra("intent_pay_id");
        wmxUid = getIntent().getStringExtra("intent_wmx_uid");
        wmxName = getIntent().getStringExtra("intent_wmx_name");
        wmxHeaderImage = getIntent().getStringExtra("intent_wmx_header_image");
        wmxMoney = getIntent().getStringExtra("intent_wmx_money");

        // The extra defaults to 2; only the value 1 forces sensor landscape, and any other value
        // leaves the orientation as declared.
        int orientation = getIntent().getIntExtra("intent_orientation", 2);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // updateWallet reads the user again just before changing the wallet, so this copy is not
        // the one written back.
        userInfo = UIApplication.getInstance().getUserInfo();
        initViews();
        // Created before any click can reach sendRed, which shows it.
        loadingDialog=new LoadingDialog(this);
        loadConfig();
        // BIND_AUTO_CREATE starts the service if needed; onDestroy always unbinds this connection.
        bindService(new Intent(this, MeilyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initViews() {
        firstPayButton = (Button) findViewById(R.id.first_pay);
        wechatPayButton = (Button) findViewById(R.id.wechat_pay);
        alipayPayButton = (Button) findViewById(R.id.alipay_pay);
        moneyInput = (EditText) findViewById(R.id.money_input);
        descInput = (EditText) findViewById(R.id.desc_input);
        firstTip = (TextView) findViewById(R.id.first_tip);
        moneyRed=(TextView)findViewById(R.id.money_red);
        moneyRed.setText(wmxMoney);
        
        firstPayButton.setText(resources.getString(R.string.send_red_bag));
        firstPayButton.setOnClickListener(this);
        wechatPayButton.setOnClickListener(this);
        alipayPayButton.setOnClickListener(this);
    }

    private void loadConfig() {
       // Fetches the config entry keyed "50001" and shows its content in firstTip; the
       // subscription is kept through addSubscription.
       addSubscription(new ApiService()
               .getConfig("50001")
               .subscribe(ErrorMessages.wrap(new Action1<CommonEntity>() {
                    @Override
                    public void call(CommonEntity t) {
                        firstTip.setText(t.getConfig_content());
                    }
            })));
    }
    private void gotoResult(){
        // A payType of "5" only closes the dialog; every other type opens the success screen.
        if (payType.equals("5")) {
            finish();
        } else {
            String desc = descInput.getText().toString();
            // intent_red_first is not set here, so RedSendSuccessActivity reads it as false and
            // hides its bottom layout.
            Intent intent=new Intent(this, RedSendSuccessActivity.class);
            intent.putExtra("intent_red_to_name",wmxName);
            intent.putExtra("intent_red_money",moneyInput.getText().toString());
            // Falls back to the hint when nothing was typed, the same rule sendRed uses for the
            // request.
            intent.putExtra("intent_red_desc",TextUtils.isEmpty(desc)?descInput.getHint().toString():desc);
            intent.putExtra("intent_red_image",wmxHeaderImage);
            startActivity(intent);
            finish();
        }
    }
    private void sendRed(){
        // The dialog stays up until one of the two callbacks dismisses it.
        loadingDialog.show();
        // Typed text wins; when the field is empty the hint is sent as the message.
        String desc=descInput.getHint().toString();
        if(!TextUtils.isEmpty(descInput.getText().toString())){
            desc=descInput.getText().toString();
        }else if(!TextUtils.isEmpty(descInput.getHint().toString())){
            desc=descInput.getHint().toString();
        }
        addSubscription(new ApiService().sendRedBag(wmxUid, desc, payType, payId,
                        moneyInput.getText().toString())
        .subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String t) {
                        // paid is set before gotoResult, whose finish leads to onDestroy, so the
                        // service notification there sees it.
                        paid = true;
                        loadingDialog.dismiss();
                        // The wallet is updated before gotoResult, so the new balance is posted
                        // before the screen closes.
                        updateWallet();
                        gotoResult();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        loadingDialog.dismiss();
                        // A failure leaves paid false and the dialog open, so the user can try
                        // again.
                        ToastUtil.show(ErrorMessages.getMessage(t));
                    }
                }));
    }

    private void updateWallet(){
        String money=moneyInput.getText().toString();
        // Both values are parsed as whole numbers, with an empty string counting as 0. Example:
        // wallet "100" and amount "30" store "70"; amount "120" gives -20, which is clamped to
        // "0".
        int num = Integer.parseInt(TextUtils.isEmpty(money) ? "0" : money);
        userInfo = UIApplication.getInstance().getUserInfo();
        // When no user is cached, nothing is written and no event is posted.
        if (userInfo != null) {
            String wallet = userInfo.getWallet();
            int value = Integer.parseInt(TextUtils.isEmpty(wallet) ? "0" : wallet);
            int temp=value - num;
            userInfo.setWallet(temp <=0 ? "0" : String.valueOf(value - num));
            UIApplication.getInstance().setUserInfo(userInfo);
            
            // RxBus listeners receive an "action_exchange" event carrying the new wallet and the
            // unchanged diamond count.
            ActionEvent event=new ActionEvent("action_exchange");
            event.setMoney(userInfo.getWallet());
            event.setNum(userInfo.getDiamond());
            RxBus.post(event);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_pay:
                // Checks run in order: empty, exactly "0", then more than wmxMoney. Example:
                // wmxMoney "50" with input "80" shows the not-enough toast, while input "30" calls
                // sendRed. The balance check is skipped when wmxMoney is empty.
                String redMoney=moneyInput.getText().toString();
                if(TextUtils.isEmpty(redMoney)){
                    ToastUtil.show( resources.getString(R.string.red_money_input));
                }else if(redMoney.equals("0")){
                    ToastUtil.show( resources.getString(R.string.red_money_format_error));
                }else if(!TextUtils.isEmpty(wmxMoney)&&Integer.parseInt(wmxMoney)<Integer.parseInt(moneyInput.getText().toString())){
                    ToastUtil.show( resources.getString(R.string.red_money_notenough));
                }else{
                    sendRed();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window isn't left attached to a destroyed activity.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Notifies only when bound, paid and an amount is present, and does so before
        // unbindService below while the binder is still held.
        if (null != remoteService && paid && null != moneyInput
                && !TextUtils.isEmpty(moneyInput.getText().toString())) {
            try {
                remoteService.notifyRedSent(moneyInput.getText().toString());
            } catch (RemoteException e) {
                // A failed remote call is only printed; unbinding and destruction still go ahead.
                e.printStackTrace();
            }
        }
        unbindService(serviceConnection);
        super.onDestroy();
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug("RedSendDialogActivity", "--- onServiceConnected ---");
            // Wraps the binder in the IMeilyService proxy that onDestroy uses.
            remoteService = IMeilyService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; remoteService keeps its last value.
            Logger.debug( "RedSendDialogActivity", "--- onServiceDisconnected ---");
        }

    };
}
