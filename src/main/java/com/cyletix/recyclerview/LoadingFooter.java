/*
 * A list footer that shows one of three lazily inflated panels (a loading spinner with text, an
 * end-of-list panel, a network-error panel) or none, chosen by a State value. setState records the
 * new state, shows the matching panel and hides the others. Each panel is inflated from its
 * ViewStub the first time its state is entered and is reused after that. The showView flag lets a
 * caller enter a state, and inflate its panel, while keeping that panel hidden.
 */
package com.cyletix.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;

public class LoadingFooter extends RelativeLayout {

	/**
	 * Starts as Normal, so the first setState(Normal) from init does nothing.
	 */
	protected State state = State.Normal;

	public LoadingFooter(Context context) {
		super(context);
		init(context);
	}

	public LoadingFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the footer layout into this view and clears any click listener. The setState call
	 * then returns at once because state is already Normal, so no panel is inflated yet.
	 */
	public void init(Context context) {
		inflate(context, R.layout.sample_common_list_footer, this);
		setOnClickListener(null);
		setState(State.Normal, true);
	}

	public State getState() {
		return state;
	}

	public void setState(State status) {
		setState(status, true);
	}

	public void setState(State status, boolean showView) {
		// Repeating the current state does nothing even when showView differs, so calling again
		// with the same state cannot reveal a hidden panel.
		if (state == status) {
			return;
		}
		state = status;
		switch (status) {
			case Normal:
				setOnClickListener(null);

				if(loadingView!=null){
					loadingView.setVisibility(View.GONE);
				}
				if(theEndView!=null){
					theEndView.setVisibility(View.GONE);
				}
				if(networkErrorView!=null){
					networkErrorView.setVisibility(View.GONE);
				}

				break;
			case Loading:
				setOnClickListener(null);

				if(theEndView!=null){
					theEndView.setVisibility(View.GONE);
				}
				if(networkErrorView!=null){
					networkErrorView.setVisibility(View.GONE);
				}

				// On first entry into Loading, the stub is inflated and the spinner and text views
				// are cached; later entries only change visibility.
				if(loadingView==null){
					ViewStub loadingViewStub = (ViewStub) findViewById(R.id.loading_viewstub);
					loadingView = loadingViewStub.inflate();
					progressBar = (ProgressBar)loadingView.findViewById(R.id.loading_progress);
					loadingText = (TextView)loadingView.findViewById(R.id.loading_text);
				}else{
					loadingView.setVisibility(View.VISIBLE);
				}

				// The final visibility follows showView; e.g. setState(Loading, false) inflates
				// the panel but leaves it GONE.
				loadingView.setVisibility(showView ? View.VISIBLE : View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				loadingText.setText(R.string.list_footer_loading);

				break;
			case TheEnd:
				setOnClickListener(null);

				if(loadingView!=null){
					loadingView.setVisibility(View.GONE);
				}
				if(networkErrorView!=null){
					networkErrorView.setVisibility(View.GONE);
				}

				if(theEndView==null){
					ViewStub endViewStub = (ViewStub) findViewById(R.id.end_viewstub);
					theEndView = endViewStub.inflate();
				}else{
					theEndView.setVisibility(View.VISIBLE);
				}

				theEndView.setVisibility(showView ? View.VISIBLE : View.GONE);
				break;
			// This branch leaves the click listener alone, so a retry listener the caller sets
			// stays in place.
			case NetWorkError:
				if(loadingView!=null){
					loadingView.setVisibility(View.GONE);
				}
				if(theEndView!=null){
					theEndView.setVisibility(View.GONE);
				}

				if(networkErrorView==null){
					ViewStub networkErrorViewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
					networkErrorView = networkErrorViewStub.inflate();
				}else{
					networkErrorView.setVisibility(View.VISIBLE);
				}

				networkErrorView.setVisibility(showView ? View.VISIBLE : View.GONE);
				break;
		}
	}

	/**
	 * Each stays null until its state is first entered, which is why every branch null-checks them
	 * before hiding them.
	 */
	private View loadingView,theEndView,networkErrorView;
	private ProgressBar progressBar;
	private TextView loadingText;

	public static enum State {
		Normal, TheEnd, Loading,NetWorkError
	}
}
