// Stand-in for the emojicon library (not on any registry, project-modified): the emoji panel with a backspace and (project addition) a send button.
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * A grid of emoji above a row with a backspace and a send button. Emoji clicks go to the host
 * activity's EmojiconGridFragment.OnEmojiconClickedListener, backspace to its
 * OnEmojiconBackspaceClickedListener and send to its OnEmojiconSendClickListener, for whichever
 * of these the activity implements.
 */
public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked();
	}

	/** Project addition: the send button of the panel. */
	public interface OnEmojiconSendClickListener {
		void onEmojiconSendClicked();
	}

	/** The emoji offered: the smileys block U+1F600..U+1F64F. */
	static final Emojicon[] PEOPLE = new Emojicon[0x50];

	static {
		for (int i = 0; i < PEOPLE.length; i++) {
			PEOPLE[i] = Emojicon.fromCodePoint(0x1F600 + i);
		}
	}

	private static final int GRID_ID = 0x7e0e0001;

	private OnEmojiconBackspaceClickedListener mBackspaceListener;
	private OnEmojiconSendClickListener mSendListener;

	/** Inserts the emoji in place of the edit box's selection (at the cursor if none). */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		Editable text = editText.getText();
		if (start < 0) {
			text.append(emojicon.getEmoji());
		} else {
			text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0,
					emojicon.getEmoji().length());
		}
	}

	/** Deletes the selection, or else the character (or emoji) before the cursor. */
	public static void backspace(EditText editText) {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			// One code point, so an emoji made of a surrogate pair goes at once.
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnEmojiconBackspaceClickedListener) {
			mBackspaceListener = (OnEmojiconBackspaceClickedListener) activity;
		}
		if (activity instanceof OnEmojiconSendClickListener) {
			mSendListener = (OnEmojiconSendClickListener) activity;
		}
	}

	@Override
	public void onDetach() {
		mBackspaceListener = null;
		mSendListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);

		FrameLayout gridHolder = new FrameLayout(getActivity());
		gridHolder.setId(GRID_ID);
		panel.addView(gridHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(getActivity());
		Button backspace = new Button(getActivity());
		backspace.setText("⌫");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackspaceListener != null) {
					mBackspaceListener.onEmojiconBackspaceClicked();
				}
			}
		});
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSendListener != null) {
					mSendListener.onEmojiconSendClicked();
				}
			}
		});
		buttons.addView(backspace, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(send, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		panel.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return panel;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getChildFragmentManager().findFragmentById(GRID_ID) == null) {
			getChildFragmentManager().beginTransaction()
					.add(GRID_ID, EmojiconGridFragment.newInstance(PEOPLE)).commit();
		}
	}
}
