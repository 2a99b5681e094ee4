/*
 * Lets script-side code pick images or videos with the app's pickers, upload them, and receive
 * each stage of the work through a FakedJsCallback. Picking starts an activity, so the host must
 * forward onActivityResult, which routes by request code: picked images are copied, compressed if
 * large, and uploaded one task per file, while picked videos come back as local paths with
 * first-frame covers and sizes. A video upload runs two uploads side by side, the video itself and
 * its first-frame cover, and both write into one shared VideoUploadResponse per path. The final
 * success is posted to the main thread once the video URL and either the cover URL or a recorded
 * cover failure are both present. The plain flows use the mCallback slot and the FB flows use
 * mCallbackFB, and each new request overwrites its slot.
 */
package com.alibaba.intl.android.attach.weex;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.attach.callback.OpenAttachmentCallback;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * weex附件Module
 */
public class WXAttachmentModule {

    private static final String TAG = "WXAttachmentModule";
    /**
     * Appended to a video path to name its saved cover image, so "/x/v.mp4" gets
     * "/x/v.mp4_video.png"; for content URIs it is appended to a fresh attachment path instead.
     */
    public static final String VIDEO_SUFFIX = "_video.png";

    /**
     * Request code for the plain multi-image picker; onActivityResult compares against it to send
     * the result to the private uploadImages.
     */
    private final int REQUEST_CHOOSE_IMAGE = 1992;
    /**
     * Request code for the FB multi-image picker; its result goes to uploadImagesFB together with
     * mJsonParamsMap.
     */
    private final int REQUEST_CHOOSE_IMAGE_2FB = 1993;

    //单图片上传回调
    private FakedJsCallback mCallback = null;

    //fb单图片上传回调
    private FakedJsCallback mCallbackFB = null;

    /**
     * Parameters parsed by the last successful uploadImages2FB call, kept so uploadImagesFB can
     * read bizCode, host and hostPath after the picker returns; when null, uploadImagesFB reports
     * a cancel instead of uploading.
     */
    private HashMap mJsonParamsMap = null;

    //封面上传失败的视频
    private final HashSet<String> mCoverFailedPaths = new HashSet<>();


    /**
     * 返回值对应的结构体。
     */
    public static class VideoPickerResponse {
        /**
         * Picked video paths in the order the picker returned them; also used as the keys of the
         * two maps below.
         */
        public ArrayList<String> videoPaths = new ArrayList<>();
        /**
         * Cover image path per video, present only when pickUpVideoCover returned a non-empty
         * path.
         */
        public HashMap<String, String> videoLocalCoverPaths = new HashMap<>();
        /**
         * Size per video in whole kilobytes as a string, from pickUpVideoSize; "0" when the path
         * is not an existing file.
         */
        public HashMap<String, String> videoSizeInfo = new HashMap<>();
    }

    /**
     * Progress and result record for one video upload, shared by all stages for that path and
     * serialized to the callback; status is null until the first event, then "progress", "success"
     * or "failed".
     */
    public static class VideoUploadResponse {
        public String status;
        public String errorMsg;
        public String videoPath;
        /**
         * The value from the uploader's onProgress, passed on unchanged.
         */
        public int progress;
        public VideoUploadResult result;
    }

    /**
     * Result fields filled in from two sources: fileId, videoUrl, fileName and size come from the
     * video upload, and coverUrl comes from the cover upload.
     */
    public static class VideoUploadResult {
        public String fileId;
        public String videoUrl;
        public String coverUrl;
        public String fileName;
        /**
         * Local file length in bytes as a string, unlike VideoPickerResponse.videoSizeInfo, which
         * is in kilobytes.
         */
        public String size;

        public VideoUploadResult() {

        }

        /**
         * Leaves size null; the upload handlers fill fields one by one on an instance made with
         * the no-argument constructor.
         */
        public VideoUploadResult(String fileId, String videoUrl, String coverUrl, String fileName) {
            this.fileId = fileId;
            this.videoUrl = videoUrl;
            this.coverUrl = coverUrl;
            this.fileName = fileName;
        }
    }


    /**
     * The single channel back to script code; invoke receives a Map from the build methods, a
     * fastjson value from finishWithSuccess, or a JSON string from uploadVideoFail.
     */
    public static interface  FakedJsCallback {
        void invoke(Object data);
    }

    /**
     * Per-path upload records created by pickVideoResponse; entries are not removed here, so a
     * later upload of the same path starts from the earlier record and its old fields until they
     * are overwritten.
     */
    private HashMap<String, VideoUploadResponse> mVideoUploadHashMap = new HashMap<>();

    public static class SingletonHolder {
        /**
         * The instance is created when SingletonHolder is first initialized, which the JVM does
         * once and thread-safely on the first getInstance call.
         */
        static final WXAttachmentModule sHolder = new WXAttachmentModule();
    }

    public static WXAttachmentModule getInstance() {
        return SingletonHolder.sHolder;
    }


