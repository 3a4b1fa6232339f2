/*
 * One page of a guide pager. The "num" argument picks one of four drawables, which is decoded
 * down-sampled for a 1080 by 1920 target, with a plain resource as the fallback. The root view is
 * built in onCreate and reused by onCreateView. Tapping the last page opens MainTabActivity,
 * passes along the host GuideActivity's advertise extra, and finishes the guide. onDetach recycles
 * the image and asks for garbage collection.
 */
package com.jalsaria.cosmetics.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.GuideActivity;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ViewFinder;
import com.jalsaria.image.util.BitmapDecoder;
import com.jalsaria.image.util.ImageLoader2;

public class GuideFragment extends Fragment {
    private int position;
    private GuideActivity guideActivity;
    private ImageView guideImage;
    private View rootView;

    private Integer[] guideImages = new Integer[]{R.drawable.guide_m_bg_one_mei,
            R.drawable.guide_m_bg_two_mei, R.drawable.guide_m_bg_three_mei, R.drawable.guide_m_bg_four_mei};


    public static GuideFragment newInstance(int num) {
        GuideFragment f = new GuideFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a GuideActivity, since the cast fails for any other activity, and its
        // advertise field is read on the last page.
        guideActivity = (GuideActivity) activity;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("GuideFragment", "---onCreate---");
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_guide, null);

        // Without arguments the second image, index 1, is shown; valid positions are 0 to 3.
        position = getArguments() != null ? getArguments().getInt("num") : 1;

        guideImage = ViewFinder.find(rootView, R.id.guide_layout);
        try {
            guideImage.setImageBitmap(BitmapDecoder.decodeSampledBitmap(getResources(), guideImages[position],
                    1080, 1920));
        } catch (Exception e) {
            // If decoding throws, the drawable is set directly without down-sampling.
            guideImage.setImageResource(guideImages[position]);
        }
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only index 3, the last of the four images, leaves the guide; taps on the other
                // pages do nothing.
                if (position == 3) {
                    Intent intent = new Intent(getActivity(), MainTabActivity.class);
                    if (guideActivity.advertise != null) {
                        intent.putExtra("intent_advertise", guideActivity.advertise);
                    }
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root is reused across calls, so it is removed from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.info("GuideFragment", "---onDetach---");
        ImageLoader2.recycle(guideImage);
        System.runFinalization();
        System.gc();
    }
}
