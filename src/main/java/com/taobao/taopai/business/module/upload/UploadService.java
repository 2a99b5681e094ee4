/*
 * Runs a background upload of a local video and, when given, its cover image, and reports back
 * only through broadcasts. onStartCommand reads the file paths and business code from the intent
 * extras and drops any request that lacks the video path or the code. It then calls doUploadVideo,
 * which builds one upload Single per non-empty path and zips them. The zipped results are parsed
 * into a ShareVideoInfo and broadcast as JSON, while progress and failures go out under their own
 * actions. No state is kept between requests, and binding is refused.
 */
package com.taobao.taopai.business.module.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.logging.Log;
import com.brinoro.export.ITaskResult;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传service
 */
public class UploadService extends Service {
    private static final String TAG = "UploadService";

    /**
     * Shared failure path for the upload observers, the zip error consumer and the result parser;
     * each passes a Throwable's toString or a fixed message, which receivers read from
     * param_upload_error_msg.
     */
    private void commitEventWhenFailed(final String errorMsg) {
        Log.d("tester", "error");
        Intent intent = new Intent("action_upload_error");
        intent.putExtra("param_upload_error_msg", errorMsg);
        sendBroadcast(intent);
    }

    private void doUploadVideo(final ShareVideoInfo videoInfo) {
        // A fresh DataService is made for each request, so nothing is cached on the service
        // between uploads.
        DataService mDataService = DataService.newInstance(this);
        // 上传视频，以及视频封面
        List<Single<ITaskResult>> sources = new ArrayList<>(8);
        // The order in which sources are added fixes the order of the results: the video, when
        // present, is source 0 and the cover comes after it. The zip consumer relies on this when
        // it reads index 0 as the video and index 1 as the cover.
        if (!TextUtils.isEmpty(videoInfo.mLocalVideoPath)) {
            sources.add(mDataService.sendVideo(videoInfo.mLocalVideoPath, videoInfo.mUploadVideoBizCode,
                    new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d("tester", "onSubscribe");
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // 上传视频进度
                            Log.d("tester", "progress" + integer);
                            Intent intent = new Intent("action_upload_progress");
                            // Progress values are forwarded exactly as the upload layer reports
                            // them, with no clamping or conversion.
                            intent.putExtra("param_upload_progress", integer);
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            commitEventWhenFailed(e.toString());
                        }

                        @Override
                        public void onComplete() {
                            Log.d("tester", "onComplete");
                        }
                    }));
        }
        if (!TextUtils.isEmpty(videoInfo.mLocalVideoCoverPath)) {
            // The cover upload takes no business code and its progress is dropped; only its
            // failure is forwarded as an error broadcast.
            sources.add(mDataService.sendImage(videoInfo.mLocalVideoCoverPath, new Observer<Integer>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Integer integer) {
                }

                @Override
                public void onError(Throwable e) {
                    commitEventWhenFailed(e.toString());
                }

                @Override
                public void onComplete() {
                }
            }));
        }
        // zip waits until every source has succeeded and hands over their results in list order.
        // If any source fails, the error consumer below runs instead of the success consumer.
        Single.zip(sources, new Function<Object[], ITaskResult[]>() {
            @Override
            public ITaskResult[] apply(Object[] objects) throws Exception {
                // zip delivers an Object[], so the results are copied into a typed array; each
                // element is an ITaskResult because every source is a Single<ITaskResult>.
                ITaskResult[] results = new ITaskResult[objects.length];
                for (int i = 0; i < objects.length; i++) {
                    results[i] = (ITaskResult) objects[i];
                }
                return results;
            }
        }).subscribe(new Consumer<ITaskResult[]>() {
            @Override
            public void accept(ITaskResult[] iTaskResults) throws Exception {
                try {
                    ShareVideoInfo result = new ShareVideoInfo();
                    try {
                        if (iTaskResults.length == 0) {
                            commitEventWhenFailed("results length = 0");
                            return;
                        }
                        // Example: video plus cover gives length 2, so fileId comes from the
                        // video's biz-result JSON and coverUrl from the cover's file URL. Video
                        // alone gives length 1 and leaves coverUrl unset. A null parse result
                        // gives an empty fileId.
                        if (iTaskResults.length >= 1) {
                            final UploadBizResult model = JSON.parseObject(iTaskResults[0].getBizResult(),
                                    UploadBizResult.class);
                            result.fileId = model != null ? model.mediaCloudFileId : "";
                        }
                        if (iTaskResults.length >= 2) {
                            result.coverUrl = iTaskResults[1].getFileUrl();
                        }
                    } catch (Throwable e) {
                        // This catch returns. After a parse error only the error event is
                        // broadcast.
                        commitEventWhenFailed(e.toString());
                        return;
                    }
                    Intent intent = new Intent("action_upload_complete");
                    intent.putExtra("param_upload_result", JSON.toJSONString(result));
                    sendBroadcast(intent);
                } catch (Throwable t) {
                    Log.e("UniPublish", t.toString());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                commitEventWhenFailed(throwable.toString());
            }
        });
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, so the action is read with a null check.
        // An empty action returns without starting an upload.
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.isEmpty(action)) {
            return super.onStartCommand(intent, flags, startId);
        }
        ShareVideoInfo videoInfo = new ShareVideoInfo();
        videoInfo.mLocalVideoPath = intent.getStringExtra("filePath");
        videoInfo.mUploadVideoBizCode = intent.getStringExtra("bizcode");
        videoInfo.mLocalVideoCoverPath = intent.getStringExtra("coverImage");
        // The cover is optional, but the video path and the business code are both required.
        // Because of this guard, the video is always source 0 in doUploadVideo.
        if (TextUtils.isEmpty(videoInfo.mLocalVideoPath)
                || TextUtils.isEmpty(videoInfo.mUploadVideoBizCode)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Only the video upload action starts work; any other non-empty action is ignored after
        // its extras have been read.
        switch (action) {
            case "com.taobao.taopai.service.upload.video":
                doUploadVideo(videoInfo);
                break;
            default:
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
