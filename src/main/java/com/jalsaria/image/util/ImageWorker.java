/*
 * Loads one image into an ImageView on a background thread. It looks first in ImageFetcher's
 * shared in-memory LruCache, then in a disk file named from the URL hash, and finally downloads
 * into that file. Disk and network images are both decoded from the file, sampled toward the
 * requested width and height. On the UI thread the result is shown only if the view's tag still
 * holds this URL, optionally rounded, and the unrounded bitmap is added to the memory cache. Being
 * an AsyncTask, each instance can run doLoad only once.
 */
package com.jalsaria.image.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageWorker extends AsyncTask<String, Object, Bitmap> {
    private int width, height;
    private ImageView mImageView;
    private boolean isRound;
    private String imageUrl;
    private static final String TAG = "ImageWorker";

    public ImageWorker(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Tagging the view with the URL lets onPostExecute drop the result if the view has since been
     * given another URL.
     */
    public void doLoad(ImageView imageView, String imageUrl, boolean isround) {
        this.mImageView = imageView;
        this.imageUrl = imageUrl;
        this.isRound = isround;
        imageView.setTag(imageUrl);
        this.execute(imageUrl);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        Bitmap bitmap = null;

        // An empty or null URL yields null, which onPostExecute turns into the default face image.
        if (TextUtils.isEmpty(url)) {
            return bitmap;
        }

        if (ImageFetcher.mLrucaCache != null) {
            bitmap = ImageFetcher.mLrucaCache.get(url);
        }
        if (bitmap != null) {
            LogUtil.e(TAG, "---读取来自Lrucache---");
            return bitmap;
        }
        bitmap = doHttpDownImageByUrl(url);
        return bitmap;
    }

    /**
     * Decodes the cached file for url scaled to width and height, or returns null when no file
     * exists yet; the directory is created first if absent.
     */
    private Bitmap getFromSDcard(String url) throws IOException {
        File filedir = new File(ImageFetcher.getDirectory());
        Bitmap bitmap = null;
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        // The cache path is the ImageFetcher directory plus the disk hash of the URL plus ".png".
        File file = new File(ImageFetcher.getDirectory() + ImageFetcher.hashKeyForDisk(url) + ".png");
        LogUtil.e(TAG, "SDurl === " + file.getPath());
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            if (fis != null) {
                LogUtil.e(TAG, "---读取来自SD卡---");
                bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(fis.getFD(), width, height);
                fis.close();
                return bitmap;
            }
        } else {
            file.createNewFile();
        }
        return null;
    }

    private Bitmap doHttpDownImageByUrl(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        File downFile = null;
        Bitmap bitmap = null;
        try {
            // The disk file is tried before going to the network.
            bitmap = getFromSDcard(url);
            if (bitmap == null) {
                LogUtil.e(TAG, "---读取来自NET---");
                URL connURL = new URL(url);
                conn = (HttpURLConnection) connURL.openConnection();
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                conn.setDoInput(true);
                downFile = new File(ImageFetcher.getDirectory()
                        + ImageFetcher.hashKeyForDisk(url) + ".png");
                fos = new FileOutputStream(downFile);
                is = conn.getInputStream();
                if (is != null) {
                    // Bytes are copied one at a time; the 8 KB buffers on both sides keep these
                    // per-byte calls cheap.
                    BufferedInputStream bfin = new BufferedInputStream(is, 1024 * 8);
                    BufferedOutputStream bfos = new BufferedOutputStream(fos, 1024 * 8);
                    int data;
                    while ((data = bfin.read()) != -1) {
                        bfos.write(data);
                    }

                    bfos.flush();
                    bfin.close();
                    bfos.close();
                    fos.close();
                }
                // Clearing downFile marks the copy as complete so the finally block keeps the
                // file; after an exception it is still set and the partial file is deleted.
                downFile = null;
                // The new file is decoded the same way as a cached one, so network images get the
                // same sampling.
                bitmap = getFromSDcard(url);
            }
        } catch (MalformedURLException e) {
            // Errors are only printed, and whatever bitmap was decoded so far, possibly null, is
            // returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (downFile != null) {
                downFile.delete();
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        Object tag = mImageView.getTag();
        // The result is discarded unless the tag is the same object as imageUrl or equal to it; a
        // recycled row retagged with URL B ignores a late result for URL A.
        if (tag != imageUrl && (tag == null || !tag.equals(imageUrl))) {
            return;
        }
        if (result != null) {
            Bitmap tempBitmap = result;
            if (isRound) {
                tempBitmap = ImageUtils.toRoundBitmap(result);
            }
            mImageView.setImageBitmap(tempBitmap);
            if (ImageFetcher.mLrucaCache != null) {
                // The cache stores the original result, so a later request for the same URL rounds
                // it again if needed.
                ImageFetcher.mLrucaCache.put(imageUrl, result);
            }
        } else {
            mImageView.setImageResource(R.drawable.no_face_circle);
        }
    }
}
