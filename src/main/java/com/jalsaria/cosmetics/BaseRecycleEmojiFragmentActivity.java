/*
 * Adds a comment input bar to the recycler-list activity: an emoji-capable edit text, an emoji
 * panel that takes the keyboard's place, and one photo attachment taken from the camera or the
 * gallery. initEmojiViews wires the listeners, and each listener first calls ensureLogin and stops
 * if that returns false. A picked or captured photo path arrives in onActivityResult;
 * loadPhotoFromPath turns it into a Photo plus a rotated thumbnail on the photo button, and
 * clearPhoto resets both. Camera captures are collected in uploadPaths and handed to
 * ListUtil.deleteFiles in onDestroy, which also closes the gallery cursor, recycles the bitmap and
 * cancels the upload task.
 */
package com.jalsaria.cosmetics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.util.ListUtil;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.cosmetics.view.CameraHelper;
import com.jalsaria.image.util.BitmapDecoder;
import com.jalsaria.image.util.ImageLoader2;
import com.jalsaria.image.util.ImageUploader;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 带表情的编辑框
 */

public abstract class BaseRecycleEmojiFragmentActivity extends BaseRecycleFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{

    public EmojiconEditText inputEdit;
    public ImageButton emojiButton;
    public LinearLayout emojiPanel;
    public CameraHelper imagePicker;
    public ImageUploader imageTask;
    public UpyunBean upyunInfo;//又拍云参数
    /**
     * Non-null once a photo is attached; the photo button then opens a preview instead of the
     * picker.
     */
    public Photo photo;
    public Bitmap photoBitmap;
    public ImageView photoButton;

    /**
     * Only camera captures (request 1000) are added here, so paths picked from the gallery are
     * never passed to deleteFiles.
     */
    private List<String> uploadPaths = new ArrayList<String>(); //拍照图片的本地路径

    public String photoPath;//选择图片本地路径

    /**
     * Left open after a gallery pick and closed in onDestroy.
     */
    public Cursor photoCursor;

    /**
     * Must run after the layout is set, since it looks up the input bar views and the view with id
     * main that the camera helper needs.
     */
    public void initEmojiViews(){
        inputEdit = (EmojiconEditText)ViewFinder.find(this,R.id.emoji_input_edittext);
        emojiButton = (ImageButton)ViewFinder.find(this,R.id.emoji_imagebutton);
        photoButton = (ImageView) ViewFinder.find(this,R.id.emoji_photo_imagebutton);
        emojiPanel = (LinearLayout)ViewFinder.find(this,R.id.emoji_layout);
        imagePicker = new CameraHelper(this,findViewById(R.id.main));

        //设置表情键点击
        emojiButton.setOnClickListener(emojiToggleListener);

        inputEdit.setOnTouchListener(inputTouchListener);

        photoButton.setOnClickListener(photoClickListener);

        // The cursor stays hidden until the user touches the field or one of the buttons.
        inputEdit.setCursorVisible(false);

        //设置输入框点击监听
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's Send action is consumed; any other action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onSendAction();
                    return true;
                }