    /**
     * 选取视频。
     * @param context
     * @param duration 视频最长选取时长。
     * @param maxCount 视频数量
     * @param maxSizeInMb 视频最大的选取大小。
     * @param callback 最后回调。
     */
    public void pickUpVideo(Context context, int duration, int maxCount, int maxSizeInMb, FakedJsCallback callback) {
        // The callback is kept until the video picker result arrives, where request code 234
        // delivers the picked list and then clears it.
        mCallback = callback;
        // The 234 passed here is the request code that onActivityResult matches for the video
        // branch; the picker model receives duration multiplied by 1000, so 15 becomes 15000.
        ImageRouteInterface.getInstance().startVideoPicker(
                (Activity) context,
                234,
                new VideoPickerModel()
                        .setDuration(duration * 1000)
                        .setMaxPickSize(maxSizeInMb));
    }








    /**
     * Converts ret with JSON.toJSON and hands it to mCallback, doing nothing when no callback is
     * set; any exception from the conversion or the callback is printed and swallowed, so callers
     * that clear mCallback afterwards still do so.
     */
    private void finishWithSuccess(Object ret) {
        if (mCallback == null) {
            return;
        }
        try {
            // The payload is converted twice, once for this error-level log line and once for the
            // callback.
            Log.e("WXAttachmentModule dbg", "dbg finishWithSuccess: " + JSON.toJSON(ret).toString());
            mCallback.invoke(JSON.toJSON(ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Must be called by the hosting activity with every result; codes other than the three handled
     * here are ignored.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_CHOOSE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The upload runs on the network queue so copying and compressing do not block
                // this thread; the worker reports through the callback itself, so success does
                // nothing, and an exception becomes a failed map with no id or type.
                Async.on(activity, () -> uploadImages(activity, resultCode, data))
                        .success(fromCamera -> {
                        })
                        .error(e -> {
                            if (mCallback != null) {
                                mCallback.invoke(buildFailedResponseMap(null, null, e.getMessage()));
                            }
                        })
                        .fire(Queues.obtainNetworkQueue());
            } else {
                // A non-OK picker result reports a cancel map; the callback stays set for later
                // use.
                if (mCallback != null) {
                    mCallback.invoke(buildCancelResponseMap());
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_IMAGE_2FB) {
            if (resultCode == Activity.RESULT_OK) {
                // Same as the plain branch, but the worker also receives the parameters stored by
                // uploadImages2FB.
                Async.on(activity, () -> uploadImagesFB(activity, resultCode, data, mJsonParamsMap))
                        .success(fromCamera -> {
                        })
                        .error(e -> {
                            if (mCallbackFB != null) {
                                mCallbackFB.invoke(buildFailedResponseMap(null, null, e.getMessage()));
                            }
                        })
                        .fire(Queues.obtainNetworkQueue());
            } else {
                if (mCallbackFB != null) {
                    mCallbackFB.invoke(buildCancelResponseMap());
                }
            }
        } else if (requestCode == 234) {
            if (resultCode == Activity.RESULT_OK) {
                if (mCallback != null) {
                    // A null path list leaves all three collections empty, and the empty response
                    // is still sent as a success.
                    ArrayList<String> paths = ImageRouteInterface.getInstance().getPickGalleryBrowserAliResult(resultCode, data);
                    VideoPickerResponse response = new VideoPickerResponse();
                    if (paths != null) {
                        response.videoPaths.addAll(paths);
                        for (String v : response.videoPaths) {
                            // Cover extraction and saving run synchronously here, one video after
                            // another, before the callback fires.
                            String cover = pickUpVideoCover(activity, v);
                            if (!TextUtils.isEmpty(cover)) {
                                response.videoLocalCoverPaths.put(v, cover);
                            }
                            String videoSize = pickUpVideoSize(v);
                            // The size is stored even when it is "0", so every path in videoPaths
                            // has a size entry.
                            response.videoSizeInfo.put(v, videoSize);
                        }
                    }
                    finishWithSuccess(response);
                    // The picker callback is single-use: it is cleared after one delivery.
                    mCallback = null;
                }
            } else {
                // A cancelled or failed pick still reports a success-shaped empty response rather
                // than a cancel map; if no callback is set, finishWithSuccess does nothing.
                finishWithSuccess(new VideoPickerResponse());
                mCallback = null;
            }
        }
    }


    /**
     * 选取图片开始上传接口
     *
     * @param context
     * @param maxCount
     */
    public void uploadImages(final Context context, int maxCount, final FakedJsCallback callback) {
        // Only stores the callback and opens the picker; copying and uploading happen in the
        // private overload after onActivityResult.
        mCallback = callback;
        ImageRouteInterface.getInstance().startMultiImagePicker(
                (Activity) context,
                REQUEST_CHOOSE_IMAGE,
                null,
                maxCount);
    }

    /**
     * Parses paramsJson, keeps it for uploadImagesFB and reads maxCounts as an Integer or a
     * numeric string, so "9" gives 9; a missing key gives the text "null", parseInt throws, and
     * maxCounts stays 0.
     */
    public void uploadImages2FB(final Context context, String paramsJson, final FakedJsCallback callback) {
        mCallbackFB = callback;
        HashMap params = null;
        int maxCounts = 0;
        try {
            params = JsonMapper.json2pojo(paramsJson, HashMap.class);
            // Stored before maxCounts is read, so a bad maxCounts still leaves the bizCode and
            // host parameters available; if the JSON itself fails to parse, the previous value is
            // kept.
            mJsonParamsMap = params;

            Object object = params.get("maxCounts");
            if (object instanceof Integer) {
                maxCounts = (Integer) (object);
            } else {
                maxCounts = Integer.parseInt(String.valueOf(object));
            }

        } catch (Exception e) {

        }

        // The picker opens even when parsing failed, with maxCounts still 0.
        ImageRouteInterface.getInstance().startMultiImagePicker(
                (Activity) context,
                REQUEST_CHOOSE_IMAGE_2FB,
                null,
                maxCounts);
    }

    /**
     * Returns the path of a cover image for the video: for a file path an existing
     * "<path>_video.png" is reused, otherwise the first frame is saved there; for a content URI
     * the frame is saved under a fresh attachment path.
     */
    private String pickUpVideoCover(Context context, String path) {
        String video_cover_path;
        if (MediaStoreUtil.isContentUri(path)) {
            String tempResultPath = AttachManagerInterface.getInstance().getRfqAttachFileManager(context).createAttachmentPath(2);
            Uri uri = Uri.parse(MediaStoreUtil.completeContentUri(path));
            String last_path = uri.getLastPathSegment();
            int last_backslash = last_path.lastIndexOf("/");
            if (last_backslash >= 0 && !last_path.endsWith("/")) {
                last_path = last_path.substring(last_backslash + 1);
            }
            if (!tempResultPath.endsWith("/")) {
                // Adds a separator only when needed, so "dir" and "dir/" both give
                // "dir/_video.png".
                video_cover_path = tempResultPath + "/" + VIDEO_SUFFIX;
            } else {
                video_cover_path = tempResultPath + VIDEO_SUFFIX;
            }
        } else {
            video_cover_path = path + VIDEO_SUFFIX;
            if(new File(video_cover_path).exists()){
                // Reusing the saved cover skips reading the video a second time.
                return video_cover_path;

            }
        }
        Bitmap bitmap = firstFrame(context, path);
        com.alibaba.intl.android.picture.utils.FileUtil.saveBitmap(bitmap,video_cover_path);
        return video_cover_path;
    }

    /**
     * The first frame of the video at the path or content uri. The retriever is released also when
     * the video can't be read, and the failure is passed on.
     */
    private static Bitmap firstFrame(Context context, String path) {
        // Content URIs need the Context overload of setDataSource, while plain paths use the
        // String overload.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (MediaStoreUtil.isContentUri(path)) {
                retriever.setDataSource(context, Uri.parse(MediaStoreUtil.completeContentUri(path)));
            } else {
                retriever.setDataSource(path);
            }
            // The one-argument getFrameAtTime takes a time in microseconds, so 0 asks for the
            // opening frame.
            return retriever.getFrameAtTime(0);
        } finally {
            try {
                // Release has its own try so that an exception from it cannot replace the returned
                // bitmap or the original failure.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Uses integer division, so 1536000 bytes gives "1500" and a file under 1024 bytes gives "0";
     * a path that is not an existing file, such as a content URI, also gives "0".
     */
    private String pickUpVideoSize(String path){
        File file = new File(path);
        if(!file.exists()){
            return "0";
        }
        long length = file.length();
        return String.valueOf(length / 1024);
    }


    /**
     * Starts two uploads at once for one video: the video through the uploader, and its
     * first-frame cover through an Fs2 task. Both write to the shared record for path and finish
     * through mCallback when both have reported.
     */
    public void uploadVideo(final Context context, final String path, final FakedJsCallback jsCallback) {
        mCallback = jsCallback;
        // Clears any cover failure from an earlier upload of the same path so it cannot end this
        // upload early.
        mCoverFailedPaths.remove(path);

        String tempPath = path;
        // Content URIs are copied to a fresh attachment path because the uploader takes a file
        // path; for an ordinary file tempResultPath stays equal to path, so the cover is written
        // as "<path>_.png" next to the video.
        if(MediaStoreUtil.isContentUri(path)){
            tempPath = AttachManagerInterface.getInstance().getRfqAttachFileManager(context).createAttachmentPath(2);
        }

        final String tempResultPath = tempPath;
        // Records the copy only when getFilePath makes one, so the delete calls below remove that
        // copy and, for ordinary files, get null and leave the user's video alone.
        final HashMap<String, String> templatePathMap = new HashMap<>();

        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @NonNull
            @Override
            public String getFilePath() {
                // Called by the uploader to obtain the file: it creates the target file if needed,
                // copies the content URI into it, and falls back to the original path when no
                // temporary path was made.
                if(MediaStoreUtil.isContentUri(path)){
                    templatePathMap.put(path, tempResultPath);
                    if(!MediaStoreUtil.isFilePathExists(tempResultPath)){
                        try {
                            new File(tempResultPath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileUtil.copyFile(path, tempResultPath);
                    if(!TextUtils.isEmpty(tempResultPath)){
                        return tempResultPath;
                    }
                }
                return path;
            }
            @NonNull
            @Override
            public String getBizType() {
                return "wantu_icbu";
            }
            @NonNull
            @Override
            public String getFileType() {
                // The file type is ".mp4" whatever the picked file is.
                return ".mp4";
            }
            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        }, new ITaskListener() {
            @Override
            public void onCancel(IUploaderTask iUploaderTask) {
                // Cancel and failure both report "failed" as a JSON string to the callback passed
                // in, without clearing mCallback.
                uploadVideoFail(path, jsCallback);
                deleteTempResult("onCancel", templatePathMap.get(path));
            }
            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                uploadVideoFail(path, jsCallback);
                deleteTempResult("onFailure", templatePathMap.get(path));
            }
            @Override
            public void onPause(IUploaderTask iUploaderTask) {
            }
            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {
                // Each progress event posts a "progress" snapshot to the main thread; the callback
                // stays set.
                updateProgress(path, i);
            }
            @Override
            public void onResume(IUploaderTask iUploaderTask) {

            }
            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                // The local copy is passed so the reported size is the length of a real file even
                // for content URIs.
                updateUploadVideoResult(path, iTaskResult, tempResultPath);
                // The copy is deleted only after updateUploadVideoResult has read its length;
                // swapping these lines would report a size of 0.
                deleteTempResult("onSuccess", templatePathMap.get(path));
            }
            @Override
            public void onStart(IUploaderTask iUploaderTask) {
            }
            @Override
            public void onWait(IUploaderTask iUploaderTask) {
            }
        }, null);


       /**
        * 默认取首帧数据作为cover，
        * 通过{@link MediaMetadataRetriever#getFrameAtTime(long, int)}能够定制取指定帧的数据信息
        */

        Bitmap bitmap = firstFrame(context, path);
        // The cover is saved as "<tempResultPath>_.png"; it is deleted once the cover upload ends
        // either way.
        String image_path = tempResultPath + "_.png";
        com.alibaba.intl.android.picture.utils.FileUtil.saveBitmap(bitmap, image_path);

        Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
        // compressImage uploads a separate copy, which lets image_path be deleted independently of
        // the upload.
        File uploadFile = compressImage(context, new File(image_path));
        task.setUploadFile(uploadFile);
        task.setCallback(new FileCallback<File, Fs2UploadResult>() {


            @Override
            public void onStart(FileTask<File, Fs2UploadResult> fileTask, File uploadFile) {

            }

            @Override
            public void onUpdate(FileTask<File, Fs2UploadResult> fileTask, File uploadFile, long completedBytes, long totalBytes) {

            }

            @Override
            public void onSuccess(FileTask<File, Fs2UploadResult> fileTask, File uploadFile, Fs2UploadResult result) {
                if (jsCallback != null) {
                    // The cover URL is recorded only when a callback was given, but the saved
                    // frame is deleted in both cases.
                    updateUploadVideoCoverResult(path, result);
                }
                deleteTempResult("uploadCoverSuccess", image_path);
            }

            @Override
            public void onFailure(FileTask<File, Fs2UploadResult> fileTask, File uploadFile, Throwable throwable) {
                deleteTempResult("uploadCoverFailure", image_path);
                // The failure is marked before the status check, so whichever upload finishes last
                // completes: if the video already succeeded it finishes here, otherwise
                // updateUploadVideoResult sees this flag later.
                mCoverFailedPaths.add(path);
                VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
                if (TextUtils.equals("success", videoUploadResponse.status)) {
                    // Posted to the main thread like every other finish, and mCallback is cleared
                    // afterwards so later events do nothing.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        finishWithSuccess(videoUploadResponse);
                        mCallback = null;
                    });
                }

                throwable.printStackTrace();
            }

        });


        task.asyncStart();


    }

    /**
     * Deletes path only when it is a non-empty path to an existing regular file; null, empty paths
     * and directories are skipped, and any error is swallowed.
     */
    private void deleteTempResult(String reason, String path){
        if(!TextUtils.isEmpty(path)){
            try{
                File file = new File(path);
                if(file.isFile()){
                    file.delete();
                }
            }catch (Throwable t){

            }
        }
    }

    /**
     * 完整的视频上传过程 2fb
     * @param context
     * @param jsonString json 参数
     * @param jsCallback 回调
     */
    public void uploadVideo2FB(final Context context, String jsonString, final FakedJsCallback jsCallback) {

        // Runs the same two-part video upload as uploadVideo, but the parameters come from JSON,
        // results go through mCallbackFB, and the cover goes to an FB task configured with
        // bizCode, host and hostPath.
        mCallbackFB = jsCallback;
        HashMap maps = null;
        try {
            maps = JsonMapper.json2pojo(jsonString, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The video path is read from "videoPath" and, when that is empty or absent, from
        // "filePath".
        String videoPath = (String) maps.get("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            videoPath = (String) maps.get("filePath");
        }
        final String path = videoPath;
        mCoverFailedPaths.remove(path);
        String tempPath = path;
        if(MediaStoreUtil.isContentUri(path)){
            tempPath = AttachManagerInterface.getInstance().getRfqAttachFileManager(context).createAttachmentPath(2);
        }


        final String tempResultPath = tempPath;
        final HashMap<String, String> templatePathMap = new HashMap<>();

        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @NonNull
            @Override
            public String getFilePath() {
                if(MediaStoreUtil.isContentUri(path)){
                    templatePathMap.put(path, tempResultPath);
                    if(!MediaStoreUtil.isFilePathExists(tempResultPath)){
                        try {
                            new File(tempResultPath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileUtil.copyFile(path, tempResultPath);
                    if(!TextUtils.isEmpty(tempResultPath)){
                        return tempResultPath;
                    }
                }
                return path;
            }
            @NonNull
            @Override
            public String getBizType() {
                return "wantu_icbu";
            }
            @NonNull
            @Override
            public String getFileType() {
                return ".mp4";
            }
            @Nullable
            @Override
            public Map<String, String> getMetaInfo() {
                return null;
            }
        }, new ITaskListener() {
            @Override
            public void onCancel(IUploaderTask iUploaderTask) {
                // Reads mCallbackFB when the event fires rather than a captured callback, so
                // events go to whichever callback the latest FB request has set.
                uploadVideoFail(path, mCallbackFB);
                deleteTempResult("onCancel", templatePathMap.get(path));
            }
            @Override
            public void onFailure(IUploaderTask iUploaderTask, TaskError taskError) {
                uploadVideoFail(path, mCallbackFB);
                deleteTempResult("onFailure", templatePathMap.get(path));
            }
            @Override
            public void onPause(IUploaderTask iUploaderTask) {

            }
            @Override
            public void onProgress(IUploaderTask iUploaderTask, int i) {
                // Progress is sent through the FB callback slot, which is not cleared.
                updateProgressForFB(path, i);
            }
            @Override
            public void onResume(IUploaderTask iUploaderTask) {
            }
            @Override
            public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
                updateUploadVideoResultForFB(path, iTaskResult, tempResultPath);
                deleteTempResult("onSuccess", templatePathMap.get(path));
            }
            @Override
            public void onStart(IUploaderTask iUploaderTask) {
            }
            @Override
            public void onWait(IUploaderTask iUploaderTask) {
            }
        }, null);

        /**
         * 默认取首帧数据作为cover，
         * 通过{@link MediaMetadataRetriever#getFrameAtTime(long, int)}能够定制取指定帧的数据信息
         */
        Bitmap bitmap = firstFrame(context, videoPath);
        // Named like the plain flow, "<tempResultPath>_.png".
        String image_path = tempResultPath + "_.png";
        com.alibaba.intl.android.picture.utils.FileUtil.saveBitmap(bitmap, image_path);


        // bizCode is used both to create the task and to set it on the task; host and hostPath may
        // be null when absent from the JSON.
        final String bizCode = (String) maps.get("bizCode");
        String host = (String) maps.get("host");
        String hostPath = (String) maps.get("hostPath");
        FBUploadTask task = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
        task.setBizCode(bizCode);
        task.setFileBrokerHost(host);
        task.setFileBrokderHostPath(hostPath);
        File uploadFile = compressImage(context, new File(image_path));
        task.setUploadFile(uploadFile);
        task.setCallback(new FileCallback<File, FBUploadResult>() {
            @Override
            public void onStart(FileTask<File, FBUploadResult> fileTask, File uploadFile) {

            }

            @Override
            public void onUpdate(FileTask<File, FBUploadResult> fileTask, File uploadFile, long completedBytes, long totalBytes) {

            }

            @Override
            public void onSuccess(FileTask<File, FBUploadResult> taskFileTask, File uploadFile, FBUploadResult result) {
                // Here both recording the cover URL and deleting the saved frame depend on a
                // callback being set.
                if (mCallbackFB != null) {
                    updateUploadVideoCoverResult(path, result);
                    deleteTempResult("uploadCoverSuccess", image_path);
                }
            }

            @Override
            public void onFailure(FileTask<File, FBUploadResult> fileTask, File uploadFile, Throwable throwable) {
                deleteTempResult("uploadCoverFailure", image_path);
                // Same ordering as the plain flow: mark the failure, then finish now only if the
                // video already reported success.
                mCoverFailedPaths.add(path);
                VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
                if (TextUtils.equals("success", videoUploadResponse.status)) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        finishWithSuccessForFB(videoUploadResponse);
                        mCallbackFB = null;
                    });
                }
                throwable.printStackTrace();
            }
        });
        task.asyncStart();
    }


