/*
 * Acts as a single entry point to the media upload and image loading services. Each upload, pause,
 * cancel, resume and image call is forwarded to the shared UploadImpl or ImageLoaderImpl instance.
 * Setup can go through the instance asyncInit with a token generator, which starts network, HTTP,
 * upload, HttpDNS and UTAgent setup itself. It can also go through the static asyncInit and
 * syncInit overloads, which pass the work to MediaContext instead. Upload calls return a task id,
 * and pauseUpload, cancelUpload and resumeUpload take that id to manage the task.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;

import com.alibaba.sdk.android.media.core.InitMediaCallback;
import com.alibaba.sdk.android.media.core.MediaContext;
import com.alibaba.sdk.android.media.httpdns.HttpDNS;
import com.alibaba.sdk.android.media.imageloader.ImageLoader;
import com.alibaba.sdk.android.media.imageloader.ImageOptions;
import com.alibaba.sdk.android.media.imageloader.LoaderOptions;
import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.alibaba.sdk.android.media.upload.TokenGenerator;
import com.alibaba.sdk.android.media.upload.Upload;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.ut.UTAgent;
import com.alibaba.sdk.android.media.utils.EncodeUtil;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetUtils;

import java.io.File;

public final class MediaService {

    public static final String TAG = "MediaService";

    /**
     * Both delegates come from their own getInstance calls in the constructor, so every
     * MediaService call works on those shared instances.
     */
    private final Upload.UploadImpl uploadImpl;
    private final ImageLoader.ImageLoaderImpl loaderImple;

    /**
     * Volatile so that the reference written inside the lock in getInstance is seen fully built by
     * threads that read it without locking.
     */
    private static volatile MediaService mediaService = null;

    private MediaService() {
        uploadImpl = Upload.UploadImpl.getInstance();
        loaderImple = ImageLoader.ImageLoaderImpl.getInstance();
    }

    public static MediaService getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mediaService == null) {
            synchronized (MediaService.class) {
                if (mediaService == null) {
                    mediaService = new MediaService();
                }
            }
        }

        return mediaService;
    }

    /**
     * 里面将初始化耗时动作转为异步处理,以缩短初始化所花时长
     */
    public void asyncInit(final Context context, final TokenGenerator tokenGenerator) {
        // Both arguments are checked before any work is scheduled, so a null argument throws on
        // the caller's thread and no setup starts.
        if (tokenGenerator == null) {
            throw new IllegalArgumentException(
                    " tokenGenerator can not be initialized with null");
        }

        if (context == null) {
            throw new IllegalArgumentException(
                    " context can not be initialized with null");
        }

        final Runnable performSyncInitTask = new Runnable() {
            @Override
            public void run() {
                NetUtils.init(context);
                HttpUtils.init(context);
            }
        };
        // The NetUtils and HttpUtils setup is handed to MainThreadDelivery.run and kept apart from
        // the setup that runs on the new thread below.
        MainThreadDelivery.run(performSyncInitTask);

        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                Upload.UploadImpl.init(context, tokenGenerator);
                HttpDNS.init(context);
                UTAgent.init(context);
                // The app key passed to UTAgent is derived from the same token generator given to
                // UploadImpl.
                UTAgent.setMediaAppkey(EncodeUtil.getAppKey(tokenGenerator));
            }
        };

        // A new thread runs the remaining setup, so this method returns without waiting for
        // upload, HttpDNS or UTAgent setup to finish.
        new Thread(initTask).start();

    }

    /**
     * Static overloads take no token generator. They initialise MediaContext and then ask it for
     * asynchronous setup, here with a null callback.
     */
    public static void asyncInit(final Context context) {
        MediaContext.init(context);
        MediaContext.doAsyncInitTask(null);
    }

    public static void asyncInit(final Context context, final InitMediaCallback callback) {
        // Same as the overload above, but passes the caller's callback on to MediaContext.
        MediaContext.init(context);
        MediaContext.doAsyncInitTask(callback);
    }

    public static void syncInit(final Context context) {
        MediaContext.init(context);
        // Unlike the asyncInit overloads, asks MediaContext for its synchronous setup task.
        MediaContext.doSyncInitTask();
    }

    public static void enableLog() {
        // Turns on logging in both MediaLog and UTAgent.
        MediaLog.setEnabled(true);
        UTAgent.setEnableLog(true);

    }

    public static void enableHttpDNS() {

        // Turns on HttpDNS through its global switch.
        HttpDNS.setEnable(true);
        HttpDNS.isExpiredIpEnable();
    }

    public static void turnOffMediaUTInitial() {

    }

    /**
     * 上传文件
     *
     * @param file               文件本地存储路径
     * @param authorizationToken 鉴权token
     * @param uploadListener     上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(final File file, final String authorizationToken,
                         final UploadListener uploadListener) {
        // Returns the task id from UploadImpl, which pauseUpload, cancelUpload and resumeUpload
        // take to find the task.
        return uploadImpl.upload(file, authorizationToken, uploadListener);
    }

    /**
     * 上传文件
     *
     * @param file               文件本地存储路径
     * @param authorizationToken 鉴权token
     * @param options            上传附加选项
     * @param uploadListener     上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(File file, String authorizationToken, UploadOptions options,
                         UploadListener uploadListener) {
        return uploadImpl.upload(file, authorizationToken, options, uploadListener);
    }

    /**
     * 上传byte数组
     *
     * @param bytes              数据bytes数组
     * @param objectKey          自定义上传objectKey
     * @param authorizationToken 鉴权token
     * @param options            上传附加选项
     * @param uploadListener     上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(byte[] bytes, String objectKey, String authorizationToken,
                         UploadOptions options, UploadListener uploadListener) {
        // The byte-array variant takes a caller-chosen objectKey, since there is no file to take a
        // name from.
        return uploadImpl.upload(bytes, objectKey, authorizationToken, options, uploadListener);
    }

    /**
     * 暂停已经启动的上传任务
     *
     * @param taskId 上传taskId，用来标识task
     * @return 返回是否暂停成功暂停成功(true)/失败(false)
     */
    public boolean pauseUpload(String taskId) {
        // Passes the task id from an earlier upload call to UploadImpl and returns its result.
        return uploadImpl.pauseUpload(taskId);
    }

    /**
     * 取消已经启动的上传任务
     *
     * @param taskId 上传taskId，用来标识task
     * @return 返回是否取消成功取消成功(true)/失败(false)
     */
    public boolean cancelUpload(String taskId) {
        return uploadImpl.cancelUpload(taskId);
    }

    /**
     * 恢复已经启动的上传任务
     *
     * @param taskId         上传taskId，用来标识task
     * @param uploadListener 上传结果监听器
     */
    public void resumeUpload(String taskId, UploadListener uploadListener) {
        // Hands a listener to UploadImpl along with the task id when the task is resumed.
        uploadImpl.resumeUpload(taskId, uploadListener);
    }

    /**
     * 下载图片
     *
     * @param imgUrl     图片地址
     * @param lisListener 图片下载监听器
     */
    public void loadImage(String imgUrl, LoadingListener lisListener) {
        // Image calls go to the shared ImageLoaderImpl, with or without LoaderOptions.
        loaderImple.loadImage(imgUrl, lisListener);
    }
    public void loadImage(String imgUrl, LoaderOptions loaderOptions, LoadingListener lisListener) {
        loaderImple.loadImage(imgUrl, loaderOptions, lisListener);
    }

    /**
     * 获取图片下载Uri
     *
     * @param imgUrl     图片地址
     * @param options    图片处理附加选项
     */
    public String getImageUri(final String imgUrl, final ImageOptions options) {
        // Returns the download address that ImageLoaderImpl builds from the URL and the processing
        // options.
        return loaderImple.getImageUri(imgUrl, options);
    }
}
