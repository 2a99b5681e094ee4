/*
 * Loads one image URI per task: run checks the URI and connectivity, performs a GET, and reports
 * either an ImageInfo or a failure description to the listener through MainThreadDelivery. On
 * success the ImageInfo is stored on the task before the callback is posted, so the listener can
 * read it with getImageInfo. The tag from LoaderOptions and the URI are exposed the same way.
 */
package com.alibaba.sdk.android.media.imageloader;

import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetUtils;
import com.alibaba.sdk.android.media.utils.NetworkResponse;
import com.alibaba.sdk.android.media.utils.StringUtils;

import java.net.HttpURLConnection;

public interface ImageLoaderTask {
    ImageInfo getImageInfo();

    Object getTag();

    String getUri();

    final class ImageLoaderTaskImple implements ImageLoaderTask, Runnable {
        static final String TAG = "ImageLoaderTaskImple";
        private ImageInfo mImageInfo;
        final LoadingListener mListener;
        final String mUri;
        final LoaderOptions mLoaderOptions;

        public ImageLoaderTaskImple(String uri, LoaderOptions loaderOptions, LoadingListener listener) {
            mUri = uri;
            mLoaderOptions = loaderOptions;
            mListener = listener;
        }

        /**
         * Returns false after the failure has already been reported, so run must stop; a blank URI
         * is checked before connectivity.
         */
        private boolean checkTask() {
            String errorMsg = null;
            if (StringUtils.isBlank(mUri)) {
                errorMsg = "uri is blank";
            } else if (!NetUtils.isConnection()) {
                errorMsg = " network is not connected";
            }
            if (!StringUtils.isBlank(errorMsg)) {
                onLoadingFailed(errorMsg);
                return false;
            }
            return true;
        }

        private void onLoadingComplete(ImageInfo imageInfo) {
            MediaLog.i(TAG, "onLoadingComplete");
            // Assigned before posting so that getImageInfo returns it inside the listener
            // callback.
            mImageInfo = imageInfo;
            MainThreadDelivery.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadingComplete(ImageLoaderTaskImple.this);
                }
            });
        }

        private Object performRequest() {
            Object result = null;
            try {
                MediaLog.i(TAG, "start performRequest");
                NetworkResponse networkResponse = HttpUtils.get(mUri);
                // Only status 200 counts as success; any other code, such as 206 or 304, goes to
                // the failure path.
                if (HttpURLConnection.HTTP_OK == networkResponse.statusCode) {
                    result = new ImageInfo(networkResponse);
                } else {
                    String body = networkResponse.getStrBody();
                    result = new FailReason(networkResponse.statusCode, body);
                    try {
                        // The body is tried as an OSS XML error; a parsed OssError replaces the
                        // plain FailReason, while a null result or a parse exception keeps the
                        // FailReason with status and body.
                        OssError ossError = OssErrorXmlParse.parse(body);
                        if (ossError != null) {
                            result = ossError;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                MediaLog.e(TAG, "performRequest  error:" + e.getMessage());
                // Any exception from the request becomes a FailReason with only the message, so
                // every path leaves a non-null result for startLoading.
                result = new FailReason(e.getMessage());
                MediaLog.printStack(e);
            }
            return result;
        }

        private void startLoading() {
            Object result = performRequest();
            // Anything that is not an ImageInfo, a FailReason or an OssError alike, is treated as
            // a failure and reported through its toString.
            if (result instanceof ImageInfo) {
                onLoadingComplete((ImageInfo) result);
            } else {
                onLoadingFailed(result);
            }
        }

        public void onLoadingFailed(final Object error) {
            String errorStr = null;
            if (error != null) {
                // The listener gets the error's toString, or null when the error is null.
                errorStr = error.toString();
            }
            MediaLog.e(TAG, "onLoadingFailed  error:" + errorStr + " url:" + mUri);
            final String fail = errorStr;
            MainThreadDelivery.run(new Runnable() {
                @Override
                public void run() {
                    mListener.onLoadingFailed(ImageLoaderTaskImple.this, fail);
                }
            });
        }

        @Override
        public void run() {
            if (!checkTask())
                return;
            startLoading();
        }

        @Override
        public ImageInfo getImageInfo() {
            return mImageInfo;
        }

        @Override
        public Object getTag() {
            return mLoaderOptions.mTag;
        }

        @Override
        public String getUri() {
            return mUri;
        }

    }
}
