/*
 * Offers the same singleton front for uploads and image loading as MediaService, forwarding to the
 * shared UploadImpl and ImageLoaderImpl. Setup needs only a Context, with no token generator.
 * Every upload goes through upload_mini, with no authorization token and with a caller-given file
 * name. As in MediaService, upload calls return a task id that pauseUpload, cancelUpload and
 * resumeUpload take.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;

import com.alibaba.sdk.android.media.httpdns.HttpDNS;
import com.alibaba.sdk.android.media.imageloader.ImageLoader;
import com.alibaba.sdk.android.media.imageloader.ImageOptions;
import com.alibaba.sdk.android.media.imageloader.LoaderOptions;
import com.alibaba.sdk.android.media.imageloader.LoadingListener;
import com.alibaba.sdk.android.media.upload.Upload;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.ut.UTAgent;
import com.alibaba.sdk.android.media.utils.HttpUtils;
import com.alibaba.sdk.android.media.utils.MainThreadDelivery;
import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.sdk.android.media.utils.NetUtils;

import java.io.File;

public final class WantuService {

    public static final String TAG = "MediaService";

    private final Upload.UploadImpl uploadImpl;
    private final ImageLoader.ImageLoaderImpl loaderImple;

    /**
     * Volatile so that the reference published inside the lock in getInstance is seen fully built
     * by threads reading it without locking.
     */
    private static volatile WantuService mediaService = null;

    private WantuService() {
        uploadImpl = Upload.UploadImpl.getInstance();
        loaderImple = ImageLoader.ImageLoaderImpl.getInstance();
    }

    public static WantuService getInstance() {
        // Double-checked locking: the outer check avoids the lock after creation, and the inner
        // one stops two threads that raced past the outer check from each creating an instance.
        if (mediaService == null) {
            synchronized (WantuService.class) {
                if (mediaService == null) {
                    mediaService = new WantuService();
                }
            }
        }

        return mediaService;
    }

    /**
     * 里面将初始化耗时动作转为异步处理,以缩短初始化所花时长
     */
    public synchronized void asyncInit(final Context context) {
        // The method is synchronized on the instance, so concurrent calls run one after another.
        // The code has no guard, so each call repeats every setup step. A null context throws
        // before anything is scheduled.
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
        // NetUtils and HttpUtils setup is handed to MainThreadDelivery.run and kept apart from the
        // thread started below.
        MainThreadDelivery.run(performSyncInitTask);

        final Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // Unlike MediaService, UploadImpl is set up with only the context, and no app key
                // is passed to UTAgent.
                Upload.UploadImpl.init(context);
                HttpDNS.init(context);
                UTAgent.init(context);
            }
        };

        // Upload, HttpDNS and UTAgent setup runs on a new thread, so asyncInit returns before it
        // finishes.
        new Thread(initTask).start();

    }

    public static void enableLog() {
        // Turns on MediaLog only; UTAgent logging is not touched here.
        MediaLog.setEnabled(true);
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
     * @param file           文件本地存储路径
     * @param uploadListener 上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(final File file, final UploadListener uploadListener, final String fileName) {
        // Passes null options into upload_mini, the same path the overload with options uses.
        return uploadImpl.upload_mini(file, null, uploadListener, fileName);
    }

    /**
     * 上传文件
     *
     * @param file           文件本地存储路径
     * @param options        上传附加选项
     * @param uploadListener 上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(File file, UploadOptions options,
                         UploadListener uploadListener, String fileName) {
        return uploadImpl.upload_mini(file, options, uploadListener, fileName);
    }

    /**
     * 上传byte数组
     *
     * @param bytes          数据bytes数组
     * @param objectKey      自定义上传objectKey
     * @param options        上传附加选项
     * @param uploadListener 上传结果监听器
     * @return 上传taskId，用来管理task
     */
    public String upload(byte[] bytes, String objectKey,
                         UploadOptions options, UploadListener uploadListener, String fileName) {
        // The byte-array upload also needs an explicit objectKey, since there is no file to take a
        // name from.
        return uploadImpl.upload_mini(bytes, objectKey, options, uploadListener, fileName);
    }

    /**
     * 暂停已经启动的上传任务
     *
     * @param taskId 上传taskId，用来标识task
     * @return 返回是否暂停成功暂停成功(true)/失败(false)
     */
    public boolean pauseUpload(String taskId) {
        // Task control goes to UploadImpl by the id returned from upload.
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
        uploadImpl.resumeUpload(taskId, uploadListener);
    }

    /**
     * 下载图片
     *
     * @param imgUrl      图片地址
     * @param lisListener 图片下载监听器
     */
    public void loadImage(String imgUrl, LoadingListener lisListener) {
        // Image loading and URI building go straight to the shared ImageLoaderImpl.
        loaderImple.loadImage(imgUrl, lisListener);
    }

    public void loadImage(String imgUrl, LoaderOptions loaderOptions, LoadingListener lisListener) {
        loaderImple.loadImage(imgUrl, loaderOptions, lisListener);
    }

    /**
     * 获取图片下载Uri
     *
     * @param imgUrl  图片地址
     * @param options 图片处理附加选项
     */
    public String getImageUri(final String imgUrl, final ImageOptions options) {
        return loaderImple.getImageUri(imgUrl, options);
    }
}
