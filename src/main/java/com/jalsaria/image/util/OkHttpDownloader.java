/*
 * Fetches one image per displayImage call through OkHttp and stores it in the app's disk cache,
 * named by the MD5 of the URL with ".jpg". It delivers a bitmap sampled to the requested size. A
 * file already present is decoded at once on the calling thread; otherwise the download runs on
 * OkHttp's threads, writes the file and reports progress fractions, then decodes it. All listener
 * calls are posted to a Handler on the main looper. call, isSuccess and mFileWhenFailed describe
 * the most recent displayImage call, and closeOkHttp detaches everything.
 */
package com.jalsaria.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalsaria.cosmetics.net.BackendHost;
import com.jalsaria.cosmetics.util.LogUtil;
import com.jalsaria.cosmetics.util.MD5Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class OkHttpDownloader {

    private static final String TAG = "OkHttpDownloader";

    private OkHttpClient mOkHttpClient;

    private Handler mHandler = null;

    /**
     * Set true when the file was already cached or a download finished writing it, before
     * decoding; false while a download is pending.
     */
    private boolean isSuccess = false;

    /**
     * Holds the cache file chosen by the last displayImage, whatever its outcome.
     */
    private File mFileWhenFailed;
    // 回调接口
    private IHttpDownloderListener listener;

    private IHttpDownprogressListener valueListener;

    private Context context;

    public interface IHttpDownloderListener {
        public void onDownloadSuccess(Bitmap result);

        public void onDownloadFailed();
    }

    public interface IHttpDownprogressListener {
        public void onProgress(float value);
    }

    public OkHttpDownloader(Context context) {

        this.context = context;
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);

        // Bound to the main looper so progress and result callbacks reach listeners on the UI
        // thread, even though downloads complete on OkHttp worker threads.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message type 0 carries a Float progress fraction sent from onResponse.
                if (msg.what == 0) {
                    float value = (Float) msg.obj;
                    if (valueListener != null) {
                        valueListener.onProgress(value);
                    }
                }
            }
        };
    }

    public void setHttpLoaderListener(IHttpDownloderListener listener) {
        this.listener = listener;
    }

    public void setHttpDownprogressListener(IHttpDownprogressListener listener) {
        this.valueListener = listener;
    }

    public File getFailedFile(){
        return mFileWhenFailed;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    /**
     * Cancels the pending call, drops queued progress and result messages and clears the
     * listeners, so sendBitmapCallback posts nothing afterwards.
     */
    public void closeOkHttp() {
        context = null;
        if(call != null){
            call.cancel();
        }
        if (mOkHttpClient != null) {
            mOkHttpClient.cancel(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        listener = null;
        valueListener = null;
    }

    /**
     * A null bitmap is reported as onDownloadFailed; with no listener set, nothing is posted.
     */
    private void sendBitmapCallback(final Bitmap bitmap) {
        if (listener != null) {
            if (bitmap == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(bitmap);
                    }
                });
            }
        }
    }

    /**
     * Decodes the file sampled toward reqWidth and reqHeight; a null or missing file, or an I/O
     * error, is reported as a failure.
     */
    private void hanldeBitmap(File imageFile, int reqWidth, int reqHeight) {
        FileInputStream fis = null;
        try {
            if (imageFile != null && imageFile.exists()) {
                fis = new FileInputStream(imageFile);
                final Bitmap bmp = ImageResizer.decodeSampledBitmapFromDescriptor(fis.getFD(), reqWidth,
                        reqHeight);
                sendBitmapCallback(bmp);
            } else {
                LogUtil.w(TAG, "图片加载完成时图片不存在");
                sendBitmapCallback(null);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            LogUtil.w(TAG, "图片压缩异常");
            sendBitmapCallback(null);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Call call;

    public void displayImage(String imageUrl, final int reqWidth, final int reqHeight) {
        String md5String = MD5Util.getMD5Str(imageUrl);
        // The file name is the MD5 of the raw URL, so each URL maps to one file in the disk cache
        // directory.
        final File imageFile = new File(ImageUtils.getDiskCacheDir(context), md5String + ".jpg");
        mFileWhenFailed = imageFile;
        LogUtil.w(TAG, "ImageFile -- > " + imageFile.getPath());
        // An existing file counts as cached and is decoded synchronously, without any network
        // call.
        if (imageFile != null && imageFile.exists()) {
            isSuccess = true;
            hanldeBitmap(imageFile, reqWidth, reqHeight);
        } else {
            try {
                // The target file is created before the request is sent; a failure here is only
                // printed.
                imageFile.createNewFile();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            isSuccess = false;
            // The request URL goes through BackendHost.toBackend, while the cache name above uses
            // the unmodified URL.
            Request request = new Request.Builder().url(BackendHost.toBackend(imageUrl)).build();
            call = mOkHttpClient.newCall(request);
            if (call != null && !call.isCanceled()) {
                // enqueue runs the request asynchronously, and both callbacks run off the main
                // thread, hence the Handler.
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        sendBitmapCallback(null);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        InputStream is = response.body().byteStream();
                        if (is != null) {
                            // contentLength is -1 when the response gives no length, and then no
                            // progress is reported.
                            long length = response.body().contentLength();
                            int currentTotal = 0;
                            int len = 0;
                            byte[] buffer = new byte[1024];
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(imageFile);

                                while ((len = is.read(buffer)) != -1) {
                                    currentTotal += len;
                                    fos.write(buffer, 0, len);
                                    if (valueListener != null && length > 0) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 0;
                                        // The fraction is bytes so far over the total; 3072 of
                                        // 4096 bytes gives 0.75.
                                        msg.obj = currentTotal / (float) length;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                                fos.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A broken write deletes the partial file so a later displayImage
                                // does not take it for a cached image, and the return skips
                                // decoding.
                                imageFile.delete();
                                sendBitmapCallback(null);
                                return;
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Reached only after the whole body was written; the file is then
                            // decoded like a cached one.
                            isSuccess = true;
                            hanldeBitmap(imageFile, reqWidth, reqHeight);
                        } else {
                            LogUtil.w(TAG, "图片inputstream返回为空");
                            sendBitmapCallback(null);
                        }
                    }
                });
            }
        }

    }
}
