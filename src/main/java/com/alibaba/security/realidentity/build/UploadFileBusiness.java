/*
 * Uploads the results of a face verification run. startUpload takes the HTTP and biometrics
 * parameters from the shared BusinessState. If the biometrics step has already finished
 * successfully, it reports success at once. Otherwise uploadImages builds one task for each image
 * that is present, plus the sensor log and the dazzle video, links every task to shared progress
 * state and a listener, and runs them with the upload token. The listener logs the elapsed time
 * and reports either success or the -10301 failure code to the ResultCallback2, together with the
 * negated isNeedBioResultPage flag.
 */
package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.biometrics.service.model.result.ABActionResult;
import com.alibaba.security.biometrics.service.model.result.ABImageResult;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.common.track.model.CommonTrackResult;
import com.alibaba.security.common.track.model.TrackLog;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.biometrics.BiometricsBucketParams;
import com.alibaba.security.realidentity.business.bucket.BucketParams;
import com.alibaba.security.realidentity.business.start.StartHttpParams;
import com.alibaba.security.realidentity.business.upload.UploadFileParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * 上传业务
 *
 */
public final class UploadFileBusiness extends BaseBusiness {
    /**
     * 上传业务的参数
     */
    UploadFileParams uploadParams;
    /**
     * 认证业务的参数
     */
    BiometricsBucketParams bioParams;
    /**
     * 业务参数
     */
    private StartHttpParams httpParams;

    public UploadFileBusiness(Context context) {
        super(context);
    }

    @Override
    public final BusinessType getBusinessType() {
        return BusinessType.UPLOADFILE;
    }

    @Override
    public final boolean isRetryable() {
        // This business is never retried by the chain.
        return false;
    }

    @Override
    public final String getTag() {
        return "";
    }

    /**
     * The lifecycle hooks are empty, and all of the work happens in startUpload.
     */
    @Override
    public final void onStart(BusinessState state) {

    }

    @Override
    public final void onBucketStart(BusinessState state, BucketParams params) {

    }

    @Override
    public final void onBucketEnd(BusinessState state, BucketParams params) {

    }

    @Override
    public final void startUpload(final BusinessState state, final ResultCallback2 callback) {
        // These must be stored before uploadImages runs, because it reads httpParams and bioParams
        // from the fields rather than from the state.
        this.httpParams = state.httpParams;
        this.bioParams = state.bioParams;
        // 上传开始打点
        reportLog(TrackLog.createBioMonitorUploadStartLog());
        // Short path: no upload tasks are built, and the callback runs synchronously.
        if (bioParams.isCalledFinishSuccessfully()) { // 成功
            // On this path uploadParams set by an earlier call is kept, and only a null field is
            // filled from the state.
            if (uploadParams == null) {
                uploadParams = state.uploadParams;
            }
            // 直接回调callback
            callback.onSuccess(uploadParams, !bioParams.isNeedBioResultPage);
            return;
        }
        // On the upload path the field is always replaced, so the listeners write codes into the
        // current state's params.
        uploadParams = state.uploadParams;

        // 上传图片
        uploadImages(context, callback);
    }

    /**
     * 创建文件上传任务
     *
     * @param name 文件名
     * @param key  文件key
     * @param path 上传路径
     * @return 文件上传任务
     */
    private FileUploadTask createFileTask(String name, String key, String path) {
        // The inherited tag is passed as the protocol version argument, and no bytes are given, so
        // the task carries only the path.
        return new FileUploadTask(context, tag, name, key, path);
    }

    /**
     * 创建byte上传任务
     *
     * @param name  文件名
     * @param key   文件key
     * @param path  上传路径
     * @param bytes byte 数据
     * @return 文件上传任务
     */
    private ByteArrayUploadTask createByteTask(String name, String key, String path, byte[] bytes) {
        // Each image is encoded into bytes before the task is built, so the encoding cost is paid
        // while the list is assembled, not during upload.
        return new ByteArrayUploadTask(context, tag, name, key, path, bytes);
    }


