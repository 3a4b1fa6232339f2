/*
 * Shows one image from a URL full-screen with pinch zoom. newInstance stores the URL in the
 * arguments and onCreate reads it back. onCreateView builds the ImageView with its
 * PhotoViewAttacher and progress bar, and onActivityCreated starts the Glide bitmap load, which
 * needs those views to exist already. The progress bar is hidden on every outcome, and a toast
 * reports an empty URL, a null bitmap or a failed load. Tapping the photo finishes the host
 * activity.
 */
package com.jalsaria.cosmetics.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.ToastUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {

    private String imageUrl;
    private ImageView imageView;
    private PhotoViewAttacher photoAttacher;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle leaves the URL null, which onActivityCreated treats the same
        // as an empty one.
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        // The attacher adds zoom and pan to the ImageView and receives photo taps.
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (TextUtils.isEmpty(imageUrl)) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.show("图片无法显示");
        } else {
            // asBitmap makes Glide deliver a Bitmap to the SimpleTarget rather than a drawable.
            Glide.with(getActivity()).load(imageUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            progressBar.setVisibility(View.GONE);
                            if (resource != null) {
                                imageView.setImageBitmap(resource);
                                // The attacher is told the drawable changed, so its zoom matrix
                                // fits the new bitmap.
                                photoAttacher.update();
                            } else {
                                ToastUtil.show("图片无法显示");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            progressBar.setVisibility(View.GONE);
                            ToastUtil.show("图片无法显示");
                        }
                    });
        }
    }

}
