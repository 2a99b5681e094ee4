/*
 * Builds RxJava Single pipelines that upload a local video file and its cover image, then save or
 * publish the result through one of several back ends. videoObservable and coverObservable each
 * send one file through DataService, write the returned identifiers and URLs into the caller's
 * ShareVideoInfo, and report start, progress, completion and failure to an UploadCallback and to
 * PublishModuleTracker. The public for* methods zip those two uploads, so their save or publish
 * stage runs only after both have succeeded. Every stage mutates and re-emits the same
 * ShareVideoInfo instance, so later stages read fields such as fileId, coverUrl and videoId that
 * earlier stages set. UploadCallbackImpl blends video and cover progress into one weighted
 * percentage for TaskManager.
 */
package com.taobao.taopai.business.module.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.business.request.share.GoHiPublishData;
import com.taobao.taopai.business.request.share.MaterialSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.icbu.IcbuHookWrapper;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadObservables {
    /**
     * Log tag used by UploadCallbackImpl for its progress, success and failure lines.
     */
    private static final String TAG = "TaoPai_mj";

    //上传视频获取 fileId
    public static Single<ShareVideoInfo> videoObservable(final ShareVideoInfo video, UploadCallback callback) {
        // The progress subject exists only when there is a callback; with a null callback,
        // sendVideo is handed a null subject and this method attaches no progress listener.
        PublishSubject<Integer> subject = null;
        if (callback != null) {
            subject = PublishSubject.create();
            // Subscribing before the upload starts matters because a PublishSubject does not
            // replay, so emissions sent before this subscription would be lost; each Integer goes
            // to onVideoProgress and a terminating error goes to onVideoError.
            subject.subscribe(
                    callback::onVideoProgress,
                    throwable -> callback.onVideoError(throwable)
            );
        }
        if (callback != null) {
            // Called while the Single is being built, not when it is subscribed, so the callback's
            // start event can precede the tracker's start event in doOnSubscribe by an arbitrary
            // delay.
            callback.onVideoStart();
        }

        return DataService.newInstance(null).sendVideo(video.mLocalVideoPath, video.mUploadVideoBizCode, subject)
                .map(uploadResult -> {

                    // The upload's biz result is a JSON string parsed into UploadBizResult; when
                    // parsing yields null, fileId is cleared to null rather than left holding an
                    // earlier value.
                    UploadBizResult result = JSON.parseObject(uploadResult.getBizResult(), UploadBizResult.class);

                    if(result != null){
                        video.fileId = result.mediaCloudFileId;
                    }else{
                        video.fileId = null;
                    }
                    // fileUrl is copied from the upload result whether or not the biz result
                    // parsed, so a caller can see a URL with a null fileId.
                    video.fileUrl = uploadResult.getFileUrl();
                    // The same ShareVideoInfo passed in is returned, mutated in place, which is
                    // what lets the zip in the for* methods ignore its two arguments.
                    return video;
                })
                .doOnSubscribe(disposable ->
                        PublishModuleTracker.TRACKER.onVideoUploadStart(video)
                )
                .doOnSuccess(shareVideoInfo -> {
                    // For UploadCallbackImpl this forces videoProgress to 100 and reports the file
                    // id and URL to the PublishTracker.
                    if (callback != null) {
                        callback.onVideoUploadCompleted(shareVideoInfo.fileId, shareVideoInfo.fileUrl);
                    }
                    PublishModuleTracker.TRACKER.onVideoUploadSuccess(video);
                })
                .doOnError(throwable -> {
                    // The module tracker is told first, then the callback, so the tracker event is
                    // recorded even if the callback throws.
                    PublishModuleTracker.TRACKER.onVideoUploadError(video, throwable);
                    if (callback != null) {
                        callback.onVideoError(throwable);
                    }
                });
    }

    private static Single<ShareVideoInfo> coverObservable(final ShareVideoInfo video,
                                                          UploadCallback callback) {
        //封面可以不上传
        if (!video.uploadCover) {
            // Skipping the cover yields an already-successful Single with an empty coverUrl and no
            // start, progress or completion callbacks, so UploadCallbackImpl's coverProgress stays
            // 0; with videoProgress 100 the blended value is 100*0.69 + 0 = 69.
            video.coverUrl = "";
            return Single.just(video);
        }
        PublishSubject<Integer> subject = null;
        if (callback != null) {
            subject = PublishSubject.create();
            subject.subscribe(
                    callback::onCoverProgress,
                    throwable -> callback.onCoverError(throwable)
            );
        }
        // Captured once so the error tracker below reports the path that was actually sent.
        String mLocalVideoCoverPath = video.mLocalVideoCoverPath;
        if (callback != null) {
            callback.onCoverStart();
        }
        // The image upload's only output kept here is its file URL, stored as coverUrl on the
        // shared video object.
        return DataService.newInstance(null).sendImage(mLocalVideoCoverPath, subject)
                .map(imageUploadResult -> {
                    video.coverUrl = imageUploadResult.getFileUrl();
                    return video;
                })
                .doOnSubscribe(disposable -> {
                    // Fires at subscription, i.e. when zip or forIcbuCover subscribes, not when
                    // this method returns.
                    PublishModuleTracker.TRACKER.onPosterUploadStart(video);
                })
                .doOnError(throwable -> {
                    PublishModuleTracker.TRACKER.onPosterUploadError(video, throwable, mLocalVideoCoverPath);
                    if (callback != null) {
                        callback.onCoverError(throwable);
                    }
                })
                .doOnSuccess(shareVideoInfo -> {
                    // The callback receives the coverUrl just written by the map step;
                    // UploadCallbackImpl then raises coverProgress to 100.
                    PublishModuleTracker.TRACKER.onPosterUploadSuccess(video);
                    if (callback != null) {
                        callback.onCoverUploadCompleted(video.coverUrl);
                    }
                });
    }

    /**
     * Uploads video and cover, then saves the material through saveMaterialVideo and stores the
     * returned id as videoId. The zip combiner returns a nested Single rather than a value, and
     * the trailing flatMap flattens it, so the save request is subscribed only after both uploads
     * have emitted.
     */
    public static Single<ShareVideoInfo> forMaterialSave(final TaskManager taskManager,
                                                         final ShareVideoInfo video,
                                                         final PublishTracker tracker) {
        // One DataService instance serves the save call made inside the combiner.
        DataService service = DataService.newInstance(null);
        // A single callback is shared by both uploads so that its video and cover progress fields
        // combine into one percentage for this task.
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, tracker);
        // Both zip inputs are the same video object, so the combiner passes the first one to
        // saveMaterialVideo and ignores the second; if either upload fails, zip fails and no save
        // is attempted.
        return Single.zip(videoObservable(video, uploadCallback),
                coverObservable(video, uploadCallback),
                (shareVideoInfo, shareVideoInfo2)
                        -> service.saveMaterialVideo(shareVideoInfo)
                        .map(response -> {
                            // response.data.result is stored as text via String.valueOf, so
                            // videoId is a string whatever type the service returns.
                            video.videoId = String.valueOf(response.data.result);
                            return video;
                        })
                        .doOnSubscribe(disposable -> {
                            // Publish start is recorded only when the inner save is subscribed,
                            // which is after both uploads have completed.
                            PublishModuleTracker.TRACKER.onPublishStart(video, "MaterialSave");
                            if (tracker != null) {
                                tracker.publishBegin();
                            }
                        })
                        .doOnError(throwable -> {
                            PublishModuleTracker.TRACKER.onPublishError(video, "MaterialSave", throwable);
                            if (tracker != null) {
                                tracker.publishFailed(throwable);
                            }
                        })
                        .doOnSuccess(shareVideoInfo1 -> {
                            PublishModuleTracker.TRACKER.onPublishSuccess(video, "MaterialSave");
                            if (tracker != null) {
                                // Reports the videoId set by the preceding map step.
                                tracker.publishSuccess(video.videoId);
                            }
                        })
        )
                .flatMap((Function<Single<ShareVideoInfo>, SingleSource<? extends ShareVideoInfo>>)
                        shareVideoInfoSingle -> shareVideoInfoSingle);
    }

    /**
     * Same shape as forMaterialSave, but the save goes through saveVideo and its response videoId
     * is copied directly onto the video; success reporting uses the emitted object, which is that
     * same instance.
     */
    public static Single<ShareVideoInfo> forWeitao(final TaskManager taskManager, final ShareVideoInfo video, final PublishTracker tracker) {
        // Shared by the nested save Single built inside the zip combiner.
        DataService service = DataService.newInstance(null);
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, tracker);
        return Single.zip(videoObservable(video, uploadCallback),
                coverObservable(video, uploadCallback),
                (shareVideoInfo, shareVideoInfo2)
                        -> service.saveVideo(video)
                        .map(response -> {
                            // No conversion is applied here, unlike forMaterialSave; whatever the
                            // response holds becomes videoId.
                            video.videoId = response.videoId;
                            return video;
                        })
                        .doOnSubscribe(disposable -> {
                            PublishModuleTracker.TRACKER.onPublishStart(video, "Weitao");
                            if (tracker != null) {
                                tracker.publishBegin();
                            }
                        })
                        .doOnError(throwable -> {
                            PublishModuleTracker.TRACKER.onPublishError(video, "Weitao", throwable);
                            if (tracker != null) {
                                tracker.publishFailed(throwable);
                            }
                        })
                        .doOnSuccess(shareVideoInfo1 -> {
                            // shareVideoInfo1 is the mutated video from the map above, so its
                            // videoId is the freshly saved one.
                            PublishModuleTracker.TRACKER.onPublishSuccess(shareVideoInfo1, "Weitao");
                            if (tracker != null) {
                                tracker.publishSuccess(shareVideoInfo1.videoId);
                            }
                        })
        )
                .flatMap((Function<Single<ShareVideoInfo>, SingleSource<? extends ShareVideoInfo>>)
                        shareVideoInfoSingle -> shareVideoInfoSingle);
    }

    /**
     * Uploads video and cover, then runs three blocking ICBU steps in order, each on
     * Schedulers.io(): save the video to obtain an id, upload it to the video bank along with any
     * subtitles, and publish it to feeds. subscribeOn(mainThread) makes subscription, and
     * therefore the upload doOnSubscribe hooks, start on the main thread. The 120-second timeout
     * sits after all stages, so it covers the whole chain from subscription, uploads included, and
     * surfaces as an error if exceeded. Results and errors are delivered on the main thread.
     */
    public static Single<ShareVideoInfo> forIcbuFeedsPublish(final TaskManager taskManager, final ShareVideoInfo video, final PublishTracker tracker) {
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, tracker);
        return Single.zip(videoObservable(video, uploadCallback),
                coverObservable(video, uploadCallback),
                new BiFunction<ShareVideoInfo, ShareVideoInfo, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(ShareVideoInfo shareVideoInfo, ShareVideoInfo shareVideoInfo2) throws Exception {
                        // Both zipped values are the shared video, so the combiner returns the
                        // captured instance.
                        return video;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ShareVideoInfo, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(final ShareVideoInfo shareVideoInfo) throws Exception {
                        return Single.create(new SingleOnSubscribe<ShareVideoInfo>() {
                            @Override
                            public void subscribe(SingleEmitter<ShareVideoInfo> emitter) throws Exception {
                                // Blocking call made inside Single.create; the Single.create is
                                // subscribed on an io thread so the main thread is not blocked.
                                String result = IcbuHookWrapper.syncSaveVideoForICBU(video);
                                // A null or empty id counts as failure; the later subtitle step
                                // depends on videoId, so the chain must stop here without one.
                                if (TextUtils.isEmpty(result)) {
                                    emitter.onError(new Exception("video save for icbu error"));
                                } else {
                                    // videoId is written before onSuccess so the following stages
                                    // see it.
                                    video.videoId = result;
                                    emitter.onSuccess(video);
                                }
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Function<Object, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(Object o) throws Exception {
                        // The preceding flatMap is typed SingleSource<?>, so this map restores a
                        // ShareVideoInfo result by returning the captured video and ignoring the
                        // emitted Object.
                        return video;
                    }
                })
                .flatMap(new Function<ShareVideoInfo, SingleSource<? extends ShareVideoInfo>>() {
                    @Override
                    public SingleSource<? extends ShareVideoInfo> apply(final ShareVideoInfo shareVideoInfo) throws Exception {
                        return Single.create(new SingleOnSubscribe<ShareVideoInfo>() {
                            @Override
                            public void subscribe(SingleEmitter<ShareVideoInfo> emitter) throws Exception {
                                // Success of this step depends only on the video bank upload; the
                                // subtitle upload below does not change whether the step emits
                                // success or error.
                                boolean result = IcbuHookWrapper.syncUploadVideoBank(video);
                                if (result) {
                                    // Subtitles come from the MergeAndUploadManager singleton, not
                                    // from the video object, so they reflect whatever that manager
                                    // holds at this moment.
                                    List<SubtitleModel2Net> subtitles = MergeAndUploadManager.getInstance().getSubtitles();
                                    // Subtitles are sent only when the list is non-null and
                                    // non-empty and a videoId exists, since they are attached by
                                    // that id.
                                    if (subtitles != null && subtitles.size() > 0 && video.videoId != null) {
                                        IcbuHookWrapper.uploadSubtitles(video.videoId, subtitles);
                                    }
                                    emitter.onSuccess(video);
                                } else {
                                    emitter.onError(new Exception("upload video bank error"));
                                }
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Function<Object, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(Object o) throws Exception {
                        // Again only re-types the stream; the value is always the captured video.
                        return video;
                    }
                })
                .flatMap(new Function<ShareVideoInfo, SingleSource<? extends ShareVideoInfo>>() {
                    @Override
                    public SingleSource<? extends ShareVideoInfo> apply(final ShareVideoInfo shareVideoInfo) throws Exception {
                        return Single.create(new SingleOnSubscribe<ShareVideoInfo>() {
                            @Override
                            public void subscribe(SingleEmitter<ShareVideoInfo> emitter) throws Exception {
                                // Final publish step; a false result ends the chain with an error
                                // instead of success.
                                boolean result = IcbuHookWrapper.syncVideoPublishFeeds(video);
                                if (result) {
                                    emitter.onSuccess(video);
                                } else {
                                    emitter.onError(new Exception("publish video feeds error"));
                                }
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Function<Object, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(Object o) throws Exception {
                        // After this map the timeout and main-thread observation apply to the
                        // chain as a whole, not to this step alone.
                        return video;
                    }
                })
                .timeout(120, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs on the main thread because of observeOn; the stack trace is printed
                        // and the error is reported under the "MaterialSave" label also used by
                        // forMaterialSave.
                        throwable.printStackTrace();
                        PublishModuleTracker.TRACKER.onPublishError(video, "MaterialSave", throwable);
                    }
                })
                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo shareVideoInfo) throws Exception {
                        // Logs under its own tag rather than TAG, before reporting success to the
                        // module tracker.
                        com.taobao.taopai.logging.Log.i("icbu_dev", "upload video bank publish_video_success");
                        PublishModuleTracker.TRACKER.onPublishSuccess(video, "MaterialSave");
                    }
                });
    }

    /**
     * Same pipeline as forIcbuFeedsPublish without the feeds publish step: uploads, save for ICBU
     * to get an id, then video bank upload with optional subtitles, all under one 120-second
     * timeout. Unlike forIcbuFeedsPublish, the error path does not print the stack trace.
     */
    public static Single<ShareVideoInfo> forIcbuVideoBank(final TaskManager taskManager, final ShareVideoInfo video, final PublishTracker tracker) {
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, tracker);
        return Single.zip(videoObservable(video, uploadCallback),
                coverObservable(video, uploadCallback),
                new BiFunction<ShareVideoInfo, ShareVideoInfo, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(ShareVideoInfo shareVideoInfo, ShareVideoInfo shareVideoInfo2) throws Exception {
                        // Both zipped values are the shared video, so the captured instance is
                        // returned.
                        return video;
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<ShareVideoInfo, SingleSource<?>>() {
                    @Override
                    public SingleSource<?> apply(final ShareVideoInfo shareVideoInfo) throws Exception {
                        return Single.create(new SingleOnSubscribe<ShareVideoInfo>() {
                            @Override
                            public void subscribe(SingleEmitter<ShareVideoInfo> emitter) throws Exception {
                                String result = IcbuHookWrapper.syncSaveVideoForICBU(video);
                                if (TextUtils.isEmpty(result)) {
                                    // A null or empty id stops the chain, because the video bank
                                    // and subtitle steps rely on videoId.
                                    emitter.onError(new Exception("video save for icbu error"));
                                } else {
                                    // Written before onSuccess so the next stage's subtitle upload
                                    // can use it.
                                    video.videoId = result;
                                    emitter.onSuccess(video);
                                }
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Function<Object, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(Object o) throws Exception {
                        // Restores the ShareVideoInfo type after the wildcard-typed flatMap; the
                        // value is always the captured video.
                        return video;
                    }
                })
                .flatMap(new Function<ShareVideoInfo, SingleSource<? extends ShareVideoInfo>>() {
                    @Override
                    public SingleSource<? extends ShareVideoInfo> apply(final ShareVideoInfo shareVideoInfo) throws Exception {
                        return Single.create(new SingleOnSubscribe<ShareVideoInfo>() {
                            @Override
                            public void subscribe(SingleEmitter<ShareVideoInfo> emitter) throws Exception {
                                boolean result = IcbuHookWrapper.syncUploadVideoBank(video);
                                if (result) {
                                    List<SubtitleModel2Net> subtitles = MergeAndUploadManager.getInstance().getSubtitles();
                                    // Subtitles are uploaded only when present and a videoId
                                    // exists; the step's outcome rests on the bank upload alone.
                                    if (subtitles != null && subtitles.size() > 0 && video.videoId != null) {
                                        IcbuHookWrapper.uploadSubtitles(video.videoId, subtitles);
                                    }
                                    emitter.onSuccess(video);
                                } else {
                                    emitter.onError(new Exception("upload video bank error"));
                                }
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .map(new Function<Object, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(Object o) throws Exception {
                        // Returns the captured video, which now carries the id from the save step.
                        return video;
                    }
                })
                .timeout(120, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors include a timeout when the whole chain exceeds 120 seconds.
                        PublishModuleTracker.TRACKER.onPublishError(video, "MaterialSave", throwable);
                    }
                })
                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo shareVideoInfo) throws Exception {
                        com.taobao.taopai.logging.Log.i("icbu_dev", "upload video bank publish_video_success");
                        PublishModuleTracker.TRACKER.onPublishSuccess(video, "MaterialSave");
                    }
                });
    }

    /**
     * Uploads only the cover, using the same callback and tracker hooks as the other paths. If
     * uploadCover is false, it succeeds at once with an empty coverUrl and no network call.
     * Subscription and delivery both happen on the main thread.
     */
    public static Single<ShareVideoInfo> forIcbuCover(final TaskManager taskManager,
                                                      final ShareVideoInfo video,
                                                      final PublishTracker tracker) {
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, tracker);
        return coverObservable(video, uploadCallback)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reported under the "MaterialSave" label, as in the other ICBU paths.
                        PublishModuleTracker.TRACKER.onPublishError(video, "MaterialSave", throwable);
                    }
                })
                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo shareVideoInfo) throws Exception {
                        PublishModuleTracker.TRACKER.onPublishSuccess(video, "MaterialSave");
                    }
                });
    }

    /**
     * Uploads video and cover, then saves through saveGoHiVideo and copies the returned videoId
     * and shareUrl onto the video. The callback gets no PublishTracker, so its tracker events are
     * skipped, and no publish start, error or success events are sent to PublishModuleTracker on
     * this path.
     */
    public static Single<ShareVideoInfo> forGoHi(TaskManager taskManager,
                                                 final ShareVideoInfo video) {
        DataService service = DataService.newInstance(null);
        UploadCallbackImpl uploadCallback = new UploadCallbackImpl(taskManager, video, null);
        // The combiner returns the save request's Single, which the flatMap below flattens, so the
        // save runs only after both uploads succeed.
        return Single.zip(videoObservable(video, uploadCallback),
                coverObservable(video, uploadCallback),
                (shareVideoInfo, shareVideoInfo2) ->
                        service.saveGoHiVideo(video))
                .flatMap((Function<Single<Response<GoHiPublishData>>, SingleSource<Response<GoHiPublishData>>>) listSingle -> listSingle)
                .map(response -> {
                    // Reads response.data directly, so the response is expected to carry a data
                    // object on success.
                    video.videoId = response.data.videoId;
                    video.shareUrl = response.data.shareUrl;
                    return video;
                });
    }

    /**
     * Per-task UploadCallback that stores the latest video and cover percentages, blends them into
     * one value for TaskManager, and mirrors start, success and failure events to an optional
     * PublishTracker.
     */
    public static class UploadCallbackImpl implements UploadCallback {

        /**
         * The task key passed to TaskManager on each progress update, and the source of local
         * paths for tracker events.
         */
        ShareVideoInfo video;
        /**
         * Last video percentage received, starting at 0; -1 and -2 are also accepted and forwarded
         * as status codes by updateProgress.
         */
        int videoProgress;
        /**
         * Last cover percentage received, starting at 0; it stays 0 when the cover upload is
         * skipped.
         */
        int coverProgress;
        private final TaskManager taskManager;
        /**
         * May be null, as in forGoHi; every tracker call below is guarded for that.
         */
        private PublishTracker tracker = null;

        public UploadCallbackImpl(@NonNull TaskManager taskManager, @NonNull ShareVideoInfo video, PublishTracker tracker) {
            this.taskManager = taskManager;
            this.video = video;
            this.tracker = tracker;
        }

        @Override
        public void onProgress(int progress) {
            // Forwards the already-blended value, or a status code, to TaskManager for this video.
            taskManager.updateProgress(video, progress);
        }

        /**
         * Weights video at 0.69 and cover at 0.30 and truncates toward zero: video 50 and cover
         * 100 give 34.5 + 30 = 64.5, sent as 64. With both at 100 the sum is 99, so this path
         * never sends 100. The method is synchronized, so concurrent calls on one instance compute
         * and forward one at a time.
         */
        private synchronized void updateProgress() {
            // -1 and -2 are status codes, passed on without weighting
            if (videoProgress == -1
                    || videoProgress == -2) {
                onProgress(videoProgress);
                return;
            }
            int progress = (int) (videoProgress * 0.69 + coverProgress * 0.30);
            Log.fd(TAG, "updateProgress: %d-%d-%d", videoProgress, coverProgress, progress);
            onProgress(progress);
        }

        @Override
        public void onSuccess() {
            // Only logs; it does not touch progress or the tracker.
            Log.d(TAG, "上传全都 ok!");
        }

        @Override
        public void onError() {
            // Only logs; no failure is reported to the tracker from here.
            Log.e(TAG, "上传失败 ok!");
        }

        @Override
        public void onVideoStart() {
            // Records the local video path as the upload's start in the tracker, if one is set.
            if (tracker != null) {
                tracker.uploadVideoBegin(video.mLocalVideoPath);
            }
        }

        @Override
        public void onCoverStart() {
            // Records the local cover path as the image upload's start in the tracker, if one is
            // set.
            if (tracker != null) {
                tracker.uploadImageBegin(video.mLocalVideoCoverPath);
            }
        }

        @Override
        public void onCoverError(Throwable throwable) {
            // Logs and reports the failure; coverProgress is left at its last value.
            Log.e(TAG, "封面上传失败 onCoverError() called", throwable);
            if (tracker != null) {
                tracker.uploadImageFailed(throwable);
            }
        }

        @Override
        public void onCoverProgress(int progress) {
            Log.d(TAG, "封面上传进度 progress = [" + progress + "]");
            // Stores the value before recomputing so the blend uses the newest cover figure.
            coverProgress = progress;
            updateProgress();
        }

        @Override
        public void onCoverUploadCompleted(String url) {
            Log.d(TAG, "封面上传成功 onCoverUploadCompleted: ");
            // Completion forces 100 even if the last progress event was lower, so the cover
            // contributes its full 30 points.
            coverProgress = 100;
            updateProgress();
        }

        @Override
        public void onVideoError(Throwable throwable) {
            // Logs and reports the failure; videoProgress keeps its last value.
            Log.e(TAG, "视频上传失败", throwable);
            if (tracker != null) {
                tracker.uploadVideoFailed(throwable);
            }
        }

        @Override
        public void onVideoProgress(int progress) {
            Log.d(TAG, "视频上传进度 progress = [" + progress + "]");
            // Stores the value before recomputing so the blend uses the newest video figure.
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoUploadCompleted(final String fileId, final String fileUrl) {
            Log.d(TAG, "视频上传完成 onVideoUploadCompleted: ");
            // Completion forces 100, so the video contributes its full 69 points.
            videoProgress = 100;
            updateProgress();
            if (tracker != null) {
                // fileId may be null here when the biz result did not parse in videoObservable.
                tracker.uploadVideoSuccess(video.mLocalVideoPath, fileUrl, fileId);
            }
        }
    }

    /**
     * Contract that videoObservable and coverObservable drive: a start event, progress
     * percentages, and then either a completion with the uploaded file's identifiers or an error,
     * separately for video and cover; onProgress carries the combined value.
     */
    public interface UploadCallback {
        void onSuccess();

        void onError();

        void onProgress(int progress);

        void onVideoStart();

        void onCoverStart();

        void onCoverError(Throwable throwable);

        void onCoverProgress(int progress);

        void onCoverUploadCompleted(String url);

        void onVideoError(Throwable throwable);

        void onVideoProgress(int progress);

        void onVideoUploadCompleted(String fileId, String fileUrl);
    }

}
