/*
 * Drives the form for applying for, or editing, a live session (type "live") or a video (type
 * "vedio"): a title, a start time for live only, up to three cover images and a list of mentioned
 * products. The view is built once in onCreate and reused by onCreateView, while fillForm loads an
 * existing entry, deferred through pendingEdit until the view exists. Product search results come
 * from ApiService as the user types, and cover picks and deletions arrive as ImageSelectEvent on
 * RxBus. On send, submitForm uploads local images with ImageUploader, then submitLive or
 * submitVideo posts the form; success clears it through resetForm, failure keeps uploaded covers
 * through restorePhotos.
 */
package com.jalsaria.cosmetics.user;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.PhotoAdapter2;
import com.jalsaria.cosmetics.adapter.ProductAdapter2;
import com.jalsaria.cosmetics.adapter.ProductSearchAdapter;
import com.jalsaria.cosmetics.dialog.ConfirmDialog;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.dialog.TimeSelectDialog;
import com.jalsaria.cosmetics.util.DateUtil;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.ProductBean;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.VedioEditBean;
import com.jalsaria.cosmetics.entity.event.ImageSelectEvent;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.user.base.BindCountActivity;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.cosmetics.view.UnScrollListView;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class UserApplyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; intentType 1 makes submitLive send intentId and 2 makes
     * submitVideo send it, and fillForm reads the same values to pick which title to show.
     */
    private VedioSendActivity activity;
    /**
     * Compared against "live" and "vedio"; together with hashCode() it forms the tag that links
     * adapter events to this instance.
     */
    private String type;
    private View rootView;
    private UnScrollGridView selectGridView;
    private UnScrollListView referListView;
    private EditText titleEdit;
    private AutoCompleteTextView tipEdit;
    private TextView timeEdit, addText;
    private View lineView;

    private PhotoAdapter2 photoAdapter;
    private ProductAdapter2 productAdapter;
    private ProductSearchAdapter searchAdapter;

    /**
     * Cover list shown by photoAdapter; it holds picked local paths and hosted http URLs, usually
     * followed by a trailing placeholder whose data is a drawable id and so has no '/'.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Hosted covers from the last successful upload, already-hosted ones included; restorePhotos
     * rebuilds photos from it after a failed post.
     */
    private List<UpyunBean> uploadedPhotos = new ArrayList<UpyunBean>();
    /**
     * Backing list of searchAdapter; refilled in place, so dropdown positions index straight into
     * it.
     */
    private List<ProductBean> searchResults = new ArrayList<ProductBean>();
    /**
     * Products to mention; entries with only a name come from typed text, others from search
     * results or fillForm.
     */
    private List<ProductBean> selectedProducts = new ArrayList<ProductBean>();

    private ImageUploader imageUploader;
    private LoadingDialog loadingDialog;
    /**
     * Start time as date plus HH:mm:00, sent by submitLive; required for live forms and set back
     * to null by resetForm.
     */
    private String startTime;
    private ConfirmDialog liveSuccessDialog, bindPhoneDialog;

    private TextView titleIdView;
    /** 编辑数据先于表单建好到达时先存着，onCreate 末尾再填 */
    private VedioEditBean pendingEdit;

    /**
     * Only path that sets the type argument; onAttach reads it from the arguments, so a fragment
     * created otherwise has none to read.
     */
    public static UserApplyFragment newInstance(String type) {
        UserApplyFragment liveFragment = new UserApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        liveFragment.setArguments(bundle);
        return liveFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a VedioSendActivity; intentType and intentId are read
        // from it later.
        this.activity = (VedioSendActivity) activity;
        type = getArguments().getString("type");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here and kept in rootView, so fillForm can write into the fields as soon as
        // onCreate has run, before any onCreateView call.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_live_send, null);
        selectGridView = ViewFinder.find(rootView,R.id.select_gridview);
        referListView = ViewFinder.find(rootView,R.id.refer_listview);
        tipEdit = ViewFinder.find(rootView,R.id.tip_edit);
        // A threshold of 1 lets the dropdown show after a single typed character.
        tipEdit.setThreshold(1);
        timeEdit = ViewFinder.find(rootView,R.id.time_edit);
        titleEdit = ViewFinder.find(rootView,R.id.title_edit);
        titleIdView = ViewFinder.find(rootView,R.id.title_id);
        addText = ViewFinder.find(rootView,R.id.add_text);
        lineView = ViewFinder.find(rootView,R.id.line_view);
        
        // The divider stays hidden until the first product is added.
        lineView.setVisibility(View.GONE);
        timeEdit.setOnClickListener(this);
        ViewFinder.find(rootView,R.id.send_btn).setOnClickListener(this);
        // The cover list starts with just the add placeholder.
        addPhotoPlaceholder();

        photoAdapter = new PhotoAdapter2(activity, photos);
        // Tag shared by both adapters and matched in onEventMainThread; hashCode() tells apart two
        // forms of the same type.
        photoAdapter.setType(type + hashCode());
        selectGridView.setAdapter(photoAdapter);

        productAdapter = new ProductAdapter2(activity, selectedProducts);
        productAdapter.setType(type + hashCode());
        productAdapter.setDeletable(true);
        referListView.setAdapter(productAdapter);
        // Subscribed only after both adapters exist, since onEventMainThread notifies them.
        subscribeImageSelect();

        // 搜索栏
        tipEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change starts a new search; replies for text that has since been
                // cleared are dropped in searchProducts.
                if (s != null && s.length() > 0) {
                    searchProducts();
                    addText.setVisibility(View.VISIBLE);
                } else addText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tipEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the text first fires onTextChanged with an empty value, which hides
                // addText; searchResults is left as it was, so position still points at the tapped
                // product.
                tipEdit.setText("");
                selectedProducts.add(searchResults.get(position));
                productAdapter.notifyDataSetChanged();
                tipEdit.dismissDropDown();
                lineView.setVisibility(View.VISIBLE);
            }
        });

        // edit completed
        tipEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go key adds typed text; other actions, and Go on an empty field after
                // its toast, return false so the editor handles them.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (TextUtils.isEmpty(tipEdit.getText().toString())) 
                        ToastUtil.show("请输入提及产品");
                    else {
                        hideSoftInput(tipEdit);
                        // 把自己输入的填充进去
                        ProductBean productBean = new ProductBean();
                        productBean.setProduct_name(tipEdit.getText().toString());
                        selectedProducts.add(productBean);
                        productAdapter.notifyDataSetChanged();
                        tipEdit.setText("");
                        lineView.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
                return false;
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same step as the Go key above, triggered from the add button.
                if (TextUtils.isEmpty(tipEdit.getText().toString())) ToastUtil.show("请输入提及产品");
                else {
                    hideSoftInput(tipEdit);
                    ProductBean productBean = new ProductBean();
                    productBean.setProduct_name(tipEdit.getText().toString());
                    selectedProducts.add(productBean);
                    productAdapter.notifyDataSetChanged();
                    tipEdit.setText("");
                    lineView.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Video form: swap the title label and hide the start-time rows, which only live forms
        // use.
        if (type.equals("vedio")) {
            titleIdView.setText(resources.getString(R.string.vedio_title));
            ViewFinder.find(rootView,R.id.time_layout).setVisibility(View.GONE);
            ViewFinder.find(rootView,R.id.time_view).setVisibility(View.GONE);
        }
        // Applies an edit that arrived through fillForm before rootView existed.
        if (pendingEdit != null) fillForm(pendingEdit);
    }

    private void searchProducts() {
        addSubscription(new ApiService().searchProducts(tipEdit.getText().toString()).subscribe(new Action1<List<ProductBean>>() {
            @Override
            public void call(List<ProductBean> productBeans) {
                // A reply arriving after the field was cleared would reopen the dropdown over an
                // empty field, so it is dropped.
                if (TextUtils.isEmpty(tipEdit.getText().toString())) {
                    return;
                }
                if (loadingDialog != null) loadingDialog.dismiss();
                searchResults.clear();
                searchResults.addAll(productBeans);
                // The adapter is created and set once; later replies only refill searchResults and
                // notify.
                if (searchAdapter == null) {
                    searchAdapter = new ProductSearchAdapter(activity, searchResults);
                    // For live forms the dropdown is capped at 200dp minus 45dp, that is 155dp
                    // converted to pixels.
                    if (type.equals("live")) tipEdit.setDropDownHeight(DensityUtil.dp2px(activity, 200) - DensityUtil.dp2px(activity, 45));
                    tipEdit.setAdapter(searchAdapter);
                } else searchAdapter.notifyDataSetChanged();
                tipEdit.showDropDown();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (loadingDialog != null) loadingDialog.dismiss();
                // On failure only the dropdown is closed; the typed text stays.
                if (tipEdit.isShown()) tipEdit.dismissDropDown();
            }
        }));
    }

    /**
     * The placeholder is the add tile: its data is a drawable resource id as decimal text, which
     * never contains '/', the mark onEventMainThread and submitForm use to tell it from a real
     * image.
     */
    private void addPhotoPlaceholder() {
        Photo plus = new Photo();
        plus.set_data(String.valueOf(R.drawable.icon_takephoto));
        photos.add(plus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView may still be attached to an earlier container, so it is removed from
        // that container before the view is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        return rootView;
    }

    /**
     * Loads an existing entry into the form. Called before onCreate, it only stores the bean in
     * pendingEdit, and onCreate calls it again at its end.
     */
    public void fillForm(VedioEditBean editBean) {
        if (rootView == null) {
            pendingEdit = editBean;
            return;
        }
        // intentType 2 fills the course title; 1 fills the live title and start time, keeping the
        // full yyyy-MM-dd HH:mm:ss value for submitLive and showing only MM-dd HH:mm.
        if (activity.intentType == 2) titleEdit.setText(editBean.getCourse_title());
        else if (activity.intentType == 1) {
            titleEdit.setText(editBean.getLive_title());
            startTime = DateUtil.format("yyyy-MM-dd HH:mm:ss", editBean.getStart_time());
            timeEdit.setText(DateUtil.format("MM-dd HH:mm", editBean.getStart_time()));
        }
        
        // set images
        photos.clear();
        if (!editBean.getCover_pics().isEmpty()) {
            // Each cover is a list of URL, width and height, in that order.
            for (List<String> pic : editBean.getCover_pics()) {
                Photo p = new Photo();
                p.set_data(pic.get(0));
                p.setPhotoWidth(pic.get(1));
                p.setPhotoHeight(pic.get(2));
                photos.add(p);
            }
        }
        // The placeholder is appended after the loaded covers so that it stays last, and only
        // below three photos.
        if (photos.size() < 3) addPhotoPlaceholder();
        photoAdapter.notifyDataSetChanged();
        
        // set products
        selectedProducts.clear();
        // Products are copied field by field (name, product id, attribute id and name) into new
        // beans, so later changes to the form leave the passed bean untouched.
        if (!editBean.getRelation_goods().isEmpty()) {
            for (ProductBean product : editBean.getRelation_goods()) {
                ProductBean productBean = new ProductBean();
                productBean.setProduct_name(product.getProduct_name());
                productBean.setProduct_id(product.getProduct_id());
                productBean.setAttr_id(product.getAttr_id());
                productBean.setAttr_name(product.getAttr_name());
                selectedProducts.add(productBean);
            }
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn: // 提交表单
                // Publishing requires a bound mobile number; without user info or with an empty
                // mobile the bind dialog opens instead.
                UserInfo info = UIApplication.getInstance().getUserInfo();
                if (info == null || TextUtils.isEmpty(info.getMobile())) showBindPhoneDialog();
                else {
                    // Checks run in order and stop at the first failing one: title, start time for
                    // live only, then covers; a list of one entry holds only the placeholder, so
                    // at least one real cover is needed.
                    if (TextUtils.isEmpty(titleEdit.getText().toString())) ToastUtil.show("请输入标题");
                    else if (type.equals("live") && TextUtils.isEmpty(startTime)) ToastUtil.show("请输入时间");
                    else if (photos.isEmpty() || photos.size() == 1) ToastUtil.show("请上传封面素材");
                    else {
                        // The loading dialog stays up until the upload callback or an API reply
                        // dismisses it.
                        showLoadingDialog();
                        submitForm();
                    }
                }
                break;
            case R.id.time_edit: // 开播时间: the day on the wheels, then the hour and minute
                // The wheel dialog starts from the current time in seconds.
                TimeSelectDialog dateDialog = new TimeSelectDialog(activity, String.valueOf(System.currentTimeMillis() / 1000));
                dateDialog.setTimeWheelResultListener(new TimeSelectDialog.TimeWheelResultListener() {
                    @Override
                    public void getTimeFromWheel(final String dateStr) {
                        // Once a day is chosen, the hour picker opens at 20:00 in 24-hour mode.
                        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Locale.US keeps the digits ASCII. With a day in the yyyy-MM-dd
                                // form fillForm uses, hour 9 and minute 5 give "yyyy-MM-dd
                                // 09:05:00", and substring(5, 16) shows "MM-dd 09:05".
                                startTime = String.format(Locale.US, "%s %02d:%02d:00", dateStr, hourOfDay, minute);
                                timeEdit.setText(startTime.substring(5, 16));
                            }
                        }, 20, 0, true).show();
                    }
                });
                dateDialog.show();
                break;
        }
    }

    private void showBindPhoneDialog() {
        // Built once and reused; its confirm button dismisses it and opens BindCountActivity.
        if (bindPhoneDialog == null) {
            bindPhoneDialog = new ConfirmDialog(activity);
            bindPhoneDialog.setMessage("发布前请先绑定手机号");
            bindPhoneDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindPhoneDialog.dismiss();
                    Intent intent = new Intent(activity, BindCountActivity.class);
                    startActivity(intent);
                }
            });
        }
        bindPhoneDialog.show();
    }

    private void showLoadingDialog() {
        // Created lazily and reused; searchProducts also dismisses it when it exists.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
    }

    /**
     * Builds the images parameter as a JSON array of one-element arrays, each holding a full URL.
     * A relative URL such as "/a.jpg" gets the fixed image host in front, and one starting with
     * "http" is kept; width and height are not included. Returns null only for a null list, and an
     * empty list gives "[]".
     */
    private String buildImagesJson(List<UpyunBean> upyunBeans) {
        if (upyunBeans == null) {
            return null;
        }
        JSONArray imageArray = new JSONArray();
        for (int i = 0, size = upyunBeans.size(); i < size; i += 1) {
            JSONArray imageObject = new JSONArray();
            imageObject.put(upyunBeans.get(i).getUrl().startsWith("http") ? upyunBeans.get(i).getUrl() : "http://img.photohost.example" + upyunBeans.get(i).getUrl());
            imageArray.put(imageObject);
        }
        return imageArray.toString();
    }

    /**
     * Each product becomes an array of its id, or its name when the id is empty, followed by the
     * attribute id when present. For example a searched product with id 12 and attribute 3 plus a
     * typed name Lip give [["12","3"],["Lip"]].
     */
    private String buildProductsJson() {
        if (selectedProducts == null) {
            return null;
        }
        JSONArray productArray = new JSONArray();
        for (int i = 0, size = selectedProducts.size(); i < size; i += 1) {
            JSONArray productObject = new JSONArray();
            if (TextUtils.isEmpty(selectedProducts.get(i).getProduct_id())) productObject.put(selectedProducts.get(i).getProduct_name());
            else productObject.put(selectedProducts.get(i).getProduct_id());
            if (!TextUtils.isEmpty(selectedProducts.get(i).getAttr_id())) productObject.put(selectedProducts.get(i).getAttr_id());
            productArray.put(productObject);
        }
        return productArray.toString();
    }

    /**
     * Splits covers into local files to upload (no http prefix but a '/') and hosted URLs kept as
     * they are; the placeholder matches neither and is dropped. Without local files the form posts
     * at once, otherwise it posts from the upload callback.
     */
    private void submitForm() {
        List<Photo> imagesNeedUpload = new ArrayList<Photo>();
        final List<UpyunBean> raw = new ArrayList<UpyunBean>();
        for (Photo p : photos) {
            if (!p.get_data().startsWith("http") && p.get_data().contains("/")) 
                imagesNeedUpload.add(p);
            else if (p.get_data().startsWith("http")) {
                UpyunBean bean = new UpyunBean();
                bean.setUrl(p.get_data());
                bean.setImage_width(p.getPhotoWidth());
                bean.setImage_height(p.getPhotoHeight());
                raw.add(bean);
            }
        }
        if (imagesNeedUpload.isEmpty()) {
            if (type.equals("live")) submitLive(buildImagesJson(raw));
            else submitVideo(buildImagesJson(raw));
        } else {
            // The uploader is made once; each submit replaces its callback, which captures that
            // submit's raw list.
            if (imageUploader == null) imageUploader = new ImageUploader();
                imageUploader.setCallback(new UploadCallback() {
                    @Override
                    public void onUploadFinished(List<UpyunBean> upyunBeans, List<String> failedPaths) {
                        // Any failed path aborts the submit: nothing is posted and the form keeps
                        // its local paths.
                        if (!failedPaths.isEmpty()) {
                            loadingDialog.dismiss();
                            ToastUtil.show("图片上传失败");
                        }
                        else {
                            // Already-hosted covers are appended after the fresh uploads, so the
                            // posted order puts new images first.
                            if (!raw.isEmpty()) upyunBeans.addAll(raw);
                            uploadedPhotos.clear();
                            // Kept so restorePhotos can rebuild the covers from hosted URLs if the
                            // post fails.
                            uploadedPhotos.addAll(upyunBeans);
                            if (type.equals("live")) submitLive(buildImagesJson(upyunBeans));
                            else submitVideo(buildImagesJson(upyunBeans));
                        }
                    }
                });
            imageUploader.upload(imagesNeedUpload);
        }
    }

    /**
     * Clears every field and list back to the state after onCreate, placeholder included; called
     * after a successful post.
     */
    private void resetForm() {
        startTime = null;
        tipEdit.setText("");
        titleEdit.setText("");
        photos.clear();
        uploadedPhotos.clear();
        addPhotoPlaceholder();
        photoAdapter.notifyDataSetChanged();
        selectedProducts.clear();
        productAdapter.notifyDataSetChanged();
        timeEdit.setText("");
        lineView.setVisibility(View.GONE);
    }

    private void submitLive(String images) {
        // Sends intentId only when editing a live entry (intentType 1); null makes this a new
        // application.
        addSubscription(new ApiService().applyLive(activity.intentType == 1 ? activity.intentId : null, titleEdit.getText().toString(), startTime, images, buildProductsJson()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                loadingDialog.dismiss();
                resetForm();
                if (activity.intentType == 1) ToastUtil.show("直播修改成功，请等待审核");
                else {
                    // New application: a one-button dialog whose confirm opens
                    // UserBaseManagerActivity.
                    liveSuccessDialog = new ConfirmDialog(activity);
                    liveSuccessDialog.setMessage("直播申请成功，等待审核");
                    liveSuccessDialog.setSingleButton(true);
                    liveSuccessDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveSuccessDialog.dismiss();
                            Intent intent = new Intent(activity, UserBaseManagerActivity.class);
                            startActivity(intent);
                        }
                    });
                    liveSuccessDialog.show();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.fromThrowable(throwable));
                // Covers uploaded in this submit are put back as hosted URLs, so a retry posts
                // them without uploading again.
                restorePhotos();
            }
        }));
    }
    
    private void restorePhotos() {
        // Does nothing while uploadedPhotos is empty; otherwise relative URLs get the image host
        // as in buildImagesJson, and the placeholder is added back below three covers.
        if (!uploadedPhotos.isEmpty()) {
            photos.clear();
            for (UpyunBean bean : uploadedPhotos) {
                Photo p = new Photo();
                p.set_data(bean.getUrl().startsWith("http") ? bean.getUrl() : "http://img.photohost.example" + bean.getUrl());
                p.setPhotoWidth(bean.getImage_width());
                p.setPhotoHeight(bean.getImage_height());
                photos.add(p);
            }
            if (photos.size() < 3) addPhotoPlaceholder();
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void submitVideo(String images) {
        // Sends intentId only with intentType 2, an edit of an existing video; otherwise a new
        // video is applied for.
        addSubscription(new ApiService().applyVideo(activity.intentType == 2 ? activity.intentId : null, titleEdit.getText().toString(), images, buildProductsJson()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                loadingDialog.dismiss();
                resetForm();
                if (activity.intentType == 2) ToastUtil.show("视频修改成功，请等待审核");
                else {
                    // For a new video the reply must be a JSON object with video_code, passed as
                    // the "code" extra to UserApplySuccessActivity; if parsing fails only the
                    // stack trace is printed and no screen opens.
                    String code = null;
                    try {
                        code = new JSONObject(s).getString("video_code");
                        Intent intent = new Intent(activity, UserApplySuccessActivity.class);
                        intent.putExtra("code", code);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loadingDialog.dismiss();
                ToastUtil.show(ErrorMessages.fromThrowable(throwable));
                restorePhotos();
            }
        }));
    }

    // 订阅图片选择结果
    private void subscribeImageSelect() {
        // Every object on the bus reaches this subscriber; only ImageSelectEvent is forwarded.
        addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof ImageSelectEvent) {
                    UserApplyFragment.this.onEventMainThread((ImageSelectEvent) obj);
                }
            }
        }));
    }

    public void onEventMainThread(ImageSelectEvent event) {
        // Every open form is subscribed, so events of another form (its type and identity) are ignored.
        if (event == null || !(type + hashCode()).equals(event.getType())) return;
        // A delete event removes the product at its position; other events change covers.
        if (event.isDelete()) {
            selectedProducts.remove(event.getPosition());
            productAdapter.notifyDataSetChanged();
        } else {
            // A position other than -1 removes that cover; -1 means new picks, which go in front
            // of the existing list.
            if (event.getPosition() != -1) photos.remove(event.getPosition());
            else {
                List<Photo> potoes = event.getPotoes();
                if (potoes == null) 
                    return;
                photos.addAll(0, potoes);
            }
            Logger.log("Moravec", "size ===== " + photos.size());
            // The list is then reshaped so a placeholder sits last only below three covers. Two
            // picks added to [photo, placeholder] give four entries, so the trailing placeholder
            // goes, leaving three covers. Removing one of three covers leaves two real entries;
            // the last has a '/', so a placeholder is just appended. If the last entry is the
            // placeholder, it is removed and appended again.
            if (photos.size() == 4) photos.remove(photos.size() - 1);
            else {
                final String imgPath = photos.get(photos.size() - 1).get_data();
                if (!imgPath.contains("/")) photos.remove(photos.size() - 1);
                addPhotoPlaceholder();
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the uploader, if one was created, before the fragment is destroyed.
        if (imageUploader != null) imageUploader.cancel();
        super.onDestroy();
    }
}