    /**
     * 上传图片
     *
     * @param context  context context
     * @param callback callback
     */
    private void uploadImages(Context context, ResultCallback2 callback) {
        // 获取到人脸识别结果（检测结果）
        ALBiometricsResult result = bioParams.biometricsResult;
        // 大图
        ABImageResult inputImage = result.getQi();
        // Task order here sets each task's index. For example, with only the big and global images
        // present, bigImage gets 0 and globalImage gets 1.
        List<ByteArrayUploadTask> list = new ArrayList<ByteArrayUploadTask>();

        // One shared encoder encodes every image; its second argument labels the image type.
        ImageEncoder imageEncoder = ImageEncoder.Holder.getInstance();
        // 上传大图
        if (inputImage != null) {
            list.add(createByteTask("bigImage", "bigImage",
                    httpParams.mUploadToken.path,
                    imageEncoder.encode(inputImage.getBf(), "bigImage")));
        }

        // 上传动作图，如果需要
        if (httpParams.mNeedActionImage) {
            // Only the last image of each action is uploaded. The key uses the action's position
            // in the full list, so for actions [a0, null, a2] the keys are action0 and action2.
            for (int i = 0; i < result.getAs().size(); i++) {
                ABActionResult actionResult = result.getAs().get(i);
                if (actionResult != null && actionResult.getIs().size() > 0) {
                    ABImageResult mImageResult = actionResult.getIs().get(actionResult.getIs().size() - 1);
                    if (mImageResult != null) {
                        String imageKey = "action" + i;
                        list.add(createByteTask(imageKey,
                                imageKey,
                                httpParams.mUploadToken.path, imageEncoder.encode(mImageResult.getBf(), "actionImage" + i)));
                    }
                }
            }
        }

        if (httpParams.mNeedOriginalImage) { // 原始图
            ABImageResult originalImage = result.getOi();
            if (originalImage != null) {
                list.add(createByteTask("originalImage", "originalImage",
                        httpParams.mUploadToken.path,
                        imageEncoder.encode(originalImage.getBf(), "originalImage")));
            }
        }
        // 上传传感器日志
        if (httpParams.mExtrasBean != null && !TextUtils.isEmpty(httpParams.mExtrasBean.getSgConfig())) {
            // The sensor log uses the upload token path as its file path and goes through
            // FileUploadTask, which is persistent.
            String sensorLog = httpParams.mUploadToken.path;
            list.add(createFileTask("sensorLog", "sensorLog", sensorLog));
        }

        // 全局图
        ABImageResult globalImage = result.getGi();
        if (globalImage != null) {
            list.add(createByteTask("globalImage", "globalImage",
                    httpParams.mUploadToken.path,
                    imageEncoder.encode(globalImage.getBf(), "globalImage")));
        }

        // 局部图
        ABImageResult localImage = result.getLi();
        if (localImage != null) {
            list.add(createByteTask("localImage", "localImage",
                    httpParams.mUploadToken.path,
                    imageEncoder.encode(localImage.getBf(), "localImage")));
        }
        // 上传炫光视频
        if (result.getDazzleVideoPath() != null) {
            // The video task is built from the video path and the whole result, and it joins the
            // same list, so it shares the counter and states below.
            VideoUploadTask uploadTask = new VideoUploadTask(context, result.getDazzleVideoPath(), "10", result);
            list.add(uploadTask);
        }
        // All tasks share one counter that starts at the task count and one states array with a
        // slot per task. Each task's index selects its own slot.
        final AtomicInteger counter = new AtomicInteger(list.size());
        final AtomicIntegerArray states = new AtomicIntegerArray(new int[list.size()]);
        final int total = list.size();
        // The start time is taken once, before any task runs, so the finish log measures the whole
        // batch and not a single task.
        final long currentTimeMillis = System.currentTimeMillis();
        int index = 0;
        // If the list is empty, this loop and the execute loop do nothing, so no callback fires
        // from uploadImages.
        for (ByteArrayUploadTask t : list) {
            t.counter = counter;
            t.states = states;
            t.index = index;
            t.total = total;
            // Every task gets its own listener, but all of them close over the same list,
            // uploadParams and callback.
            t.listener = new UploadTask.UploadListener2() {
                @Override
                public void onSuccess() {
                    // 上传结束打点
                    reportLog(TrackLog.createBioMonitorUploadFinishLog(new CommonTrackResult(), true, System.currentTimeMillis() - currentTimeMillis));
                    // On success the full task list is kept on uploadParams along with code 0.
                    uploadParams.setUploadTaskList(list);
                    uploadParams.setUploadErrorCode(0);
                    if (callback != null) {
                        // 通知App
                        callback.onSuccess(uploadParams, !bioParams.isNeedBioResultPage);
                    }
                }

                @Override
                public void onError() {
                    // 上传结束打点
                    reportLog(TrackLog.createBioMonitorUploadFinishLog(new CommonTrackResult(-1,
                            "uploadFile onError"), false, System.currentTimeMillis() - currentTimeMillis));
                    // On failure the shared list is emptied before the failure code is set, so no
                    // task list is handed back.
                    list.clear();
                    uploadParams.setUploadErrorCode(-10301); // 设置上传失败后的错误码
                    if (callback != null) {
                        // 反馈给App
                        callback.onFailure(uploadParams, !bioParams.isNeedBioResultPage);
                    }
                }
            };
            index++;
        }

        // 执行上传任务
        for (ByteArrayUploadTask t : list) {
            // Tasks run only after every one of them is wired, so none can finish before the
            // shared counter, states and listener are in place.
            t.execute(httpParams.mUploadToken);
        }
    }

    @Override
    public final void reset() {

    }

    @Override
    public final String getUploadBeginApi() {
        return "uploadApiBegin";
    }

    @Override
    public final String getUploadEndApi() {
        return "uploadApiEnd";
    }

    @Override
    public final String getTypeName() {
        return "identity";
    }

    @Override
    public final String getFallbackName() {
        return "";
    }
}
