/*
 * Shows the current user's profile and saves edits to it in one request. loadUserInfo fetches a
 * UserInfo into the shared userInfo field, which refreshUserInfoViews renders and which every edit
 * updates in place. subscribeProfileEvents applies edits reported as PerfectEvent objects on
 * RxBus. A new avatar comes from the album or the camera through CameraHelper, the permission
 * callbacks and onActivityResult, which crops it and stores it in photo. Saving uploads that photo
 * first when there is one, then sends every field through buildUpdateParams and submitProfile,
 * posting a MainCosmeticsEvent and closing on success.
 */
package com.jalsaria.cosmetics.user.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.api.UserApi;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.ListUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.event.MainCosmeticsEvent;
import com.jalsaria.cosmetics.entity.event.PerfectEvent;
import com.jalsaria.cosmetics.view.AddressPickerDialog;
import com.jalsaria.cosmetics.view.BirthdayPickerDialog;
import com.jalsaria.cosmetics.view.CameraHelper;
import com.jalsaria.cosmetics.view.SexPickerDialog;
import com.jalsaria.cosmetics.view.SkinPickerDialog;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUtils;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 完善资料的Activity
 */

public class UserPerfectInfoActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {
    /**
     * loadingLayout covers the screen while loadUserInfo runs. When the load fails, blankLayout
     * replaces it with the error text and also works as a retry button.
     */
    private View loadingLayout;
    private View blankLayout;
    private TextView blankText;

    private ImageView headImage;
    private TextView accountText;
    private TextView nameText;
    private TextView signText;
    private TextView skinTypeText;
    private TextView sexText;
    private TextView cityText;
    private TextView birthdayText;
    private TextView skinSymptomText;

    private SkinPickerDialog skinDialog;
    private SexPickerDialog sexDialog;
    private BirthdayPickerDialog birthdayDialog;
    private AddressPickerDialog addressDialog;
    private CameraHelper photoDialog;

    /**
     * Null until loadUserInfo succeeds. Edits are written into this object, and buildUpdateParams
     * reads the whole object back when saving.
     */
    private UserInfo userInfo;

    /**
     * Set to a new timestamped file under the image cache path each time a crop starts, and read
     * back when the crop result arrives.
     */
    private String cropOutputPath;//图片的保存路径

    private ImageUploader imageUploader;//图片上传器
    /**
     * Non-null only after a crop has finished. The save action uses it to decide whether an avatar
     * upload has to come first.
     */
    private Photo photo;//上传的图片
    private LoadingDialog loadingDialog;

    /**
     * Measured once after layout by the runnable posted in initViews. It stays 0 until that
     * runnable runs.
     */
    private int skinTextWidth;//皮肤症状文本宽度
    /**
     * The 12-slot array is replaced in onCreate by the symptom string array. Entries of
     * skin_symptom are 1-based indexes into it.
     */
    public  String[] symptomNames = new String[12];

    /**
     * Kept in a field so that onDestroy can close the album query result.
     */
    private Cursor cursor;//用于查询相册图片字段获取Path

    private  String sourcePath;//图片本地地址

    //编辑Toolbar右侧菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.right_menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Toolbar点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save action. The loading dialog stays up across the upload and the update request, and
        // whichever step ends the chain dismisses it.
        if (item.getItemId() == R.id.right_action) {
            //显示载入Dialog
            loadingDialog.show();
            //如果新的圖片存在说明就是选择了新的头像,没有就是没有新头像
            if (photo != null) {
                uploadPhoto();
            } else {
                submitProfile(null);
            }
        } else if (item.getItemId() == android.R.id.home) {
            cancelCountDownOnExit();
            finish();
        }
        // Returns true for every item, unknown ones included, so none of them reach the superclass
        // handler.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_base_activity_perfect_info);

        setTitleText(res.getString(R.string.title_perfectinfo));

        // Loaded before loadUserInfo starts so that showSkinSymptoms can map indexes to names when
        // the data arrives.
        symptomNames = res.getStringArray(R.array.symptom);

        loadingDialog = new LoadingDialog(this);