    /**
     * 图片压缩策略
     * 先拷贝到附件目录，超过20MB时再压缩保存图片。
     */
    private File compressImage(Context context, File file) {

        // Copies the file to a new attachment path and returns that copy, leaving the original
        // untouched; only when the copy is over 20 * 1024 * 1024 = 20971520 bytes is it passed to
        // ImageUtil.zoomAndSaveImg, so a 5 MB image is uploaded as a plain copy.
        String tempResultPath = AttachManagerInterface.getInstance().getRfqAttachFileManager(context).createAttachmentPath(1);
        FileUtil.copyFile(file.getPath(), tempResultPath);
        File tempFile = new File(tempResultPath);
        if (tempFile.length() > 20 * 1024 * 1024) {
            ImageUtil.zoomAndSaveImg(tempFile, 4000000);
        }
        return tempFile;
    }


    /**
     * Marks the shared record as failed with the generic message "Error" and sends it as a JSON
     * string; a null callback makes invoke throw, and the catch absorbs that along with any
     * serialization error.
     */
    private void uploadVideoFail(String path,FakedJsCallback callback) {
        try {
            VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
            videoUploadResponse.status = "failed";
            videoUploadResponse.errorMsg = "Error";
            callback.invoke(JsonMapper.getJsonString(videoUploadResponse));
        } catch (Exception e) {
        }
    }


