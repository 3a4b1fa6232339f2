/*
 * Abstract base for list screens with a comment bar made of an emoji input, an emoji panel, a
 * photo button and a send button. initEmoji must run after a layout with these ids is set; it
 * binds the views and attaches the listeners. Each button, and a touch on the input, first goes
 * through isAlreadyLogined. A photo taken by camera (request 1000) or picked from the gallery
 * (request 2) comes back through onActivityResult into mOriginalUrl, and setPhotoChoiceSuccess
 * turns it into a thumbnail; setPhotoEmpty resets it. Subclasses implement doComment, and
 * onDestroy releases the cursor, the bitmap and temporary image files.
 */
package com.jalsaria.cosmetics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.ImageUpyunTask;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.cosmetics.view.PhotoPopupWindowView;
import com.jalsaria.image.util.ImageResizer;
import com.jalsaria.image.util.ImageUtils;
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

public abstract class BaseRefreshListEmojiFragmentActivity extends
		BaseRefreshListFragmentActivity implements
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		EmojiconGridFragment.OnEmojiconClickedListener {

	public EmojiconEditText mEmojiEditText;
	public ImageButton mEmojiImageButton;
	public Button mSendButton;
	public LinearLayout mEmojiLayout;
	public ImageView mPhotoImageView;
    public PhotoPopupWindowView mPopupWindow;
    /**
     * Non-null means a photo is attached; the photo button uses this to choose between previewing
     * and choosing a photo.
     */
    public Photo mPhoto;
	public String mOriginalUrl;
	/**
	 * Thumbnail shown on the photo button; it is recycled in setPhotoEmpty and in onDestroy.
	 */
	public Bitmap mBitmap;
    /**
     * Cursor from the gallery query, kept so onDestroy can close it.
     */
    public Cursor cursor;
    public UpyunBean mBean;
    /**
     * Only read here, in onDestroy, where its images are deleted.
     */
    public ImageUpyunTask upyunTask;
    // 临时图片列表
    private List<String> files = new ArrayList<String>();

	public void initEmoji() {
		mEmojiEditText = ViewFinder.findViewById(this, R.id.emoji_input_edittext);
		mEmojiImageButton = ViewFinder.findViewById(this,
				R.id.emoji_imagebutton);
		mPhotoImageView = ViewFinder.findViewById(this,
                R.id.emoji_photo_imagebutton);
		mEmojiLayout = ViewFinder.findViewById(this, R.id.emoji_layout);
		mSendButton = ViewFinder.findViewById(this,
				R.id.emoji_send_btn);
        mPopupWindow = new PhotoPopupWindowView(this, findViewById(R.id.main));
		mSendButton.setOnClickListener(sendListener);
		mEmojiImageButton.setOnClickListener(emojiListener);
		mEmojiEditText.setOnTouchListener(touchListener);
		mPhotoImageView.setOnClickListener(photoListener);
		// The cursor stays hidden until the user sends, opens the emoji panel or touches the
		// input.
		mEmojiEditText.setCursorVisible(false);
		mEmojiEditText.addTextChangedListener(watcher);
        // From KitKat upward the bottom bar fits system windows and gets a negative top margin
        // equal to toolbar_padding_top.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LinearLayout root = ViewFinder.findViewById(this, R.id.bottom_emoji_layout);
            root.setFitsSystemWindows(true);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) root.getLayoutParams();
            param.topMargin = -(int)res.getDimension(R.dimen.toolbar_padding_top);
            root.setLayoutParams(param);
        }
	}
	
	/**
	 * Resets the attachment and the icon; mBitmap is set to null after recycling so later checks
	 * skip it.
	 */
	public void setPhotoEmpty(){
		mPhoto = null;
		mOriginalUrl = null;
		mPhotoImageView.setImageResource(R.drawable.icon_photo_discuss);
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
		mBitmap = null;
	}
	
	/**
	 * Called by the send button only after the login check passes.
	 */
	public abstract void doComment();

    private TextWatcher watcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text gives the active send background, and empty text gives the
            // inactive one.
            if(s != null && s.length() > 0){
                mSendButton.setBackgroundResource(R.drawable.btn_emoji_send);
            }else{
                mSendButton.setBackgroundResource(R.drawable.btn_emoji_send_n);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

	private View.OnClickListener sendListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When not logged in, nothing is sent and isAlreadyLogined opens the login screen
			// instead.
			if (isAlreadyLogined()) {
				mEmojiEditText.setCursorVisible(true);
				doComment();
			}
		}
	};

	private View.OnClickListener emojiListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isAlreadyLogined()) {
				mEmojiEditText.setCursorVisible(true);
				// Toggles between the emoji panel and the keyboard, so only one of them is visible
				// at a time.
				if (mEmojiLayout.isShown()) {
					mEmojiLayout.setVisibility(View.GONE);
					showKeyword();
					mEmojiEditText.requestFocus();
				} else {
					hideKeyword(mEmojiEditText);
					mEmojiLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private View.OnClickListener photoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            if (isAlreadyLogined()){
                mEmojiEditText.setCursorVisible(true);
                hideKeyword(mEmojiEditText);
                mEmojiLayout.setVisibility(View.GONE);
                // With a photo attached, a tap opens its preview at mOriginalUrl; otherwise it
                // shows the popup to take or choose one.
                if(mPhoto != null){
                    Intent intent = new Intent(BaseRefreshListEmojiFragmentActivity.this,
                            ImageScanActivity.class);
                    intent.putExtra("scan_url", mOriginalUrl);
                    startActivity(intent);

                }else{
                    mPopupWindow.show();
                }
            }
		}
	};

	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Only ACTION_DOWN is handled; returning false lets the EditText still process the
	        // touch itself.
	        switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	if(isAlreadyLogined()){
	        		if (mEmojiLayout.isShown()) {
		        		mEmojiLayout.setVisibility(View.GONE);
		        	}
		        	mEmojiEditText.setCursorVisible(true);
		        	mEmojiEditText.requestFocus();
		        	showKeyword();
	        	}
	            break;
	        }
	        return false;
	    }
	};

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(mEmojiEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(mEmojiEditText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery returns no change.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // 拍照
                case 1000: {
                    if (mPopupWindow != null){
                        // The camera result has no data, so the path is read from the popup; it is
                        // recorded in files for deletion on destroy.
                        mOriginalUrl = mPopupWindow.getFilePath();
                        files.add(mOriginalUrl);
                        setPhotoChoiceSuccess();
                    }
                }
                break;
                // 相册
                case 2: {
                    // The gallery result resolves its content URI to a file path through the
                    // MediaStore DATA column; an empty cursor leaves the current photo unchanged.
                    if (data == null)
                        return;
                    String[] proj = { MediaStore.Images.Media.DATA };
                    cursor = managedQuery(data.getData(), proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        if (!cursor.moveToFirst()) break;
                        mOriginalUrl = cursor.getString(column_index);
                        setPhotoChoiceSuccess();
                    }
                }
                break;
            }
        }
	}

    /**
     * An empty path does nothing; a path to a missing file leaves mPhoto set but shows no
     * thumbnail.
     */
    private void setPhotoChoiceSuccess(){
        if (!TextUtils.isEmpty(mOriginalUrl)){
            mPhoto = new Photo();
            mPhoto.set_data(mOriginalUrl);
            int degree = ImageUtils.readPictureDegree(mOriginalUrl);
            mPhoto.setOrientation(String.valueOf(degree));
            File file = new File(mOriginalUrl);
            if (file.exists()){
                try {
                    FileInputStream in = new FileInputStream(file);
                    if (in != null){
                        // The image is decoded at a reduced sample size aimed at 100x100 so the
                        // thumbnail stays small.
                        mBitmap = ImageResizer.decodeSampledBitmapFromDescriptor(in
                                .getFD(), 100, 100);
                        // If decoding fails, the stream is closed and the attachment is reset.
                        if (mBitmap == null) {
                            in.close();
                            setPhotoEmpty();
                            return;
                        }
                        // Rotates by the degree read from the file; for example 90 turns a 100x75
                        // bitmap into 75x100.
                        if(degree != 0){ // 旋转
                            Matrix m = new Matrix();
                            int width = mBitmap.getWidth();
                            int height = mBitmap.getHeight();
                            m.setRotate(degree); // 旋转degree度
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, m, true);// 从新生成图片
                        }
                        mPhotoImageView.setImageBitmap(mBitmap);
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    // If opening or reading the file fails, the attachment is reset so no half-set
                    // photo remains.
                    e.printStackTrace();
                    setPhotoEmpty();
                } catch (IOException e) {
                    e.printStackTrace();
                    setPhotoEmpty();
                }
            }
        }
    }
	

	@Override
	protected void onDestroy() {
        // Cleanup runs before super.onDestroy, so the base class cancels its requests and
        // subscriptions only after these resources are released.
        if (cursor != null)
            cursor.close();
        if(mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // 删除拍照图片缓存
        FileUtils.deleteCameraImages(files);
        // 删除上传栏里缓图片缓存
        FileUtils.deleteUpyunTaskImages(upyunTask);

		// Hides the keyboard only when initEmoji has bound the input.
		if (mEmojiEditText != null){
			hideKeyword(mEmojiEditText);
		}
		System.gc();
		super.onDestroy();
	}
}
