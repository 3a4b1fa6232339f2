/*
 * Base activity for screens with an emoji input bar: a text field, an emoji panel toggle, a photo
 * button and a send button. initViews must run after the subclass sets a layout that holds these
 * views, since it looks them up by id and attaches the listeners. The button actions first pass
 * checkLogin, and the keyboard and emoji panel are swapped so only one is open at a time. A photo
 * picked from the gallery or camera comes back through onActivityResult, becomes a small thumbnail
 * on the photo button, and is kept in photo and photoPath for the subclass's sendContent.
 * onDestroy releases the cursor, the thumbnail, the camera files and the upload task.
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

import com.jalsaria.image.util.BitmapDecoder;
import com.jalsaria.cosmetics.util.ExifUtils;
import com.jalsaria.cosmetics.util.FileUtils;
import com.jalsaria.cosmetics.util.ImageUploadTask;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.UpyunBean;
import com.jalsaria.cosmetics.view.PhotoPicker;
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

public abstract class BaseEmojiFragmentActivity extends
		BaseListRequestFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	EmojiconEditText emojiEditText;

	ImageButton emojiToggleButton;

	ImageView photoButton;

	LinearLayout emojiLayout;

	Button sendButton;

	/** 输入栏里附加的拍照按钮, 不带图的页面把它隐藏 */
	View extraLayout;

	String photoPath;// 照片路径
	/**
	 * Only camera shots are added here, so onDestroy deletes those files and never touches gallery
	 * paths.
	 */
	private List<String> photoPaths = new ArrayList<String>();// 照片路径
	/**
	 * Thumbnail shown on photoButton; it is recycled in clearPhoto and onDestroy.
	 */
	Bitmap photoBitmap;
	/**
	 * The last gallery query, kept so onDestroy can close it.
	 */
	Cursor cursor;

	PhotoPicker imagePicker;
	/**
	 * Non-null once a preview has been built; the photo button then opens the full image instead
	 * of the picker.
	 */
	Photo photo;
	UpyunBean upyunInfo;
	ImageUploadTask mediaHelper;

	/**
	 * The text cursor starts hidden and is shown again by any of the bar's touch or click
	 * handlers.
	 */
	public void initViews() {
		emojiEditText = (EmojiconEditText) findViewById(R.id.emoji_input_edittext);
		emojiToggleButton = (ImageButton) findViewById(R.id.emoji_imagebutton);
		photoButton = (ImageView) findViewById(R.id.emoji_photo_imagebutton);
		emojiLayout = (LinearLayout) findViewById(R.id.emoji_layout);
		sendButton = (Button) findViewById(R.id.emoji_send_btn);
		// extraLayout is the same view as photoButton, so hiding it hides the photo button.
		extraLayout = photoButton;
		imagePicker = new PhotoPicker(this, findViewById(R.id.main));

		sendButton.setOnClickListener(sendClickListener);
		emojiToggleButton.setOnClickListener(emojiToggleListener);
		emojiEditText.setOnTouchListener(editTouchListener);
		photoButton.setOnClickListener(photoClickListener);

		emojiEditText.setCursorVisible(false);
		emojiEditText.addTextChangedListener(emojiTextWatcher);
	}

	/**
	 * Switches the send button between its active and inactive drawables depending on whether the
	 * field holds any text.
	 */
	private TextWatcher emojiTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s != null && s.length() > 0) {
				sendButton.setBackgroundResource(R.drawable.btn_emoji_send);
			} else {
				sendButton.setBackgroundResource(R.drawable.btn_emoji_send_n);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener sendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sending is skipped when checkLogin fails; sendContent is left to the subclass.
			if (BaseEmojiFragmentActivity.this.checkLogin()) {
				emojiEditText.setCursorVisible(true);
				sendContent();
			}
		}
	};

	public abstract void sendContent();

	/** 打开输入: 输入框获得焦点并弹出键盘 */
	public void openInput() {
		emojiEditText.setCursorVisible(true);
		emojiEditText.requestFocus();
		showKeyword();
	}

	/**
	 * If the emoji panel is showing, it is hidden and the keyboard brought up; otherwise the
	 * keyboard is hidden before the panel is shown, so the two never overlap.
	 */
	private View.OnClickListener emojiToggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (BaseEmojiFragmentActivity.this.checkLogin()) {
				emojiEditText.setCursorVisible(true);
				if (emojiLayout.isShown()) {
					emojiLayout.setVisibility(View.GONE);
					showKeyword();
					emojiEditText.requestFocus();
				} else {
					hideKeyword(emojiEditText);
					emojiLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * A press while the emoji panel is open swaps it for the keyboard. Returning false passes the
	 * event on to the EditText, so normal focus and cursor placement still happen.
	 */
	private View.OnTouchListener editTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				emojiEditText.setCursorVisible(true);
				if (BaseEmojiFragmentActivity.this.checkLogin() && emojiLayout.isShown()) {
					showKeyword();
					emojiLayout.setVisibility(View.GONE);
					emojiEditText.requestFocus();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * With a photo loaded, this opens ImageScanActivity on photoPath; without one it opens the
	 * picker, whose result arrives in onActivityResult.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (BaseEmojiFragmentActivity.this.checkLogin()) {
				emojiEditText.setCursorVisible(true);
				hideKeyword(emojiEditText);
				emojiLayout.setVisibility(View.GONE);
				if (photo != null) {
					Intent intent = new Intent(BaseEmojiFragmentActivity.this,
							ImageScanActivity.class);
					intent.putExtra("scan_url", photoPath);
					startActivity(intent);
				} else {
					imagePicker.show();
				}
			}
		}
	};

	/**
	 * Restores the no-photo state and default icon; the recycled check makes a second call
	 * harmless.
	 */
	public void clearPhoto() {

		photo = null;
		photoPath = null;
		photoButton.setImageResource(R.drawable.icon_photo_discuss);
		if (photoBitmap != null && !photoBitmap.isRecycled())
			photoBitmap.recycle();
		photoBitmap = null;
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(emojiEditText, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked() {
		EmojiconsFragment.backspace(emojiEditText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current photo as it was.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// picked from the gallery
		case 2:
			if (null != data) {
				// Resolves the returned content Uri to a file path through the MediaStore DATA
				// column, because loadPhotoPreview needs a real file for EXIF and decoding.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				cursor = managedQuery(data.getData(), filePathColumn, null,
						null, null);
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndexOrThrow("_data");
					// An empty result leaves photoPath unchanged and builds no preview.
					if (!cursor.moveToFirst()) break;
					photoPath = cursor.getString(columnIndex);
					loadPhotoPreview();
				}
			}
			break;

		// taken with the camera
		case 1000:
			if (imagePicker != null) {
				// The picker holds the path it chose for the camera output; recording it in
				// photoPaths gets the file deleted in onDestroy.
				photoPath = imagePicker.getPhotoPath();
				photoPaths.add(photoPath);
				loadPhotoPreview();
			}
			break;
		}

	}

	/**
	 * Builds the Photo entity, then decodes a thumbnail through BitmapDecoder with 100 by 100 as
	 * its size arguments. The thumbnail is rotated by the EXIF orientation, so a shot stored with
	 * 90 is shown upright. If the file does not exist, photo is still set but the icon stays
	 * unchanged.
	 */
	private void loadPhotoPreview() {
		if (TextUtils.isEmpty(photoPath))
			return;
		photo = new Photo();
		photo.set_data(photoPath);
		int orientation = ExifUtils.getOrientation(photoPath);
		photo.setOrientation(String.valueOf(orientation));
		File fileObj = new File(photoPath);
		if (fileObj.exists()) {
			try {
				FileInputStream ims = new FileInputStream(fileObj);
				try {
				if (ims != null) {
					photoBitmap = BitmapDecoder.decodeSampledBitmap(
							ims.getFD(), 100, 100);
					if (orientation != 0 && photoBitmap != null) {
						Matrix matrix = new Matrix();
						int w = photoBitmap.getWidth();
						int h = photoBitmap.getHeight();
						matrix.setRotate(orientation);
						// With a 90 or 270 degree matrix, createBitmap swaps width and height;
						// filter true smooths the rotated pixels.
						photoBitmap = Bitmap.createBitmap(photoBitmap, 0,
								0, w, h, matrix, true);
					}
					photoButton.setImageBitmap(photoBitmap);
				}
				} finally {
					// The stream is closed whether or not decoding succeeds.
					try {
						ims.close();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases what this activity holds: the gallery cursor, the thumbnail, the camera files
		// listed in photoPaths and the upload task. It then hides the keyboard.
		if (cursor != null) {
			cursor.close();
		}
		if (photoBitmap != null && !photoBitmap.isRecycled())
			photoBitmap.recycle();
		// 清除缓存photo
		FileUtils.deleteFiles(photoPaths);
		FileUtils.releaseTask(mediaHelper);
		if (emojiEditText != null) {
			hideKeyword(emojiEditText);
		}
		System.gc();
	}

}