    /**
     * Runs on the network queue after the plain picker returns. A null picture list reports a
     * cancel and returns null; otherwise every picture is copied and compressed, one "selected"
     * message lists all the copies, and then one Fs2 task per copy reports start and then success
     * or failure. The return value only feeds the ignored Async success.
     */
    private Boolean uploadImages(final Activity activity, int resultCode, final Intent data) {
        List<String> pictures = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
        if (pictures == null) {
            if (mCallback != null) {
                mCallback.invoke(buildCancelResponseMap());
            }
            return null;
        }

        final boolean fromCamera = ImageRouteInterface.getInstance().getMultiImagePickerIsFromCameraResult(resultCode, data);
        List<File> files = new ArrayList<File>();
        for (String p : pictures) {
            // Compression happens before "selected" is sent so the paths reported there are the
            // copies that are uploaded, and their ids match the later messages.
            File file = compressImage(activity, new File(p));
            files.add(file);
        }
        if (mCallback != null) {
            mCallback.invoke(buildSelectedResponseMap(fromCamera, files));
        }

        for (File file : files) {
            Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
            task.setUploadFile(file);
            task.setCallback(new FileCallback<File, Fs2UploadResult>() {

                @Override
                public void onStart(FileTask<File, Fs2UploadResult> taskFileTask, File uploadFile) {
                    if (mCallback != null) {
                        mCallback.invoke(buildStartResponseMap(fromCamera, uploadFile));
                    }
                }

                @Override
                public void onUpdate(FileTask<File, Fs2UploadResult> taskFileTask, File resource, long current, long max) {
                }

                @Override
                public void onSuccess(FileTask<File, Fs2UploadResult> taskFileTask, File uploadFile, Fs2UploadResult result) {
                    if (mCallback != null) {
                        mCallback.invoke(buildSuccessResponseMap(fromCamera, uploadFile, result));
                    }
                }

                @Override
                public void onFailure(FileTask<File, Fs2UploadResult> fileTask, File uploadFile, Throwable t) {
                    if (mCallback != null) {
                        mCallback.invoke(buildFailedResponseMap(fromCamera, uploadFile, t.getMessage()));
                    }
                }
            });
            task.start();
        }
        return fromCamera;
    }

