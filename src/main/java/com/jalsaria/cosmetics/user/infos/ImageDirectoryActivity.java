/*
 * Lets the user choose device images from the MediaStore, either to hand back to a caller or to
 * upload them to the account. In select mode ("from_select"), the image query starts at once, the
 * selection limit comes from the intent, and confirming posts an ImageSelectEvent. In upload mode,
 * the server is first asked how many uploads remain; that number caps the selection, and then the
 * storage permission is checked before the query runs. Confirming an upload sends the files
 * through ImageUploader, then posts their URLs and sizes to the server, fires a successful
 * ImageDelEvent and closes. Every failure before the grid loads ends in showError, and tapping the
 * blank view restarts at the limit request.
 */
package com.jalsaria.cosmetics.user.infos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.ImageGridAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.common.StringUtil;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.ApiException;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.entity.event.ImageDelEvent;
import com.jalsaria.cosmetics.entity.event.ImageSelectEvent;
import com.jalsaria.image.util.ImageCourseLoader;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class ImageDirectoryActivity extends BaseSwipeBackFragmentActivity {
    private GridView gridView;
    private View loadingLayout;
    private TextView blankText;
    private View blankView;
    /**
     * Created on the first upload and reused afterwards; released in onDestroy.
     */
    private ImageUploader uploader;
    private LoadingDialog loadingDialog;
    private ImageGridAdapter adapter;
    /**
     * Shared with the adapter by reference; bindPhotos refills this same list so that
     * notifyDataSetChanged shows the new rows.
     */
    private List<Photo> photos = new ArrayList<>();
    private boolean fromSelect;
    /**
     * Copied unchanged into the ImageSelectEvent in select mode.
     */
    private String type;

    @Override
    protected void onDestroy() {
        // Stays null when no upload was started.
        if (uploader != null) {
            uploader.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are expected to use the right_action id, because onOptionsItemSelected checks
        // only that id.
        if (fromSelect) {
            getMenuInflater().inflate(R.menu.right_menu_sure, menu);
        } else {
            getMenuInflater().inflate(R.menu.right_menu_upload, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.right_action) {
            ArrayList<Photo> selectPhotos = adapter.getSelectedPhotos();
            // With nothing selected, only a toast is shown and the screen stays open.
            if (selectPhotos == null || selectPhotos.isEmpty()) {
                ToastUtil.show(res.getString(R.string.no_select_images));
            } else {
                if (!fromSelect) {
                    uploadImages(selectPhotos);
                } else {
                    ImageSelectEvent event = new ImageSelectEvent();
                    event.setType(type);
                    event.setPotoes(selectPhotos);
                    RxBus.post(event);
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_infos_activity_directory);
        setToolbarTitle(res.getString(R.string.title_select_images));
        fromSelect = getIntent().getBooleanExtra("from_select", false);
        // Selection limit for select mode; it defaults to 0 when the extra is absent.
        int count = getIntent().getIntExtra("from_select_num", 0);
        type = getIntent().getStringExtra("type");
        loadingLayout = findViewById(R.id.loading_layout);
        blankView = findViewById(R.id.blank_view_main);
        // Hidden until showError runs or the image query returns no rows.
        blankView.setVisibility(View.GONE);
        blankText = (TextView) ViewFinder.find(this, R.id.blank_text);
        gridView = (GridView) ViewFinder.find(this, R.id.gridview_image);
        adapter = new ImageGridAdapter(this, photos);
        gridView.setAdapter(adapter);
        // Retrying hides the error and reruns the whole chain from the limit request, which leads
        // on to loadImages.
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                loadUploadLimit();
            }
        });
        // Select mode skips the limit request and the permission check, and uses the caller's
        // count as the limit.
        if (fromSelect) {
            getSupportLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
            adapter.setMaxCount(count);
        } else {
            loadUploadLimit();
        }

    }

    /**
     * Reads max_num and upload_num from the JSON reply; optInt yields 0 for a missing key, so a
     * reply with neither key gives 0 remaining.
     */
    private void loadUploadLimit() {
        addSubscription(new ApiService().getUploadNum()
                .subscribe(new Action1() {
                    @Override
                    public void call(Object resp) {
                        handleResponse((String) resp);
                    }

                    public void handleResponse(String resp) {
                        if (!StringUtil.isEmpty(resp)) {
                            try {
                                JSONObject object = new JSONObject(resp);
                                int max_num = object.optInt("max_num");
                                int upload_num = object.optInt("upload_num");
                                int less_num = max_num - upload_num;
                                // Remaining slots are capped at 9: max 20 with 15 used gives 5;
                                // max 20 with 5 used gives 15, which becomes 9; more used than
                                // allowed gives a negative value, which also becomes 9.
                                if (less_num < 0 || less_num >= 9) {
                                    adapter.setMaxCount(9);
                                } else {
                                    adapter.setMaxCount(less_num);

                                }
                                // The image query starts only after the limit is set, so the grid
                                // never runs without a maximum.
                                loadImages();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showError(e);
                            }
                        } else {
                            // An empty reply is treated as a failure and shown with the generic
                            // error message.
                            String msg = res.getString(R.string.error_msg);
                            ApiException e = new ApiException(msg);
                            showError(e);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object error) {
                        handleError((Throwable) error);
                    }

                    public void handleError(Throwable e) {
                        showError(e);
                    }
                }));
    }

    private void loadImages() {
        // On API 23 and above, storage access must be granted at runtime; request code 1 is
        // matched in onRequestPermissionsResult, which starts the loader when the permission is
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                getSupportLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
            }
        } else {
            getSupportLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
        }
    }


    /**
     * Hides the spinner and shows the error text in the blank view; tapping that view retries.
     */
    private void showError(Throwable error) {
        loadingLayout.setVisibility(View.GONE);
        blankText.setText(ErrorMessages.getMessage(error));
        blankView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an array of [url, width, height] triples, one per uploaded file, with a fixed host
     * prefix added to each relative URL; for example, one bean with url "/a.jpg" and size 800x600
     * gives one triple. A null list returns null.
     */
    private String buildImageJson(List<UpyunBean> upyunBeens) {
        if (upyunBeens == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        int size = upyunBeens.size();
        for (int i = 0; i < size; i++) {
            JSONArray itemArray = new JSONArray();
            itemArray.put("http://img.example" + upyunBeens.get(i).getUrl());
            itemArray.put(upyunBeens.get(i).getImage_width());
            itemArray.put(upyunBeens.get(i).getImage_height());
            array.put(itemArray);
        }
        return array.toString();
    }

    private void uploadImages(List<Photo> uploadList) {
        // The dialog and the uploader are created once and reused on later uploads from this
        // screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setTipText("正在上传图片中...");
        }
        loadingDialog.show();
        if (uploader == null) {
            uploader = new ImageUploader();
            uploader.setCallback(new UploadCallback() {
                @Override
                public void onComplete(List<UpyunBean> bean, List<String> urls) {
                    // Any entry in urls is treated as a failed upload; only an empty list moves on
                    // to submitting the beans to the server.
                    if (urls.isEmpty()) {
                        submitImages(bean);
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.show("图片上传失败");
                    }
                }
            });
        }
        // Runs asynchronously; the result arrives through the callback set above.
        uploader.upload(uploadList);
    }

    /**
     * Second step of an upload: registers the already uploaded files with the account through
     * addPhotos.
     */
    private void submitImages(List<UpyunBean> bean) {
        String jsonString = buildImageJson(bean);
        Logger.debug("BaseFragmentActivity", "--- json === " + jsonString);
        addSubscription(new ApiService().addPhotos(jsonString)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object resp) {
                        handleResponse((String) resp);
                    }

                    public void handleResponse(String resp) {
                        // On success, posts an ImageDelEvent with success set to true so that
                        // listeners can refresh, then closes.
                        loadingDialog.dismiss();
                        ToastUtil.show("图片上传成功");
                        ImageDelEvent event = new ImageDelEvent();
                        event.setSuccess(true);
                        RxBus.post(event);
                        finish();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object error) {
                        handleError((Throwable) error);
                    }

                    // A failure dismisses the dialog and keeps the screen open, so the user can
                    // try again.
                    public void handleError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.getMessage(e));
                    }
                }));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked, which is the read-storage permission requested
            // first in loadImages.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getSupportLoaderManager().initLoader(0, null, new ImageLoaderCallbacks());
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                // Wraps the text in an ApiException so that showError can display it in the blank
                // view.
                showError(new ApiException("Permission Denied"));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Uses the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts it to
     * Cursor.
     */
    private class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            bindPhotos(loader, (Cursor) o);
        }

        @Override
        public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Queries the ID, path, name and orientation of JPEG and PNG images on external
            // storage, newest ID first.
            return new ImageCourseLoader(ImageDirectoryActivity.this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.ORIENTATION},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media._ID + " desc");
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader loader) {
        }

        public void bindPhotos(android.support.v4.content.Loader<Cursor> loader, Cursor cursor) {
            loadingLayout.setVisibility(View.GONE);
            // An empty result shows the "no images" text instead of a grid.
            if (cursor == null || cursor.getCount() == 0) {
                blankView.setVisibility(View.VISIBLE);
                blankText.setText(res.getString(R.string.select_images_empty));
                return;
            }
            int count = cursor.getCount();
            Logger.debug("Jayuchou", "Count === " + count);
            if (cursor.moveToFirst()) {
                // The loader can deliver results more than once, so old rows are cleared before
                // refilling to avoid duplicates.
                if (!photos.isEmpty()) {
                    photos.clear();
                }
                // Walks exactly count rows with moveToNext, starting from the row reached by
                // moveToFirst.
                for (int i = 0; i < count; i++) {
                    Photo image = new Photo();
                    image.set_id(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    image.set_data(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    image.setBucket_display_name(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                    image.setOrientation(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    photos.add(image);
                    cursor.moveToNext();
                }
                adapter.notifyDataSetChanged();
            }
            // The cursor stays open; the loader owns it and closes it.
        }
    }

}