                return false;
            }


        });

        // 透明状态栏时上移表情栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout emojiLayout = (LinearLayout)ViewFinder.find(this,R.id.bottom_emoji_layout);
            emojiLayout.setFitsSystemWindows(true);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)emojiLayout.getLayoutParams();
            // The toolbar padding dimension becomes a negative top margin on KitKat and later;
            // e.g. a 24px value gives topMargin -24.
            int statusBarHeight = (int)res.getDimension(R.dimen.toolbar_padding_top);
            lp.topMargin = -statusBarHeight;
            emojiLayout.setLayoutParams(lp);
        }
    }

    /**
     *子类实现完成点击布局事件
     */
    public void onSendAction() {
        // This resolves to this class's public findBlankViewStub, not the superclass's private
        // method of the same name. A subclass that overrides it therefore handles both the Send
        // key and any direct onSendAction call.
        findBlankViewStub();
    }

    /**
     * onSendAction的另一个名字: 子类在这里发送输入的内容
     */
    public void findBlankViewStub() {
    }

    /**
     * initEmojiViews的另一个名字
     */
    public void createLoadMoreListener() {
        // This is not the superclass's private createLoadMoreListener, which builds the scroll
        // listener; this one only sets up the input bar.
        initEmojiViews();
    }

    /**
     * 弹出键盘输入
     */
    public void showInputPanel() {
        showKeyword();
    }

    /**
     * 收起键盘和表情栏
     */
    public void hideInputPanels() {
        // hideKeyword does nothing if inputEdit is still null, and the panel check covers calls
        // made before initEmojiViews.
        hideKeyword(inputEdit);
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
    }

    public void hideInputPanel() {
        hideInputPanels();
    }


    public View.OnClickListener emojiToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ensureLogin()) {
                return;
            }

            inputEdit.setCursorVisible(true);

            // Toggle: an open emoji panel gives way to the keyboard with focus on the field;
            // otherwise the keyboard is hidden and the panel is shown.
            if (emojiPanel.isShown()) {
                emojiPanel.setVisibility(View.GONE);

                showSoftKeyboard();

                inputEdit.requestFocus();
            } else {
                //隐藏键盘显示表情
                hideKeyword(inputEdit);

                emojiPanel.setVisibility(View.VISIBLE);
            }
        }
    };

    public void onKeyboardToggled() {

    }

    public View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ensureLogin()) {
                return;
            }
            inputEdit.setCursorVisible(true);
            hideKeyword(inputEdit);

            emojiPanel.setVisibility(View.GONE);

            // With a photo attached, the button previews the local file in ImagesScanActivity;
            // otherwise it opens the picker.
            if(photo != null){
                ArrayList<String> scanImgs = new ArrayList<>();
                scanImgs.add(photoPath);
                Intent i = new Intent(BaseRecycleEmojiFragmentActivity.this,ImagesScanActivity.class);
                i.putExtra("image_urls",scanImgs);
                i.putExtra("image_comment",true);
                startActivity(i);
            }else{
                imagePicker.show();
                // An empty hook here; subclasses can override it to react to the picker opening.
                onKeyboardToggled();
            }
        }
    };

    public View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Returning false here, as at the end of the method, leaves the touch
                    // unconsumed so the EditText still handles it.
                    if (!ensureLogin()) {
                        return false;
                    }
                    //隐藏表情
                    if (emojiPanel.isShown()) {

                        emojiPanel.setVisibility(View.GONE);
                    }
                    inputEdit.setCursorVisible(true);
                    inputEdit.requestFocus();
                    //显示键盘
                    showSoftKeyboard();
                    break;
            }

            return false;
        }
    };

    /**
     * Resets the attachment so the photo button goes back to the picker, restores the default icon
     * and frees the thumbnail bitmap.
     */
    public void clearPhoto(){
        photo = null;
        photoPath = null;
        photoButton.setImageResource(R.drawable.icon_photo_discuss);
        if(photoBitmap != null && !this.photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
        photoBitmap = null;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

        EmojiconsFragment.input(inputEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(inputEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so any photo already attached stays in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 2 is a gallery pick: the returned content URI is resolved to a file path
                // through the MediaStore DATA column.
                case 2:
                    if(data != null){
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        photoCursor = managedQuery(data.getData(), filePathColumn, null, null, null);
                        if (photoCursor != null) {
                            int column_index = photoCursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // An empty cursor leaves photoPath unchanged.
                            if (!photoCursor.moveToFirst()) break;
                            photoPath = photoCursor.getString(column_index);
                            loadPhotoFromPath();

                        }
                    }

                    break;
                // Request 1000 is a camera capture: the file path comes from the helper and is
                // queued for deletion in onDestroy.
                case 1000:
                    if(imagePicker != null) {
                        photoPath =  imagePicker.getPhotoPath();
                        uploadPaths.add(photoPath);
                        loadPhotoFromPath();
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        // Code 2 answers the gallery request and code 1 the camera request; any other code,
        // including 3, goes to the superclass.
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // In both branches the gallery opens immediately; the code-3 storage request runs
                // alongside it.
                if (ContextCompat.checkSelfPermission(BaseRecycleEmojiFragmentActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BaseRecycleEmojiFragmentActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3);

                    imagePicker.openGallery();

                } else {
                    imagePicker.openGallery();
                }
            } else {
                Toast.makeText(BaseRecycleEmojiFragmentActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                imagePicker.openCamera();

            } else {
                Toast.makeText(BaseRecycleEmojiFragmentActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Does nothing for a null or empty path. Otherwise it builds the Photo, stores the orientation
     * from ImageLoader2.readOrientation as a string, then decodes a thumbnail from the file
     * descriptor. If the file is missing, photo is still set but the button image is left as it
     * was.
     */
    private void loadPhotoFromPath(){
        if(!TextUtils.isEmpty(photoPath)){
            photo = new Photo();
            photo.set_data(photoPath);

            int orientation = ImageLoader2.readOrientation(photoPath);
            photo.setOrientation(String.valueOf(orientation));

            try {
                //decode bitmap using file descriptor.
                File file = new File(photoPath);
                if(file.exists()){
                    FileInputStream is = new FileInputStream(file);
                    try {
                    if (is != null) {
                        photoBitmap = BitmapDecoder.decode(is.getFD(),100,100);
                        // A non-zero orientation rotates the decoded bitmap by that many degrees;
                        // e.g. 90 turns an 80x60 bitmap into 60x80.
                        if (orientation != 0 && photoBitmap != null) {
                            Matrix matrix = new Matrix();
                            int width = photoBitmap.getWidth();
                            int height = photoBitmap.getHeight();
                            matrix.setRotate(orientation);
                            photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, width, height, matrix, true);
                        }
                        photoButton.setImageBitmap(photoBitmap);
                    }
                    } finally {
                        // The stream is closed even if decoding throws.
                        try {
                            is.close();
                        } catch (IOException exc) {
                            exc.printStackTrace();
                        }
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleans up in this order before super.onDestroy: close the gallery cursor, recycle the
        // thumbnail, delete camera captures, hide the keyboard, cancel any upload.
        if(photoCursor != null){
            photoCursor.close();
        }
        if(photoBitmap != null && !this.photoBitmap.isRecycled()) {
            this.photoBitmap.recycle();
        }

        ListUtil.deleteFiles(uploadPaths);
        if(inputEdit != null){
            hideKeyword(inputEdit);
        }
        if(imageTask != null){
            imageTask.cancel();
        }
        System.gc();

        super.onDestroy();
    }

}