    /**
     * 包装选择内容后的结果。
     */
    private Map<String, Object> buildSelectedResponseMap(final Boolean fromCamera, List<File> files) {
        Map<String, Object> result = new HashMap<>();
        result.put("status", "selected");
        if (fromCamera != null) {
            result.put("type", fromCamera ? "camera" : "picker");
        }
        result.put("selectedCount", files.size());
        JSONArray localImageList = new JSONArray();
        for (File file : files) {
            JSONObject jsonObject = new JSONObject();
            // The id is the File's hashCode as text; java.io.File hashes its path, so the start,
            // success and failed messages for the same copy carry the same id.
            jsonObject.put("id", String.valueOf(file.hashCode()));
            // path and localPath both hold the same wrapped absolute path.
            jsonObject.put("path", ScrawlerManager.wrapFile(file.getAbsolutePath()));
            jsonObject.put("localPath", ScrawlerManager.wrapFile(file.getAbsolutePath()));
            localImageList.add(jsonObject);
        }
        result.put("toUploadImages", localImageList.toString());
        return result;
    }

    /**
     * 取消选择的结果包装。
     */
    private Map<String, Object> buildCancelResponseMap() {
        Map<String, Object> result = new HashMap<>();
        // Carries only the status, with no id or type.
        result.put("status", "cancel");
        return result;
    }

