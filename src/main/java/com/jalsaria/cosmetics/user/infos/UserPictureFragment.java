/*
 * Shows one user's pictures in a three-column grid, loaded page by page from ApiService, and
 * uploads and saves images returned from the gallery, a crop or the camera. loadPictures is the
 * single loading entry, with action 0 for a first load, 1 for the next page and 3 for a refresh.
 * Its callbacks rebuild the shared pictures list, move the footer and blank view, and keep the
 * page counter in step. When the current user from UIApplication is the shown user, the list
 * starts with a take-photo placeholder, so real pictures sit from index 1. Image results go from
 * onActivityResult through uploadImage to saveUploadedPicture, and ImageDelEvent messages from
 * RxBus remove items by image id.
 */
package com.jalsaria.cosmetics.user.infos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyletix.recyclerview.LoadingFooter;
import com.cyletix.recyclerview.EndlessRecyclerOnScrollListener;
import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerViewStateUtils;
import com.cyletix.recyclerview.RecyclerViewUtils;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.adapter.PictureAdapter;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.entity.UserPicInfo;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.fragment.BaseFragment;
import com.jalsaria.cosmetics.util.DensityUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.CameraHelper;
import com.jalsaria.cosmetics.view.decoration.SpacingDecoration;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UserPictureFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private UserInfoActivity userInfoActivity;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    /**
     * Size of the last non-empty batch received, set to 0 when a later page comes back empty;
     * scroll paging runs only while it is at least pageSize, so a short or empty page stops
     * further requests.
     */
    private int loadedCount;

    /**
     * Backing list handed to the PictureAdapter in initViews; it is only assigned in onCreate and
     * is cleared and refilled in place, so the adapter keeps reading the same list.
     */
    private List<UserPicInfo> pictures;
    private LoadingDialog progressDialog;
    private Photo photo;
    private String imagePath;
    /**
     * When true, a tap on the blank view opens ImageDirectoryActivity instead of reloading;
     * showEmptyState and the deletion handler set it for the owner, and a saved upload clears it.
     */
    private boolean showCameraEntry;
    private CameraHelper cameraHelper;
    private String cropPath;

    private ImageUploader uploader;
    /**
     * Sent to the API as text and parsed with Integer.parseInt wherever it is compared with a
     * batch or list size.
     */
    protected String pageSize = "23";
    /**
     * Next page number to request: loadPictures sends the current value and then increments it, so
     * after a first load of page 1 it holds 2.
     */
    private int page = 1;
    private LinearLayout loadingLayout;
    private TextView blankText;
    private ImageView blankIcon;
    private View blankView;
    /**
     * Gallery query cursor from onActivityResult, kept in a field so onDestroy can close it.
     */
    private Cursor cursor;
    private UserInfo userInfo;
    private List<String> paths = new ArrayList<>();
    private View rootView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * The type argument holds the id of the user whose pictures are shown; requests and owner
     * checks read it back from getArguments().
     */
    public static UserPictureFragment newInstance(String type) {
        UserPictureFragment fragment = new UserPictureFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a UserInfoActivity; refresh callbacks call
        // onRefreshFinished on it.
        userInfoActivity = (UserInfoActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated here with no parent so initViews and CameraHelper can bind to its views before
        // the fragment's view is requested; onCreateView just returns this view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_pic,null);
        // Arms the one automatic first load that setUserVisibleHint performs.
        isDataLoaded = true;
        progressDialog = new LoadingDialog(getActivity());
        progressDialog.setTitle("正在上传中");

        cameraHelper = new CameraHelper(getActivity(), rootView);

        // Must exist before initViews, which passes this list to the adapter.
        pictures = new ArrayList<>();

        subscribeEvents();

        initViews();
        // Read before the replayed visibility hint below can start a load, since the load path
        // compares it with the shown user id.
        userInfo = UIApplication.getInstance().getUserInfo();
        // 首页的可见提示在 onCreate 之前就到了，这里补上
        setUserVisibleHint(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Loads once: onCreate sets the flag, and it is cleared before loading so later visibility
        // changes do not fetch again.
        if (isVisibleToUser && isDataLoaded) {
            //设置数据加载完毕的标志 没有加载过则从网络获取
            isDataLoaded = false; //设置成false 下次回到页面调用的时候就不回去加载了
            loadPictures(0);
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) ViewFinder.find(rootView, R.id.pic_recycleview);
        // Three columns; for the owner the take-photo placeholder fills the first cell.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);

        PictureAdapter adapter = new PictureAdapter(getActivity(), pictures);
        adapter.setType(getArguments().getString("type"));
        //使用分割线修饰类布局
        SpacingDecoration spacingDecoration = new SpacingDecoration(getActivity());
        spacingDecoration.setSpacing(DensityUtil.dip2px(getActivity(), 5.0F));
        //设置间距颜色
        spacingDecoration.setColor(resources.getColor(R.color.live_bg));
        recyclerView.addItemDecoration(spacingDecoration);

        // The wrapper lets RecyclerViewStateUtils and RecyclerViewUtils attach, change and remove
        // the endless-scroll footer.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(getActivity()) {
            @Override
            public void onLoadNextPage(View view) {

                // 判断是否处于正在加载状态，是就return
                if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading) {
                    Log.d("@Loader", "the state is Loading, just wait..");
                    return;
                }

                // A last batch shorter than pageSize means no more data: with pageSize 23, a first
                // load of 23 items allows the next page and one of 15 does not; an empty later
                // page sets loadedCount to 0 for the same effect.
                if (loadedCount < Integer.parseInt(pageSize)) return;
                // 调用方法更新网络状态为Loading状态
                RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                // Setting Loading first makes repeated scroll callbacks return early until this
                // request finishes.
                loadPictures(1);

            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);

        blankView = rootView.findViewById(R.id.blank_view_main);
        blankIcon = (ImageView) blankView.findViewById(R.id.blank_icon);
        blankText = (TextView) rootView.findViewById(R.id.blank_text);
        blankIcon.setImageResource(R.drawable.icon_home_camera);
        blankText.setText(resources.getText(R.string.no_selfie));
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBlankClick();
            }
        });
    }

    /**
     * Opens the image directory when the empty state offers the camera entry; otherwise restores
     * the blank view's default camera icon and text, shows the loading layout and reloads as a
     * first load.
     */
    private void handleBlankClick() {
        if (showCameraEntry) {
            //打开图片目录页
            startActivity(new Intent(getActivity(), ImageDirectoryActivity.class));
        } else {
            //点击刷新
            blankView.setVisibility(View.GONE);
            blankIcon.setImageResource(R.drawable.icon_home_camera);
            blankIcon.setVisibility(View.VISIBLE);
            blankText.setText(resources.getText(R.string.no_selfie));

            loadingLayout.setVisibility(View.VISIBLE);

            loadPictures(0);
        }
    }

    /**
     * Both branches call notifyDataSetChanged, so start and count do not change the outcome and
     * every caller refreshes the whole grid.
     */
    private void notifyRange(int start, int count) {
        if (wrapperAdapter != null) {
            if (start > 0 && count > 0) {
                wrapperAdapter.notifyDataSetChanged();
            } else {
                wrapperAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets the footer from a batch size: fewer than pageSize items is the last page and removes
     * the footer, a full batch leaves it Normal for the next scroll; with 23 items the footer
     * stays, with 5 it goes.
     */
    public void onDataLoaded(List data) {
        if (data != null && !data.isEmpty()) {
            if (data.size() < Integer.parseInt(pageSize)) {
                // the end
                RecyclerViewUtils.removeFooterView(recyclerView);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.Normal, null);
            }
        } else {
            // the end
            RecyclerViewUtils.removeFooterView(recyclerView);
        }
    }

    /**
     * Hides the loading and blank views and drops any tap-to-retry listener before items are
     * added. Actions 0 and 3 also clear the list and, when the current user is the shown user, add
     * a first item marked setFirst(true) whose image url is the takephoto drawable id as text,
     * which is why owner lists hold real pictures from index 1.
     */
    private void prepareList(int action) {
        String userId = getArguments().getString("type");
        loadingLayout.setVisibility(View.GONE);
        blankView.setVisibility(View.GONE);
        recyclerView.setOnTouchListener(null);
        switch (action) {
            case 0:
            case 3: {
                pictures.clear();
                if (userInfo != null && userInfo.getUid().equals(userId)) {
                    UserPicInfo userPic = new UserPicInfo();
                    userPic.setImg_url(String.valueOf(R.drawable.takephoto));
                    userPic.setFirst(true);
                    pictures.add(userPic);
                }
                break;
            }
            default:
                recyclerView.setOnTouchListener(null);
                break;
        }
    }

    /**
     * Requests the current page for the shown user and increments page right after subscribing.
     * Example: a first load asks for 1 and leaves 2; a scroll asks for 2 and leaves 3; a refresh
     * then resets to 1, asks for 1 and leaves 2.
     */
    public void loadPictures(final int action) {

        // Kept so a failed refresh can return to the page reached before it was reset to 1.
        final int previousPage = page;
        if (action == 3) {
            page = 1;
        }

        final String userId = getArguments().getString("type");

        Subscription subscription = new ApiService().getUserPictures(String.valueOf(page), pageSize, userId)
                .subscribe(new Action1<List<UserPicInfo>>() {
                    @Override
                    public void call(List<UserPicInfo> data) {
                        if (action == 3) {
                            userInfoActivity.onRefreshFinished();
                        }
                        // An empty later page ends paging; any other empty response shows the
                        // blank view and resets page to 1 through showEmptyState.
                        if (data == null || data.isEmpty()) {
                            if (action == 1) {
                                loadedCount = 0;
                                RecyclerViewUtils.removeFooterView(recyclerView);
                                return;
                            }
                            loadingLayout.setVisibility(View.GONE);

                            showEmptyState();

                            return;
                        }
                        // prepareList has already cleared the list for actions 0 and 3, so a
                        // refresh replaces the items while a next page extends them.
                        prepareList(action);

                        pictures.addAll(data);
                        onDataLoaded(data);
                        notifyRange(pictures.size() - data.size() - 1, pictures.size());
                        // Recorded for the scroll listener's end-of-data check.
                        loadedCount = data.size();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (action == 3) {
                            userInfoActivity.onRefreshFinished();
                        }

                        // For a failed first load this still clears the list and re-adds the
                        // placeholder; a failed refresh keeps the old items.
                        if (action == 3) {
                            ToastUtil.show(ErrorMessages.getMessage(throwable));
                        } else {
                            prepareList(action);
                        }
                        if (action == 0) {
                            // An ApiException whose error number is "0" is handled as no data,
                            // showing the same empty state as an empty response.
                            if (throwable instanceof ApiException && String.valueOf(0).equals(((ApiException) throwable).getErrorNo())) {
                                showEmptyState();
                            } else {
                                // Any other first-load error shows its message in the blank view
                                // with the icon hidden and resets page to 1, so a retry starts
                                // from the first page.
                                blankText.setText(ErrorMessages.getMessage(throwable));
                                blankIcon.setImageResource(R.drawable.blank);
                                blankIcon.setVisibility(View.GONE);
                                blankView.setVisibility(View.VISIBLE);
                                page = 1;
                            }
                            // The tap-to-retry listener is added only when the list is empty; for
                            // the owner the placeholder keeps it non-empty. Returning false leaves
                            // the touch unconsumed so the grid still sees it.
                            if (pictures.isEmpty()) {
                                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            handleBlankClick();
                                        }
                                        return false;
                                    }
                                });
                            }
                        } else {
                            // Undoes the advance made when the request was sent, so the next try
                            // asks for the same page; a failed refresh restores the earlier page.
                            page = action == 3 ? previousPage : page - 1;
                            if (action == 1) {
                                // For a next page, error number "0" marks the end of data and
                                // removes the footer; other errors show a network-error footer
                                // whose click sets Loading and asks for the same page again, since
                                // page was just stepped back.
                                if (throwable instanceof ApiException && String.valueOf(0).equals(((ApiException) throwable).getErrorNo())) {
                                    // the end
                                    RecyclerViewUtils.removeFooterView(recyclerView);
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, Integer.parseInt(pageSize), LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 重新获取数据
                                            RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
                                            loadPictures(1);
                                        }
                                    });
                                }
                            }
                        }
                        notifyRange(pictures.size() - 2, pictures.size() - 1);
                    }
                });

        ErrorMessages.bindSubscription(getActivity(), subscription);

        page++;
    }

    /**
     * Shows the blank view for an empty result and resets page to 1. For the owner it shows the
     * camera icon and sets showCameraEntry so a tap opens the image directory; for anyone else it
     * shows the no-photos text and a tap reloads.
     */
    private void showEmptyState() {
        String userId = getArguments().getString("type");
        if (userInfo != null && userInfo.getUid().equals(userId)) {
            blankIcon.setImageResource(R.drawable.icon_home_camera);
            blankIcon.setVisibility(View.VISIBLE);
            showCameraEntry = true;
        } else {
            blankText.setText(resources.getString(R.string.error_no_photos));
            blankIcon.setVisibility(View.VISIBLE);
            blankIcon.setImageResource(R.drawable.icon_home_camera);
        }

        blankView.setVisibility(View.VISIBLE);
        page = 1;
    }

    /**
     * Uploads the file at imagePath behind a loading dialog. The Photo and ImageUploader are
     * created once and reused, so the callback set here serves every later upload. Any reported
     * error fails the upload; otherwise the first success supplies the url and size that
     * saveUploadedPicture stores.
     */
    private void uploadImage() {
        progressDialog.show();
        if (photo == null) photo = new Photo();
        photo.set_data(imagePath);

        if (uploader == null) {
            uploader = new ImageUploader();
            uploader.setCallback(new UploadCallback() {
                @Override
                public void onComplete(List<UpyunBean> success, List<String> error) {
                    progressDialog.dismiss();
                    if (!error.isEmpty()) {
                        ToastUtil.show(resources.getString(R.string.error_upload_image));
                        return;
                    } else {
                        String url = success.get(0).getUrl();
                        String image_width = success.get(0).getImage_width();
                        String image_height = success.get(0).getImage_height();
                        Log.w("test","reuslt   ======"+url);
                        // An empty url counts as a failed upload even when no error was reported.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtil.show(resources.getString(R.string.error_upload_image));
                        } else {
                            saveUploadedPicture(url,image_width,image_height);
                        }
                    }
                }
            });
        }

        uploader.upload(photo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2: {//相册
                if (data != null) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The cursor stays in a field for onDestroy to close; a cursor with no rows
                    // ends this case without uploading.
                    cursor = getActivity().managedQuery(data.getData(),
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        if (!cursor.moveToFirst()) break;
                        imagePath = cursor.getString(columnIndex);
                        Logger.debug("UserPictureFragment", "来自相册 = " + imagePath);
                        paths.add(imagePath);
                        if (TextUtils.isEmpty(imagePath)) {
                            ToastUtil.show(resources.getString(R.string.error_image_load));
                        } else {
                            uploadImage();
                        }
                    }
                }
                break;
            }
            case 3: {//裁剪结果
                Logger.debug("UserPictureFragment", "裁剪结果 == " + cropPath);
                if (TextUtils.isEmpty(cropPath)) {
                    ToastUtil.show(resources.getString(R.string.error_image_load));
                } else {
                    paths.add(cropPath);
                    imagePath = cropPath;
                    // The crop output becomes the upload path directly.
                    uploadImage();
                }
                break;
            }
            case 1000: {//来自相机
                if (cameraHelper != null) {
                    imagePath = cameraHelper.getImagePath();
                    paths.add(imagePath);
                    Logger.debug("UserPictureFragment", "来自相机 = " + imagePath);
                    if (!TextUtils.isEmpty(imagePath)) {
                        paths.add(imagePath);
                        uploadImage();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the gallery cursor and cancels any upload in progress before the base class
        // teardown.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }

        if (uploader != null) {
            uploader.cancel();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate instead of inflating into the given container.
        return rootView;
    }

    /**
     * Saves an uploaded picture's url and size on the server, then adds it to the grid with the
     * returned image id and the url prefixed with the picture host. When a current user exists and
     * is not the shown user, the item goes first; otherwise it goes at index 1, after the
     * placeholder that prepareList(0) recreates when the list is empty.
     */
    private void saveUploadedPicture(final String url,final String width,final String height) {

        addSubscription(new ApiService().saveUserPicture(url,width,height).subscribe(new Action1<String>() {
            @Override
            public void call(String imgId) {
                UserPicInfo picInfo  = new UserPicInfo();
                picInfo.setImg_url( "http://pictures.example" + url);
                picInfo.setImg_height(height);
                picInfo.setImg_width(width);
                picInfo.setImg_id(imgId);
                String userId = getArguments().getString("type");
                if(userInfo != null && !userInfo.getUid().equals(userId)){
                    pictures.add(0, picInfo);
                } else {
                    if (pictures.isEmpty()) prepareList(0);
                    pictures.add(1, picInfo);
                }
                showCameraEntry = false;
                blankView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Passing the whole list removes the footer while the grid holds fewer than
                // pageSize items.
                onDataLoaded(pictures);
                notifyRange(pictures.size() - 1, pictures.size());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.show(ErrorMessages.getMessage(throwable));
                // Cleared so the failed file is not kept as the current upload path.
                imagePath = null;
            }
        }));
    }

    /**
     * Listens on the shared RxBus and forwards only ImageDelEvent instances; the subscription is
     * registered through addSubscription.
     */
    private void subscribeEvents() {
        addSubscription(RxBus.getInstance().toObservable().subscribe(new Action1<Object>() {

            @Override
            public void call(Object event) {
                if (event instanceof ImageDelEvent) {
                    onEventMainThread((ImageDelEvent) event);
                }
            }
        }));
    }

    /**
     * A false isSuccess is handled as a removal: it shows a toast, removes the item with the
     * matching image id and, for the owner, shows the camera blank view once only the placeholder
     * is left (size 1). A true isSuccess reloads from page 1 as a first load.
     */
    public void onEventMainThread(ImageDelEvent event) {
        if (event != null) {
            if (!event.isSuccess()) {
                ToastUtil.show("删除成功");
                //remove
                String delImgId = event.getImg_id();
                if (!TextUtils.isEmpty(delImgId)) {
                    int removeIndex = -1;
                    int len = pictures.size();
                    // The loop does not stop at a match, so removeIndex ends on the last item with
                    // that id.
                    for (int i = 0; i < len; i++) {
                        if (delImgId.equals(pictures.get(i).getImg_id())) {
                            removeIndex = i;
                        }
                    }
                    if (removeIndex != -1) {
                        pictures.remove(removeIndex);
                        notifyRange(pictures.size() - 1, pictures.size());
                    }
                    String uid = getArguments().getString("type");
                    if (userInfo != null && uid.equals(userInfo.getUid())) {
                        if (pictures.size() == 1) {
                            blankIcon.setImageResource(R.drawable.icon_home_camera);
                            blankIcon.setVisibility(View.VISIBLE);
                            blankText.setText(resources.getText(R.string.no_selfie));
                            blankView.setVisibility(View.VISIBLE);
                            showCameraEntry = true;
                        }
                    }
                }
            } else {
                if (event.isSuccess()) {
                    page = 1;
                    loadPictures(0);
                }
            }
        }
    }

}
