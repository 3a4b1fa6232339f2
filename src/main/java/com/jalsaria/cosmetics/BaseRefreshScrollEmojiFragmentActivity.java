/*
 * Adds a comment input bar with an emoji panel and a single photo attachment to a scrolling
 * refresh page. initEmoji must run first to find the views and attach the send, emoji, photo and
 * touch listeners, and each of these acts only when isAlreadyLogined returns true. A photo arrives
 * through onActivityResult from the camera (request 1000) or the gallery (request 2), and
 * setPhotoChoiceSuccess turns its path into a Photo and a rotated thumbnail. onDestroy releases
 * the cursor and bitmap and hands recorded camera files and the upload task to FileUtils.
 */
package com.jalsaria.cosmetics;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

/**
 * 用于带下拉刷新、上拉加载更多、emoji表情输入、拍照等等
 */
public abstract class BaseRefreshScrollEmojiFragmentActivity extends BaseRefreshScrollFragmentActivity implements
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {

	/**
	 * 表情
	 */
	public EmojiconEditText mEmojiEditText;
	public ImageButton mEmojiImageButton;
	public ImageView mPhotoImageView;
	public LinearLayout mEmojiLayout;
	public Button mSendButton;
	/**
	 * 发送按钮监听
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && s.length() > 0) {
				mSendButton.setBackgroundResource(R.drawable.btn_emoji_send);
			} else {
				mSendButton.setBackgroundResource(R.drawable.btn_emoji_send_n);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the emoji panel and restores the cursor before the subclass's doComment runs.
			if (isAlreadyLogined()) {
				mEmojiLayout.setVisibility(View.GONE);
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
				// Toggles between the emoji panel and the soft keyboard, hiding one before showing
				// the other, so this button never leaves both open.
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
			if (isAlreadyLogined()) {
				pauseVedioPlay();
				mEmojiEditText.setCursorVisible(true);
				hideKeyword(mEmojiEditText);
				mEmojiLayout.setVisibility(View.GONE);
				// With a photo already chosen, the tap previews it by passing its local path as
				// scan_url; otherwise the photo popup is shown.
				if (mPhoto != null) {
					Intent intent = new Intent(BaseRefreshScrollEmojiFragmentActivity.this, ImageScanActivity.class);
					intent.putExtra("scan_url", mOriginalUrl);
					startActivity(intent);
				} else {
					mPopupWindow.show();
				}
			}
		}
	};

	public PhotoPopupWindowView mPopupWindow;
	public Photo mPhoto;
	public String mOriginalUrl;
	public UpyunBean mBean;
	public Bitmap mBitmap;

	// 暂停视频播放
	public void pauseVedioPlay() {

	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isAlreadyLogined()) {
					if (mEmojiLayout.isShown()) {
						mEmojiLayout.setVisibility(View.GONE);
					}
					mEmojiEditText.setCursorVisible(true);
					mEmojiEditText.requestFocus();
					showKeyword();
				}
				break;
			}
			// Returning false leaves the touch to the EditText itself, so its normal focus and
			// cursor handling still run after the panel is hidden.
			return false;
		}
	};

	/**
	 * 发表评论
	 */
	public abstract void doComment();

	public void initEmoji() {
		mEmojiEditText = (EmojiconEditText) findViewById(R.id.emoji_input_edittext);
		mEmojiImageButton = (ImageButton) findViewById(R.id.emoji_imagebutton);
		mPhotoImageView = (ImageView) findViewById(R.id.emoji_photo_imagebutton);
		mEmojiLayout = (LinearLayout) findViewById(R.id.emoji_layout);
		mSendButton = (Button) findViewById(R.id.emoji_send_btn);
		mPopupWindow = new PhotoPopupWindowView(this, findViewById(R.id.main));
		mSendButton.setOnClickListener(sendListener);
		mEmojiImageButton.setOnClickListener(emojiListener);
		mEmojiEditText.setOnTouchListener(touchListener);
		mPhotoImageView.setOnClickListener(photoListener);
		// The cursor stays hidden until the user touches the field or uses one of the buttons.
		mEmojiEditText.setCursorVisible(false);
		mEmojiEditText.addTextChangedListener(watcher);
	}

	/**
	 * Clears the attachment and restores the placeholder icon; mBitmap is nulled after recycling
	 * so onDestroy does not recycle it again.
	 */
	public void setPhotoEmpty() {
		mPhoto = null;
		mOriginalUrl = null;
		mPhotoImageView.setImageResource(R.drawable.icon_photo_discuss);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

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
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera result: the path comes from the popup, not the intent, and is added to files
			// for deleteCameraImages in onDestroy; gallery paths from case 2 are not added.
			case 1000:
				if (mPopupWindow != null) {
					String filePath = mPopupWindow.getFilePath();
					mOriginalUrl = filePath;
					files.add(mOriginalUrl);
					setPhotoChoiceSuccess();
				}
				break;
			case 2:
				if (data != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the returned URI to a file path through the MediaStore data column;
					// the cursor is kept in a field and closed in onDestroy, and an empty result
					// leaves the current photo unchanged.
					cursor = managedQuery(data.getData(), proj, null, null, null);
					if (cursor != null) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if (!cursor.moveToFirst()) break;
						mOriginalUrl = cursor.getString(column_index);
						setPhotoChoiceSuccess();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选取图片成功
	 */
	private void setPhotoChoiceSuccess() {
		// Builds the Photo from the path and the rotation read from the image, then decodes a
		// thumbnail sampled for a 100 by 100 target. A non-zero rotation such as 90 replaces it
		// with a rotated copy, width and height swapped, before display. If the file is missing,
		// mPhoto is still set but no thumbnail is shown.
		if (!TextUtils.isEmpty(mOriginalUrl)) {
			mPhoto = new Photo();
			mPhoto.set_data(mOriginalUrl);
			int degree = ImageUtils.readPictureDegree(mOriginalUrl);
			mPhoto.setOrientation(String.valueOf(degree));
			File file = new File(mOriginalUrl);
			if (file.exists()) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					try {
					if (in != null) {
						mBitmap = ImageResizer.decodeSampledBitmapFromDescriptor(in.getFD(), 100, 100);
						if (degree != 0 && mBitmap != null) {
							Matrix matrix = new Matrix();
							int width = mBitmap.getWidth();
							int height = mBitmap.getHeight();
							matrix.setRotate(degree);
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, true);
						}
						mPhotoImageView.setImageBitmap(mBitmap);
					}
					} finally {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public Cursor cursor;
	/**
	 * Paths of camera captures taken on this screen, kept for deletion in onDestroy.
	 */
	private List<String> files = new ArrayList<String>();
	public ImageUpyunTask upyunTask;

	@Override
	protected void onDestroy() {
		// Before calling super, releases the query cursor and thumbnail, passes camera files and
		// the upload task to FileUtils, and hides the keyboard if the input was set up.
		if (cursor != null) {
			cursor.close();
		}
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
		FileUtils.deleteCameraImages(files);
		FileUtils.deleteUpyunTaskImages(upyunTask);
		if (mEmojiEditText != null) {
			hideKeyword(mEmojiEditText);
		}
		System.gc();
		super.onDestroy();
	}

}