    /**
     * 包装图片进度结果。
     */
    private Map<String, Object> buildProgressResponseMap(final Boolean fromCamera, int progress) {
        // Builds an "uploading" message with the given progress, adding type only when fromCamera
        // is non-null.
        Map<String, Object> result = new HashMap<>();
        result.put("status", "uploading");
        result.put("progress", progress);
        if (fromCamera != null) {
            result.put("type", fromCamera ? "camera" : "picker");
        }
        return result;
    }

    /**
     * 开始上传图片时的结果包装。
     */
    private Map<String, Object> buildStartResponseMap(final Boolean fromCamera, final File file) {
        // Marks one file's upload as started, keyed by the same hashCode id as the "selected"
        // list.
        Map<String, Object> result = new HashMap<>();
        result.put("id", String.valueOf(file.hashCode()));
        result.put("status", "start");
        if (fromCamera != null) {
            result.put("type", fromCamera ? "camera" : "picker");
        }
        return result;
    }

    /**
     * 图片上传成功后的结果包装。
     */
    private Map<String, Object> buildSuccessResponseMap(final Boolean fromCamera, final File file, final Fs2UploadResult result) {
        // The Fs2 result is serialized to a JSON string; if that throws, the message is still sent
        // with status "success" and no result key.
        Map<String, Object> map = new HashMap<>();
        map.put("id", String.valueOf(file.hashCode()));
        map.put("status", "success");
        try {
            map.put("result", JsonMapper.getJsonString(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fromCamera != null) {
            map.put("type", fromCamera ? "camera" : "picker");
        }

        return map;
    }

    /**
     * 图片上传失败的结果包装。
     */
    private Map<String, Object> buildFailedResponseMap(final Boolean fromCamera, final File file, final String message) {
        // With a null file the id is omitted, as in the error path of onActivityResult, which has
        // no file to name.
        Map<String, Object> map = new HashMap<>();
        if (file != null) {
            map.put("id", String.valueOf(file.hashCode()));
        }
        map.put("status", "failed");
        map.put("errorMsg", message);
        if (fromCamera != null) {
            map.put("type", fromCamera ? "camera" : "picker");
        }
        return map;
    }

    /**
     * Records the Fs2 cover URL and finishes only when the video upload has already succeeded with
     * a non-empty videoUrl; otherwise updateUploadVideoResult finishes later when it sees the
     * cover URL. Either order ends with exactly one final success.
     */
    private void updateUploadVideoCoverResult(String path, Fs2UploadResult result){
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.videoPath = path;
        if(videoUploadResponse.result == null){
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.result.coverUrl = result.getUrl();

        if(TextUtils.equals("success",videoUploadResponse.status)
                && !TextUtils.isEmpty(videoUploadResponse.result.videoUrl)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishWithSuccess(videoUploadResponse);
                    mCallback = null;
                }
            });
        }
    }


