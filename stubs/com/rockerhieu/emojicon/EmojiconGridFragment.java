// Stand-in for the emojicon library (not on any registry): a grid of emoji that reports the one clicked.
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Shows the given emoji in a grid; a click goes to the host activity's
 * OnEmojiconClickedListener, if it is one.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	private static final String ARG_EMOJICONS = "emojicons";

	private OnEmojiconClickedListener mOnEmojiconClickedListener;
	private Emojicon[] mData;

	public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
		EmojiconGridFragment fragment = new EmojiconGridFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EMOJICONS, emojicons);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a listener is ignored here, so its clicks go nowhere; the library
		// instead rejects such a host.
		if (activity instanceof OnEmojiconClickedListener) {
			mOnEmojiconClickedListener = (OnEmojiconClickedListener) activity;
		}
	}

	@Override
	public void onDetach() {
		mOnEmojiconClickedListener = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Object data = getArguments() == null ? null : getArguments().getSerializable(ARG_EMOJICONS);
		mData = data instanceof Emojicon[] ? (Emojicon[]) data : EmojiconsFragment.PEOPLE;
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(7);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), android.R.layout.simple_list_item_1, mData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Emoji show as plain text in the platform font here, whereas the library draws
				// them as its own images.
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getEmoji());
				view.setGravity(Gravity.CENTER);
				return view;
			}
		});
		grid.setOnItemClickListener(this);
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mOnEmojiconClickedListener != null) {
			mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
		}
	}
}