        initViews();
        loadUserInfo();
        subscribeProfileEvents();
    }

    private void initViews(){
        loadingLayout = ViewFinder.find(this,R.id.loading_layout);

        headImage = (ImageView)ViewFinder.find(this,R.id.user_head_image);
        accountText = (TextView)ViewFinder.find(this,R.id.user_account);
        nameText = (TextView)ViewFinder.find(this,R.id.userinfo_name);
        signText = (TextView)ViewFinder.find(this,R.id.user_self_name);
        skinTypeText = (TextView)ViewFinder.find(this,R.id.userinfo_huzhi);
        sexText = (TextView)ViewFinder.find(this,R.id.userinfo_sex);
        cityText = (TextView)ViewFinder.find(this,R.id.userinfo_city_title);
        birthdayText = (TextView)ViewFinder.find(this,R.id.userinfo_brithday);
        skinSymptomText = (TextView)ViewFinder.find(this,R.id.user_skin);

        blankLayout = ViewFinder.find(this,R.id.blank_view_main);
        blankText = (TextView)ViewFinder.find(this,R.id.blank_text);

        //资料完善页面头像和昵称下面的资料
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) signText.getLayoutParams();
        // Both text rows are indented by a quarter of the screen width, for example 270 px on a
        // screen 1080 px wide.
        llp.leftMargin = UIApplication.screenWidth / 4;
        signText.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) skinSymptomText.getLayoutParams();
        llp.leftMargin = UIApplication.screenWidth / 4;
        skinSymptomText.setLayoutParams(llp);

        // The width is known only after layout, so it is read in a runnable queued on the view.
        skinSymptomText.post(new Runnable() {
            @Override
            public void run() {
                skinTextWidth = skinSymptomText.getWidth();
            }
        });

        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.birth_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.sign_layout).setOnClickListener(this);
        findViewById(R.id.skin_zh_layout).setOnClickListener(this);
        findViewById(R.id.skin_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.address_layout).setOnClickListener(this);

        //重新加载数据
        blankLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    loadingLayout.setVisibility(View.VISIBLE);
                    blankLayout.setVisibility(View.GONE);

                    loadUserInfo();
                }
                return false;
            }
        });
    }

    private void loadUserInfo(){
        UserApi userApi = new UserApi();
        addSubscription(userApi.getUserInfo()
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        // The outer field is set before the views refresh, because
                        // refreshUserInfoViews and every later handler read userInfo.
                        UserPerfectInfoActivity.this.userInfo = userInfo;
                        loadingLayout.setVisibility(View.GONE);
                        refreshUserInfoViews();

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.error("BaseFragmentActivity", throwable.toString());
                        loadingLayout.setVisibility(View.GONE);

                        // On failure the error message goes into the blank view, which then
                        // becomes the way to retry.
                        blankText.setText(ErrorMessages.from(throwable));
                        blankLayout.setVisibility(View.VISIBLE);
                    }
                }));
    }

    private void refreshUserInfoViews(){
        // Does nothing when no profile has been loaded.
        if (userInfo != null){
            showSkinSymptoms();
            ImageLoader2.loadImage(this, userInfo.getAvatar(),"!appavatar",headImage);
            accountText.setText(userInfo.getMobile());
            nameText.setText(userInfo.getNickname());
            signText.setText(userInfo.getSignature());
            skinTypeText.setText(userInfo.getSkin_type());

            showSex(userInfo.getSex());
            showBirthday(userInfo.getBirthday());
            // Province and city are shown joined with no separator, and only when the province is
            // non-empty. Otherwise the city label keeps its layout text.
            if (!TextUtils.isEmpty(userInfo.getProvince())){
                cityText.setText(userInfo.getProvince()+userInfo.getCity());
            }
        }
    }

    private void showSkinDialog(){
        // Each picker dialog is created on first use and seeded with the value held at that
        // moment. The skin and sex dialogs also receive the current value on every show, while the
        // birthday and address dialogs keep their first seed.
        if (skinDialog==null){
            skinDialog = new SkinPickerDialog(this,findViewById(R.id.main));
            skinDialog.setSkinType(userInfo.getSkin_type());
        }

        skinDialog.show(userInfo.getSkin_type());
    }

    private void showSexDialog(){
        if (sexDialog==null){
            sexDialog = new SexPickerDialog(this,findViewById(R.id.main));
            sexDialog.setSex(userInfo.getSex());
        }

        sexDialog.show(userInfo.getSex());
    }

    private void showBirthdayDialog(){
        if (birthdayDialog==null){
            birthdayDialog = new BirthdayPickerDialog(this,findViewById(R.id.main));
            birthdayDialog.setBirthday(userInfo.getBirthday());
        }

        birthdayDialog.show();
    }

    private void showAddressDialog(){
        if (addressDialog==null){
            addressDialog = new AddressPickerDialog(this,findViewById(R.id.main));
            addressDialog.setAddress(userInfo.getProvince_id(), userInfo.getCity_id(), userInfo.getProvince(),
                    userInfo.getCity());
        }

        addressDialog.show();
    }

    private void showPhotoDialog(){
        if (photoDialog==null){
            photoDialog = new CameraHelper(this,findViewById(R.id.main));
        }
        photoDialog.show();
    }

    /**
     * 监听用户资料更新事件
     */
    private void subscribeProfileEvents(){
        // Receives every RxBus object but acts only on PerfectEvent. The event's type selects the
        // field, which is written both into userInfo and onto the matching view, so a later save
        // sends the edited value.
        subscriptions.add(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof PerfectEvent){
                    PerfectEvent event = (PerfectEvent)o;

                    if (event.type == PerfectEvent.NAME){
                        userInfo.setNickname(event.data);
                        nameText.setText(event.data);
                    }else if (event.type == PerfectEvent.SIGN){
                        userInfo.setSignature(event.data);
                        signText.setText(event.data);
                    }else if (event.type == PerfectEvent.SKIN){
                        userInfo.setSkin_symptom(event.data);
                        Logger.debug("BaseFragmentActivity","setSkin_symptom = "+event.data);
                        // An empty symptom list clears the text directly, because showSkinSymptoms
                        // returns without touching the view when the list is empty.
                        if (!TextUtils.isEmpty(event.data)){
                            showSkinSymptoms();
                        }else{
                            skinSymptomText.setText("");
                        }

                    }else if (event.type == PerfectEvent.SKIN_TYPE){
                        userInfo.setSkin_type(event.data);
                        skinTypeText.setText(event.data);
                    }else if (event.type == PerfectEvent.SEX){
                        userInfo.setSex(event.data);
                        showSex(event.data);
                    }else if (event.type == PerfectEvent.BIRTH){
                        // The picked date is stored with a midnight time added, so "1990-05-01"
                        // becomes "1990-05-01 00:00:00". This matches the date-and-time form that
                        // showBirthday splits.
                        userInfo.setBirthday(event.data+" 00:00:00");
                        birthdayText.setText(event.data);
                    }else if (event.type == PerfectEvent.ADDRESS){
                        // For addresses, data is the province name and cName the city name. They
                        // are shown joined and stored together with their ids.
                        cityText.setText(event.data+event.cName);
                        userInfo.setProvince_id(event.pId);
                        userInfo.setCity_id(event.cId);
                        userInfo.setProvince(event.data);
                        userInfo.setCity(event.cName);
                    }
                }
            }
        }));
    }

    private void showBirthday(String birth){
        if (!TextUtils.isEmpty(birth)){
            // Only the part before the first space is shown, so "1990-05-01 00:00:00" appears as
            // "1990-05-01". An empty value leaves the label unchanged.
            String[] bbs = birth.split(" ");
            birthdayText.setText(bbs[0]);
        }
    }

    private void showSex(String sex){
        if (!TextUtils.isEmpty(sex)){
            // "1" shows 男 and any other non-empty value shows 女. An empty value leaves the label
            // unchanged.
            if ("1".equals(sex)){
                sexText.setText("男");
            }else{
                sexText.setText("女");
            }
        }
    }

    private void showSkinSymptoms(){
        if (!TextUtils.isEmpty(userInfo.getSkin_symptom())){
            TextPaint paint;
            // Lines are appended onto the view's current text, so the text is cleared first.
            skinSymptomText.setText("");

            // skin_symptom is a comma-separated list of 1-based indexes into symptomNames, so
            // "1,3" names entries 0 and 2. A non-numeric or out-of-range entry throws.
            String[] bbs = userInfo.getSkin_symptom().split(",");
            StringBuilder sb = new StringBuilder();
            int length = bbs.length;
            paint = skinSymptomText.getPaint();

            //如果只有一个说明只有一种皮肤症状
            if (length==1){
                skinSymptomText.setText(symptomNames[Integer.parseInt(bbs[0])-1]);
            }else{
                //超出文本宽度时换行
                for (int i=0;i<length;i++){
                    String before = sb.toString();
                    String leave = symptomNames[Integer.parseInt(bbs[i])-1]+(i==length-1?"":"  ");
                    sb.append(leave);
                    float width = paint.measureText(sb.toString());
                    if (width > skinTextWidth){
                        skinSymptomText.setText(skinSymptomText.getText().toString() + before.trim() + "\n");

                        sb = new StringBuilder();
                        sb.append(leave);
                    }
                }
            }
            // Whatever is left in sb becomes the last line with no trailing newline; in the
            // single-entry case sb is empty and the name set above stays.
            skinSymptomText.setText(skinSymptomText.getText().toString() + sb.toString().trim());


        }
    }
    // 点击修改
    @Override
    public void onClick(View v) {
        Intent perfect_intent;
        // Taps are ignored until a profile has loaded, because the dialogs and intents below read
        // userInfo.
        if (userInfo == null) return;
        switch (v.getId()){
            case R.id.head_layout://点击头像
                showPhotoDialog();
                break;
            case R.id.name_layout:
                // The name, signature and symptom edits open separate screens, passing the current
                // value as an extra. They are started with startActivity, not for a result.
                perfect_intent = new Intent(UserPerfectInfoActivity.this,UserPerfectChangeNameActivity.class);
                perfect_intent.putExtra("perfect_name",userInfo.getNickname());
                startActivity(perfect_intent);
                break;
            case R.id.birth_layout:
                showBirthdayDialog();
                break;
            case R.id.sex_layout:
                showSexDialog();
                break;
            case R.id.address_layout:
                showAddressDialog();
                break;
            case R.id.sign_layout:
                perfect_intent = new Intent(UserPerfectInfoActivity.this,UserPerfectChangeSignActivity.class);
                perfect_intent.putExtra("perfect_sign",userInfo.getSignature());
                startActivity(perfect_intent);
                break;
            case R.id.skin_layout:
                showSkinDialog();
                break;
            case R.id.skin_zh_layout:
                perfect_intent = new Intent(UserPerfectInfoActivity.this,UserPerfectSkinActivity.class);
                perfect_intent.putExtra("perfect_skin",userInfo.getSkin_symptom());
                startActivity(perfect_intent);
                break;
        }
    }

    /**
     * 构建修改参数
     * @param image 头像地址
     * @return 参数
     */
    private Map<String, String> buildUpdateParams(String image){
        Map<String, String> params = new HashMap<>();
        // A new avatar path is prefixed with the fixed image host. Without one, avatar is sent as
        // an empty string.
        if (!TextUtils.isEmpty(image)){
            params.put("avatar", "http://img.app.example"+ image);
        }else{
            params.put("avatar","");
        }

        // signature, skin_type and skin_symptom are always put, even when null or empty. The other
        // fields are put only when non-empty, so the province and city entries depend on their
        // names, not on their ids.
        params.put("signature", userInfo.getSignature());

        if (!TextUtils.isEmpty(userInfo.getProvince())){
            params.put("province_id", userInfo.getProvince_id());
            params.put("province", userInfo.getProvince());
        }
        if (!TextUtils.isEmpty(userInfo.getCity())){
            params.put("city_id", userInfo.getCity_id());
            params.put("city", userInfo.getCity());
        }
        if (!TextUtils.isEmpty(userInfo.getNickname())) params.put("nickname", userInfo.getNickname());
        if (!TextUtils.isEmpty(userInfo.getSex())) params.put("sex", userInfo.getSex());
        if (!TextUtils.isEmpty(userInfo.getBirthday()))
            params.put("birthday", userInfo.getBirthday());
        if (!TextUtils.isEmpty(userInfo.getQq())) params.put("qq", userInfo.getQq());
        params.put("skin_type", userInfo.getSkin_type());
        params.put("skin_symptom", userInfo.getSkin_symptom());
        return params;
    }

    /**
     * 提交修改资料
     */
    private void submitProfile(String photo){
        UserApi userApi = new UserApi();
        addSubscription(userApi.updateUserInfo(buildUpdateParams(photo))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        loadingDialog.dismiss();
                        // On success the update is announced on RxBus and this screen closes. The
                        // loading dialog dismissed above was shown by the save menu item.
                        RxBus.post(new MainCosmeticsEvent(MainCosmeticsEvent.UPDATE_USERINFO,"update_sucess"));
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.from(throwable));

                        // A failed update clears sourcePath but keeps photo, so the next save
                        // uploads the same cropped image again.
                        sourcePath = null;
                    }
                }));
    }

    /**
     * 上传头像
     */
    private void uploadPhoto(){
        // The uploader and its callback are created once and reused for every save. Each call
        // uploads the single photo.
        if (imageUploader == null){
            imageUploader = new ImageUploader();
            imageUploader.setCallback(new UploadCallback() {
                @Override
                public void onUploadFinished(List<UpyunBean> result, List<String> failPaths) {
                    // Any failed path counts as a failure. Otherwise the first result's URL is
                    // used, and an empty URL is also treated as a failed upload.
                    if (!failPaths.isEmpty()){
                        loadingDialog.dismiss();

                        ToastUtil.show(res.getString(R.string.error_upload_image));
                    }else{
                        String url = result.get(0).getUrl();
                        Log.i("test","reuslt   ======"+url);
                        if (TextUtils.isEmpty(url)){
                            ToastUtil.show(res.getString(R.string.error_upload_image));
                            loadingDialog.dismiss();
                        }else{
                            // The uploaded URL becomes the avatar parameter, and submitProfile
                            // dismisses the dialog when it finishes.
                            submitProfile(url);
                        }
                    }
                }
            });
        }

        imageUploader.upload(photo);
    }

    /**
     * 编辑裁剪照片存储地址回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 从相册和相机传过来的照片路径不同，分别在requestCode == 2和requestCode == 1000下面；
         * 裁剪后的requestCode == 3;
         * sourcePath为图片原始路径，cropOutputPath为最终存储路径
         */
        if (resultCode == RESULT_OK) {
            // Request code 2 is an album pick and 1000 is a camera shot; both start a crop.
            // REQUEST_CROP is the finished crop. Results other than RESULT_OK are ignored.
            switch (requestCode) {
                case 2:
                    if (data != null) {

// 从系统相册中选取图片
                        String[] proj = {MediaStore.Images.Media.DATA};

                        // The picked image's content URI is queried for its DATA column to get a
                        // file path. An empty cursor or a null path stops here without cropping.
                        cursor = managedQuery(data.getData(), proj, null, null, null);

                        if (cursor != null) {
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (!cursor.moveToFirst()) break;
                            sourcePath = cursor.getString(columnIndex);
                            if (sourcePath == null) break;
                            Logger.info("BaseFragmentActivity", "来自相册 = " + sourcePath);
                            // Each crop writes to a new cache file named by the current time in
                            // milliseconds followed by header.jpg, so earlier crops are not
                            // overwritten.
                            cropOutputPath = ListUtil.getImageCachePath() + System.currentTimeMillis() + "header.jpg";
                            Uri corporatorUri = Uri.fromFile(new File(sourcePath));
                            Uri desUri = Uri.fromFile(new File(cropOutputPath));
                            ImageLoader2.cropImage(this, corporatorUri, desUri, 1, 1, 300, 300);
                        }
                    }
                    break;
                case ImageUtils.REQUEST_CROP:
                    Logger.info("BaseFragmentActivity", "裁剪结果 == " + cropOutputPath);
                    // cropOutputPath comes from the pick or shot that started the crop. Once the
                    // crop is shown, photo holds its path and the next save uploads it.
                    if (!TextUtils.isEmpty(cropOutputPath)) {
                        headImage.setImageURI(Uri.parse("file://" + cropOutputPath));
                        if (photo == null) photo = new Photo();
                        photo.set_data(cropOutputPath);
                    } else {
                        ToastUtil.show(res.getString(R.string.error_image_load));
                    }
                    break;
                case 1000:
                    // The camera writes to a path held by CameraHelper, so the path is read back
                    // from the dialog. Without a dialog or a path nothing is cropped.
                    if (photoDialog!=null){
                        sourcePath = photoDialog.getPhotoPath();
                        Logger.info("BaseFragmentActivity", "来自相机 = " + sourcePath);
                        if (!TextUtils.isEmpty(sourcePath)) {
                            Uri profilePath = Uri.fromFile(new File(sourcePath));
                            cropOutputPath = ListUtil.getImageCachePath() + System.currentTimeMillis() + "header.jpg";
                            ImageLoader2.cropImage(this, profilePath,
                                    Uri.fromFile(new File(cropOutputPath)), 1, 1, 300, 300);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 权限申请结果
     * 相机权限：requestCode == 1
     * 相册权限：requestCode == 2，允许后再申请SD卡读写权限并打开相册
     * grantResults关于权限的值为0或者-1，
     * 0:允许权限
     * -1:禁止权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the album permission. If storage read access is still missing, read and write
        // access are requested under code 3 and the album opens without waiting for that answer.
        // Code 3 and any unlisted codes go to the superclass.
        if (requestCode == 2){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if (ContextCompat.checkSelfPermission(UserPerfectInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //取得SD卡读权限
                    ActivityCompat.requestPermissions(UserPerfectInfoActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    //再次执行dialog调起相册更新照片操作
                    photoDialog.pickFromAlbum();
                }else{
                    photoDialog.pickFromAlbum();
                }
            }else{
                //禁止权限的时候
                Toast.makeText(UserPerfectInfoActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == 1){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Code 1 is the camera permission, and on a grant the camera opens at once.
                photoDialog.takePhoto();
            }else{
                //禁止权限的时候
                Toast.makeText(UserPerfectInfoActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what this screen created: the address dialog, the album query cursor and the
        // uploader.
        if (addressDialog!=null){
            addressDialog.release();
        }

        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        // 释放图片上传器
        if (imageUploader != null) {
            imageUploader.release();
        }

        super.onDestroy();
    }
}