    /**
     * Fills the shared record when the video upload succeeds: status becomes "success", videoUrl
     * is the file URL, fileName is its last path segment (".../abc/v.mp4" gives "v.mp4") and size
     * is the byte length of localPath.
     */
    private void updateUploadVideoResult(String path, ITaskResult result, String localPath){
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.status = "success";
        videoUploadResponse.videoPath = path;
        if(videoUploadResponse.result == null){
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.result.videoUrl = result.getFileUrl();
        try {
            // fileId comes from the "mediaCloudFileId" key of the bizResult JSON; an IOException
            // while parsing is printed and leaves fileId as it was.
            Map<String,String> prepareBizResult = JsonMapper.json2HashMap(result.getBizResult(), String.class,String.class);
            videoUploadResponse.result.fileId = prepareBizResult.get("mediaCloudFileId");
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoUploadResponse.result.fileName = Uri.parse(result.getFileUrl()).getLastPathSegment();
        File file = new File(localPath);
        videoUploadResponse.result.size = String.valueOf(file.length());
        // The other half of the handshake with the cover handlers: finish now if the cover URL is
        // already in or the cover is marked failed, otherwise wait for the cover upload to finish
        // it.
        if(!TextUtils.isEmpty(videoUploadResponse.result.coverUrl) || mCoverFailedPaths.contains(path)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishWithSuccess(videoUploadResponse);
                    mCallback = null;
                }
            });
        }
    }


    /**
     * 视频上传fb成功之后，回调上传结果。
     * @param path
     * @param result
     */
    private void updateUploadVideoResultForFB(String path, ITaskResult result, String localPath) {
        // Same steps as updateUploadVideoResult, with the final result sent through the FB
        // callback slot.
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.status = "success";
        videoUploadResponse.videoPath = path;
        if(videoUploadResponse.result == null){
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.result.videoUrl = result.getFileUrl();
        try {
            Map<String,String> prepareBizResult = JsonMapper.json2HashMap(result.getBizResult(), String.class,String.class);
            videoUploadResponse.result.fileId = prepareBizResult.get("mediaCloudFileId");
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoUploadResponse.result.fileName = Uri.parse(result.getFileUrl()).getLastPathSegment();
        File file = new File(localPath);
        videoUploadResponse.result.size = String.valueOf(file.length());

        if (!TextUtils.isEmpty(videoUploadResponse.result.coverUrl) || mCoverFailedPaths.contains(path)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishWithSuccessForFB(videoUploadResponse);
                    mCallbackFB = null;
                }
            });
        }
    }


    /**
     * fb视频上传 确认结果返回
     * @param ret
     */
    private void finishWithSuccessForFB(Object ret) {
        // Same as finishWithSuccess but through mCallbackFB: nothing happens when it is null, and
        // errors are printed and swallowed.
        if (mCallbackFB == null) {
            return;
        }
        try {
            Log.e("WXAttachmentModule dbg", "dbg finishWithSuccess: " + JSON.toJSON(ret).toString());
            mCallbackFB.invoke(JSON.toJSON(ret));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The FB version of the image flow. A null picture list or missing parameters are both
     * reported as a cancel; otherwise the steps are the same as the plain flow, using FB tasks
     * built from bizCode, host and hostPath.
     */
    private Boolean uploadImagesFB(final Activity activity, int resultCode, final Intent data, HashMap params) {
        List<String> pictures = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
        if (pictures == null || null == params) {
            if (mCallbackFB != null) {
                mCallbackFB.invoke(buildCancelResponseMap());
            }
            return null;
        }

        String bizCode = (String) params.get("bizCode");
        String host = (String) params.get("host");
        String hostPath = (String) params.get("hostPath");


        final boolean fromCamera = ImageRouteInterface.getInstance().getMultiImagePickerIsFromCameraResult(resultCode, data);
        List<File> files = new ArrayList<File>();
        for (String p : pictures) {

            File file = compressImage(activity,new File(p));
            files.add(file);
        }
        if (mCallbackFB != null) {
            mCallbackFB.invoke(buildSelectedResponseMap(fromCamera, files));
        }

        for (File file : files) {
            // Here bizCode only creates the task, while the video cover task also sets it with
            // setBizCode.
            FBUploadTask task = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
            task.setFileBrokderHostPath(hostPath);
            task.setFileBrokerHost(host);
            task.setUploadFile(file);
            task.setCallback(new FileCallback<File, FBUploadResult>() {

                @Override
                public void onStart(FileTask<File, FBUploadResult> taskFileTask, File uploadFile) {
                    if (mCallbackFB != null) {
                        mCallbackFB.invoke(buildStartResponseMap(fromCamera, uploadFile));
                    }
                }

                @Override
                public void onUpdate(FileTask<File, FBUploadResult> taskFileTask, File resource, long current, long max) {
                }

                @Override
                public void onSuccess(FileTask<File, FBUploadResult> taskFileTask, File uploadFile, FBUploadResult result) {
                    if (mCallbackFB != null) {
                        mCallbackFB.invoke(buildSuccessResponseMap(fromCamera, uploadFile, result));
                    }
                }

                @Override
                public void onFailure(FileTask<File, FBUploadResult> fileTask, File uploadFile, Throwable t) {
                    if (mCallbackFB != null) {
                        mCallbackFB.invoke(buildFailedResponseMap(fromCamera, uploadFile, t.getMessage()));
                    }
                }
            });

            task.start();

        }
        return fromCamera;
    }

    /**
     * Overload chosen by the static type of result, so the FB callbacks reach this one; the
     * message shape is the same as the Fs2 version.
     */
    private Map<String, Object> buildSuccessResponseMap(final Boolean fromCamera, final File file, final FBUploadResult result) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", String.valueOf(file.hashCode()));
        map.put("status", "success");
        try {
            map.put("result", JsonMapper.getJsonString(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fromCamera != null) {
            map.put("type", fromCamera ? "camera" : "picker");
        }

        return map;
    }


    /**
     * FB overload with the same completion rule as the Fs2 cover version, finishing through
     * mCallbackFB.
     */
    private void updateUploadVideoCoverResult(String path, FBUploadResult result) {
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.videoPath = path;
        if (videoUploadResponse.result == null) {
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.result.coverUrl = result.getUrl();

        if (TextUtils.equals("success", videoUploadResponse.status)
                && !TextUtils.isEmpty(videoUploadResponse.result.videoUrl)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishWithSuccessForFB(videoUploadResponse);
                    mCallbackFB = null;
                }
            });
        }
    }



    /**
     * 视频上传进度回调
     */
    private void updateProgress(String path, int i) {
        // Updates the shared record to "progress" with the new value and posts it without clearing
        // the callback; the record is the same object the final success later sends.
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.status = "progress";
        videoUploadResponse.videoPath = path;
        if (videoUploadResponse.result == null) {
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.progress = i;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishWithSuccess(videoUploadResponse);
            }
        });
    }

    /**
     * fb视频上传进度回调
     */
    private void updateProgressForFB(String path, int i) {
        // FB counterpart of updateProgress, sent through mCallbackFB.
        VideoUploadResponse videoUploadResponse = pickVideoResponse(path);
        videoUploadResponse.status = "progress";
        videoUploadResponse.videoPath = path;
        if (videoUploadResponse.result == null) {
            videoUploadResponse.result = new VideoUploadResult();
        }
        videoUploadResponse.progress = i;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishWithSuccessForFB(videoUploadResponse);
            }
        });
    }

    /**
     * Get-or-create keyed by path: returns the same mutable record on every call, so progress,
     * result, cover and failure handlers all edit one object, and posted runnables send whatever
     * state it holds when they run.
     */
    private VideoUploadResponse pickVideoResponse(String path) {
        VideoUploadResponse result;
        if (mVideoUploadHashMap.containsKey(path)) {
            result = mVideoUploadHashMap.get(path);
        } else {
            result = new VideoUploadResponse();
            result.videoPath = path;
            mVideoUploadHashMap.put(path, result);
        }
        return result;
    }



    public void openAttachment(Context context, String attachmentPath, OpenAttachmentCallback openAttachmentCallback) {
        // Opening is handed entirely to the attachment manager, which reports through
        // openAttachmentCallback.
        AttachManagerInterface.getInstance().openAttachment(context, attachmentPath, openAttachmentCallback);
    }
}
