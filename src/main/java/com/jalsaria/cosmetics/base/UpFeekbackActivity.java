/*
 * Feedback form where the user types text, attaches gallery images and submits. Picking goes
 * through a storage permission check, a gallery pick intent (request code 2) and onActivityResult.
 * That method gets a file path from the media store DATA column, or else re-encodes the picked
 * stream as a JPEG under ListUtil.imageDir. Each path becomes a Photo in the list shared with the
 * grid adapter. On submit, attached photos are uploaded first, and the results are packed into a
 * JSON string by buildImageJson before the text and JSON go to the server; with no photos the text
 * is sent with a null image JSON.
 */
package com.jalsaria.cosmetics.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalsaria.cosmetics.BaseSwipeBackFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiService;
import com.jalsaria.cosmetics.api.ErrorMessages;
import com.jalsaria.cosmetics.adapter.PhotoAdapter;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.util.ListUtil;
import com.jalsaria.cosmetics.util.ToastUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.jalsaria.image.util.ImageUploader;
import com.jalsaria.image.util.UploadCallback;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class UpFeekbackActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

    private EditText inputText;
    private PhotoAdapter photoAdapter;
    private UnScrollGridView photoGrid;
    private LoadingDialog loadingDialog;
    /**
     * Cursor from the latest gallery pick; each pick replaces it, and only the last one is closed
     * in onDestroy.
     */
    private Cursor cursor;
    /**
     * Shared with the grid adapter, so adding a Photo and calling notifyDataSetChanged is enough
     * to show it.
     */
    protected List<Photo> photos = new ArrayList<>();
    /**
     * Created on the first submit that has photos and reused for later submits; released in
     * onDestroy.
     */
    private ImageUploader uploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_upfeekback);
        setTitleText(resources.getString(R.string.title_feedback));
        initViews();

    }


    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        inputText = (EditText) findViewById(R.id.up_input);
        findViewById(R.id.up_pic).setOnClickListener(this);
        photoGrid = (UnScrollGridView) findViewById(R.id.gridView_icon);
        photoAdapter = new PhotoAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        ViewFinder.find(this, R.id.up_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                submitFeedback();
            }
        });
    }

    private void checkStoragePermission() {
        // On API 23 and above, read and write storage are requested with request code 1, and the
        // gallery opens from onRequestPermissionsResult once read is granted. Below 23 the gallery
        // opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int readPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.up_pic:
                // The check is greater than 3, so a pick is still allowed with 3 photos, and the
                // list can reach 4; from 4 upward the button only shows the limit message.
                if (photos.size() > 3) {
                    ToastUtil.show(resources.getString(R.string.error_images_max));
                    return;
                }
                checkStoragePermission();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        if (uploader != null) {
            uploader.release();
        }
        super.onDestroy();
    }

    /**
     * 提交到服务器
     */
    @SuppressLint("NewApi")
    private void submitFeedback() {
        String content = inputText.getText().toString();
        // Empty text blocks submission even when photos are attached.
        if (content == null || content.isEmpty()) {
            ToastUtil.show(resources.getString(R.string.input_content));
            return;
        }
        if (photos.size() > 0) {
            loadingDialog.show();
            // The callback is installed once, together with the uploader, and is reused by every
            // later upload.
            if (uploader == null) {
                uploader = new ImageUploader();
                uploader.setCallback(new UploadCallback() {
                    @Override
                    public void onUploadFinished(List<UpyunBean> uploadimgs, List<String> paths) {
                        // A non-empty paths list is treated as a failed upload; the dialog is
                        // dismissed and nothing is sent to the server.
                        if (!paths.isEmpty()) {
                            ToastUtil.show(resources.getString(R.string.sumbit_fail));
                            loadingDialog.dismiss();
                        } else {
                            try {
                                // At most 4 uploaded images go into the JSON; an empty upload list
                                // gives null and is reported as a failure.
                                String json = buildImageJson(uploadimgs, 4);
                                if (TextUtils.isEmpty(json)) {
                                    ToastUtil.show(resources.getString(R.string.sumbit_fail));
                                    loadingDialog.dismiss();
                                } else {
                                    submitToServer(json);
                                }
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
            uploader.upload(photos);
        } else {
            // With no photos the loading dialog is not shown, and the request carries a null image
            // JSON.
            submitToServer((String) null);
        }
    }

    /**
     * Reads the text again at send time, so edits made during the upload are included. Success
     * dismisses the dialog, shows a toast and closes the screen. Failure dismisses the dialog and
     * shows the ErrorMessages text, keeping the form open for another try.
     */
    private void submitToServer(String imageJson) {
        String content = inputText.getText().toString();
        ApiService service = new ApiService();
        Subscription subscription = service.submitFeedback(imageJson, "1", content)
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String uploadResponseJson) {
                        onSubmitSuccess(uploadResponseJson);
                    }

                    private void onSubmitSuccess(String uploadResponseJson) {
                        loadingDialog.dismiss();
                        ToastUtil.show(resources.getString(R.string.sumbit_suc));
                        UpFeekbackActivity.this.finish();
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        onSubmitError(throwable);
                    }

                    private void onSubmitError(Throwable t) {
                        loadingDialog.dismiss();
                        ToastUtil.show(ErrorMessages.getMessage(t));
                    }
                });
        addSubscription(subscription);
    }

    public void openGallery() {
        // Request code 2 is the value onActivityResult matches.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, read storage, decides; a denied write permission alone does not
        // stop the gallery from opening.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked, not resultCode.
        if (requestCode == 2 && data != null) {
            Uri uri = data.getData();
            // A null cursor, when the URI cannot be queried for DATA, falls back to copying the
            // image stream into a local file.
            cursor = this.managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor adds no photo.
                if (cursor.moveToFirst()) {
                String img_path = cursor.getString(column_index);
                Photo p = new Photo();
                p.set_data(img_path);
                photos.add(p);
                photoAdapter.notifyDataSetChanged();
                }
            } else {
                ContentResolver contentResolver = getContentResolver();
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = contentResolver.openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                    // The copy is named after the current time in milliseconds and saved as JPEG
                    // at quality 80; an undecodable stream adds nothing.
                    String path = ListUtil.imageDir + System.currentTimeMillis() + ".jpg";
                    out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    Photo p = new Photo();
                    p.set_data(path);
                    photos.add(p);
                    photoAdapter.notifyDataSetChanged();
                    }
                } catch (FileNotFoundException e) {
                    Log.e("Exception", e.getMessage(), e);
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closing errors are logged and swallowed, so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
    }

    /**
     * 拼接多张图片的JSON数据
     */
    private String buildImageJson(List<UpyunBean> infos, int maxCount) throws UnsupportedEncodingException {
        // Builds an array of [url, "", width, height] entries for at most maxCount images, and
        // returns null when the list is empty. Example: uploads (u1, 800x600) and (u2, 400x300)
        // give [["u1","",800,600],["u2","",400,300]]. A non-numeric width or height throws
        // NumberFormatException.
        if (infos.size() < maxCount) {
            maxCount = infos.size();
        }
        String result = null;
        if (maxCount == 0) {
            return result;
        }
        StringBuilder imageBuilder = new StringBuilder();
        imageBuilder.append("[");
        for (int i = 0; i < maxCount; i++) {
            UpyunBean info = infos.get(i);
            imageBuilder.append("[");
            //uri地址 图片描述 图片宽 图片高
            imageBuilder.append("\"" + info.getUrl() + "\",");
            imageBuilder.append("\"" + ("") + "\",");
            imageBuilder.append(Integer.parseInt(info.getImage_width()) + ",");
            imageBuilder.append(Integer.parseInt(info.getImage_height()));
            imageBuilder.append("]");
            // A comma goes between entries only, never after the last.
            if (maxCount > 1 && i != (maxCount - 1)) {
                imageBuilder.append(",");
            }
        }
        imageBuilder.append("]");
        result = imageBuilder.toString();
        return result;
    }


}
