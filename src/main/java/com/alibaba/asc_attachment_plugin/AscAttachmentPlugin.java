/*
 * Bridges a Flutter method channel to native Android screens and upload tasks for picking,
 * previewing, opening and uploading images, videos and files. onMethodCall dispatches on the
 * method name. Picker calls launch an activity with a random request code, and
 * requestPendingResult maps that code to the pending Result until onActivityResult removes it and
 * replies with a JSON string built from one of the nested response classes. Upload calls start
 * asynchronous tasks whose callbacks answer the Result. A video upload also uploads a cover frame,
 * and the two results merge in mVideoUploadHashMap before a single reply. Attachments are served
 * from a disk cache keyed by an MD5 of the URL, downloaded on a miss, and opened with an intent
 * chosen from the file suffix.
 */
package com.alibaba.asc_attachment_plugin;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.VideoPickerModel;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.DiskManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.attach.base.AttachManagerInterface;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.utils.ImageUtil;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;
import com.brinoro.export.UploaderCreator;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;


public class AscAttachmentPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    public static final String INTENT_EXTRA_MAX_SELECT_COUNT = "selectionMaxCount";
    /**
     * Pick types stored as the first element of each pending pair; onActivityResult branches on
     * these values, not on the Android request code, which is random.
     */
    public static final int PICK_VIDEO = 1101;
    public static final int PICKUP_ALBUM = 1102;
    public static final int PREVIEW_IMAGES = 1992;
    public static final int PICK_MULTI_IMAGES = 7001;

    public static final int PICKUP_FILE = 1103;

    /**
     * Set by the attach and reattach callbacks and cleared on detach; every picker launch, viewer
     * launch and compressImage call uses it, so those paths expect an attached activity.
     */
    private Activity activity;
    private List<String> photos;

    private static final String MAX_IMAGES = "maxImages";
    private static final String PICKED_IMAGES = "pickedImages";
    /**
     * Method name for the multi-image picker, checked first in onMethodCall, and the only method
     * name kept in a constant.
     */
    private static final String PICK_UP_IMAGES = "pickUpImagesImage";
    /**
     * Compared with List.contains, so a match is exact and case-sensitive on whatever
     * FileUtil.getExtensionName returns; any path whose extension is not listed is reported as a
     * video in the album reply.
     */
    private static final List<String> IMAGE_EXTENSION =
            Arrays.asList("jpg", "jpeg", "png", "bmp", "gif");

    @Keep
    public static class FileChooseItem {
        /**
         * When non-empty this is reported as the file URL in preference to path.
         */
        public String contentUri;
        public String name;
        public String path;
    }

    /**
     * Reply for the multi-image picker and the gallery preview; on cancel hasChanged and isCamera
     * are false and imageList is null.
     */
    public static class ImageResponse {
        public boolean hasChanged;
        public boolean isCamera;
        public List<String> imageList;

        public ImageResponse(boolean hasChanged, boolean isCamera,  List<String> imageList) {
            this.hasChanged = hasChanged;
            this.isCamera = isCamera;
            this.imageList = imageList;
        }
    }

    /**
     * Reply for the video picker; videoPath is null when the user cancels.
     */
    public static class VideoResposne {
        public String videoPath;

        public VideoResposne(String videoPath) {
            this.videoPath = videoPath;
        }
    }

    /**
     * Reply for the album picker; hasChanged false with null assets means the picker was
     * cancelled.
     */
    public static class VideoImageResponse {
        public boolean hasChanged;
        public List<AssertResoponse> assets;

        public VideoImageResponse(boolean hasChanged, List<AssertResoponse> assets) {
            this.hasChanged = hasChanged;
            this.assets = assets;
        }
    }

    /**
     * All flags are strings. In the shown code type is "image" or "video", hasEdit is always "0"
     * and editPath always equals path.
     */
    public static class AssertResoponse {
        public String type;
        public String isOrigin;
        public String hasEdit;
        public String path;
        public String editPath;

        public AssertResoponse(String type, String isOrigin, String hasEdit, String path, String editPath) {
            this.type = type;
            this.isOrigin = isOrigin;
            this.hasEdit = hasEdit;
            this.path = path;
            this.editPath = editPath;
        }
    }

    /**
     * Accumulated per source path while the video and cover uploads run; the no-arg constructor
     * makes the empty placeholder and the fields are filled piecewise by the two update methods.
     */
    public static class VideoUploadResponse {
        public boolean success;
        public String videoUrl;
        public String coverUrl;
        public String fileId;
        public String fileName;

        /**
         * Argument order puts fileId before videoUrl, which differs from the field order.
         */
        public VideoUploadResponse(boolean success, String fileId, String videoUrl, String coverUrl, String fileName) {
            this.success = success;
            this.fileId = fileId;
            this.videoUrl = videoUrl;
            this.coverUrl = coverUrl;
            this.fileName = fileName;
        }

        /**
         * Failure reply: only success is set, so every URL, fileId and fileName stays null.
         */
        public VideoUploadResponse(boolean success) {
            this.success = success;
        }
        public VideoUploadResponse() {
        }
    }

    /**
     * Reply for the local file chooser, one SingleFileResponse per chosen file.
     */
    public static class MultiFileResponse {
        public MultiFileResponse(List<SingleFileResponse> assets) {
            this.assets = assets;
        }

        public List<SingleFileResponse> assets;

    }

    /**
     * fileUrl holds the chooser's content URI when it has one, otherwise its file path.
     */
    public static class SingleFileResponse {
        public SingleFileResponse(String fileName, String fileUrl) {
            this.fileName = fileName;
            this.fileUrl = fileUrl;
        }

        public String fileName;
        public String fileUrl;
    }


    /**
     * File category picked from a name's suffix by getFileType and turned into a viewer intent by
     * getFileTypeIntent.
     */
    public enum enumFileType {
        Image,
        Html,
        Audio,
        Video,
        Text,
        Pdf,
        Word,
        Excel,
        PPT,
        Unknown,
    }

    public AscAttachmentPlugin() {
    }

    /**
     * Registration for the older embedding: it sets the call handler only, and neither sets the
     * activity nor registers the activity-result listener.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "asc_attachment_plugin");
        channel.setMethodCallHandler(new AscAttachmentPlugin());
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side opens; the engine's Dart executor
        // serves as the binary messenger.
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "asc_attachment_plugin");
        channel.setMethodCallHandler(this);
    }

    /**
     * Each branch either answers the Result at once, hands it to an asynchronous task callback, or
     * parks it in requestPendingResult until onActivityResult; unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (PICK_UP_IMAGES.equals(call.method)) {
            openMultiImagePicker(call, result);
        } else if (call.method.equals("startImageGallery")) {
            startImageGallery(call, result);
        } else if (call.method.equals("uploadImage")) {
            uploadImages(call, result, false);
        } else if (call.method.equals("uploadImage2FB")) {
            uploadImages(call, result, true);
        } else if (call.method.equals("pickUpVideo")) {
            pickUpVideo(call, result);
        } else if (call.method.equals("uploadVideo")) {
            uploadVideo(call, result, false);
        } else if (call.method.equals("uploadVideo2FB")) {
            uploadVideo(call, result, true);
        } else if (call.method.equals("startFilePreview")) {
            //打开附件
            this.openAttachmentFile(call);
            // Replied to immediately, before any download or viewer launch finishes, so the Dart
            // side learns nothing of later outcomes.
            result.success(null);
        } else if (call.method.equals("startPlayVideo")) {
            // 播放视频
            this.startPlayVideo(call);
            // Same immediate null reply as the preview branch; the boolean from startPlayVideo is
            // ignored.
            result.success(null);
        } else if(call.method.equals("uploadFile")) {
            uploadFiles(call,result,false);
        } else if (call.method.equals("uploadFile2FB")) {
            uploadFiles(call,result,true);
        } else if(call.method.equals("pickUpAlbum")) {
            pickupAlbum(call,result);
        } else if (call.method.equals("pickUpLocalFile")) {
            // Takes no arguments; the chooser is always limited to one file.
            pickUpLocalFile(result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Only the candidate is lower-cased, so every suffix passed in must already be lower case.
     * Null input or an empty array gives false, and the first matching suffix returns true.
     * Example: "Report.PDF" becomes "report.pdf", which ends with ".pdf".
     */
    private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileExtensionList) {

        if (null == checkItsEnd || null == fileExtensionList || 0 == fileExtensionList.length) {
            return false;
        }

        final String lowerCaseCheckItsEnd = checkItsEnd.toLowerCase();

        for (String aEnd : fileExtensionList) {
            if (lowerCaseCheckItsEnd.endsWith(aEnd)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the source to a fresh attachment path (kind 1) so the caller's file is never altered,
     * then resizes the copy only when it exceeds 20 MB (1024 * 1024 * 20 = 20,971,520 bytes). A 5
     * MB photo is uploaded as an unchanged copy; the copy is returned in both cases.
     */
    private File compressImage(Context context, File file) {
        String filePath = AttachManagerInterface.getInstance().getRfqAttachFileManager(context).createAttachmentPath(1);
        FileUtil.copyFile(file.getPath(), filePath);
        File tempFile = new File(filePath);
        if (tempFile.length() > 1024 * 1024 * 20) {
            ImageUtil.zoomAndSaveImg(tempFile, 1000000);
        }
        return tempFile;
    }

    /**
     * Only regular files are handled; deleteOnExit marks the file for removal when the VM exits
     * normally instead of deleting it now, and any error is swallowed.
     */
    private void deleteTempResult(String from, String templateFile) {
        if (!TextUtils.isEmpty(templateFile)) {
            try {
                File file = new File(templateFile);
                if (file.isFile()) {
                    file.deleteOnExit();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * A null Result is tolerated and only skips the reply.
     */
    private void finishWithError(Result result, String errorCode, String errorMessage) {
        if (null != result) {
            result.error(errorCode, errorMessage, null);
        }
        clearMethodCallAndResult(result);
    }

    private void clearMethodCallAndResult(Result result) {
    }

    /**
     * The payload is serialized to a JSON string, so Dart receives text rather than a map. If
     * serialization throws, the exception is printed and success is not called.
     */
    private void finishWithSuccess(Result result, Object data) {
        if (null == result) {
            return;
        }
        try {
            result.success(JsonMapper.getJsonString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearMethodCallAndResult(result);
    }

    /**
     * Returns the text after the last dot. Example: "report.final.pdf" gives "pdf"; "README" gives
     * "" (no dot); ".bashrc" gives "" because the only dot is at index 0; "a." gives "" from the
     * empty tail.
     */
    private String getFileExtension(String filename) {

        if (TextUtils.isEmpty(filename)) {
            return "";
        }

        if (filename.lastIndexOf(".") == -1 || filename.lastIndexOf(".") == 0) {
            return "";
        } else {
            return filename.substring(filename.lastIndexOf(".") + 1);
        }
    }

    /**
     * Checks run in order and the first matching group wins. openAttachmentAction passes a bare
     * extension with a dot in front, so "pdf" arrives as ".pdf" and ends with ".pdf", giving Pdf.
     */
    private enumFileType getFileType(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            return enumFileType.Unknown;
        }

        if (checkEndsWithInStringArray(fileName, new String[]{".png", ".gif", ".jpg", ".jpeg", ".bmp"})) {
            return enumFileType.Image;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".htm", ".html", ".php", ".jsp"})) {
            return enumFileType.Html;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".mp3", ".wav", ".ogg", ".midi"})) {
            return enumFileType.Audio;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".mp4", ".rmvb", ".avi", "flv"})) {
            return enumFileType.Video;
        } else if (checkEndsWithInStringArray(fileName,
                new String[]{".txt", ".java", ".c", ".cpp", ".py", ".xml", ".json", ".log"})) {
            return enumFileType.Text;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".pdf"})) {
            return enumFileType.Pdf;
        } else if (checkEndsWithInStringArray(fileName, new String[]{"doc", "docx"})) {
            return enumFileType.Word;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".xls", ".xlsx"})) {
            return enumFileType.Excel;
        } else if (checkEndsWithInStringArray(fileName, new String[]{".ppt", ".pptx"})) {
            return enumFileType.PPT;
        } else {
            return enumFileType.Unknown;
        }
    }

    /**
     * A missing or null file returns silently. The extension gets a leading dot so that suffix
     * matching works, e.g. "docx" becomes ".docx", which ends with "docx" and yields Word.
     */
    public void openAttachmentAction(File file, String extensionName) {
        if (null == file || !file.exists()) {
            return;
        }

        if (!TextUtils.isEmpty(extensionName) && !extensionName.startsWith(".")) {
            extensionName = "." + extensionName;
        }

        // An empty or null extension yields Unknown and therefore the default intent.
        enumFileType fileExt = this.getFileType(extensionName);

        //根据文件后缀名获得对应的Intent对象
        Intent intent = this.getFileTypeIntent(fileExt, file);

        if (null != intent) {
            // Exceptions from startActivity, for example when no installed app handles the intent,
            // are swallowed, so the user sees nothing happen.
            try {
                this.activity.startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * 打开指定类型文件的Intent
     *
     * @param extensionName 文件类型
     * @return 指定类型文件对象的Intent
     */
    private Intent getFileTypeIntent(enumFileType extensionName, File file) {
        // One FileUtil factory per category; only the PDF factory receives the activity, and
        // Unknown falls through to the default intent.
        Intent intent;
        if (extensionName == enumFileType.Image) {
            //图片
            intent = FileUtil.getImageFileIntent(file);
        } else if (extensionName == enumFileType.Html) {
            //html
            intent = FileUtil.getHtmlFileIntent(file);
        } else if (extensionName == enumFileType.Audio) {
            //音频
            intent = FileUtil.getAudioFileIntent(file);
        } else if (extensionName == enumFileType.Video) {
            //视频
            intent = FileUtil.getVideoFileIntent(file);
        } else if (extensionName == enumFileType.Text) {
            //文本
            intent = FileUtil.getTextFileIntent(file);
        } else if (extensionName == enumFileType.Pdf) {
            //pdf
            intent = FileUtil.getPdfFileIntent(this.activity, file);
        } else if (extensionName == enumFileType.Word) {
            //word
            intent = FileUtil.getWordFileIntent(file);
        } else if (extensionName == enumFileType.Excel) {
            //excel
            intent = FileUtil.getExcelFileIntent(file);
        } else if (extensionName == enumFileType.PPT) {
            //ppt
            intent = FileUtil.getPPTFileIntent(file);
        } else {
            //其他文件使用默认intent
            intent = FileUtil.getDefaultFileIntent(file);
        }

        return intent;
    }

    private int generateNewRequestCode(int pickType, Result result) {
        // A new Random seeded with the current time gives a code from 0 to 65534, because
        // nextInt's bound 0xFFFF (65535) is exclusive.
        int requestCode = new Random(System.currentTimeMillis()).nextInt(0xFFFF);
        Pair<Integer, Result> pair = new Pair<>(pickType, result);
        // The pair must be stored before the caller launches the activity so that onActivityResult
        // can find the pending Result when the picker returns.
        requestPendingResult.put(requestCode, pair);
        return requestCode;
    }

    /**
     * Only a String argument, the video path or URL, is handled; any other type does nothing. The
     * path is wrapped in a one-element list of {"videoPath": path}, serialized, URL-encoded into
     * the preview route's resource parameter with index 0, and opened through the router.
     */
    private boolean startPlayVideo(MethodCall call) {
        Object paramValues = call.arguments;
        if (paramValues instanceof String) {
            final String videoPath = (String)paramValues;
            List<Map<String, String>> list = new ArrayList<>();
                list.add(new HashMap<String, String>() {{
                    put("videoPath", videoPath);
                }});
            try {
                final String jsonAStr = JsonMapper.getJsonString(list);
                Router.getInstance().getRouteApi().jumpPage(this.activity,String.format("enalibaba://hermesVideoPreview?resource=%s&scene=flutter&index=0", Uri.encode(jsonAStr)));
            } catch (Exception e) {
                // JSON failures surface as an unchecked exception on the platform thread.
                throw new RuntimeException(e);
            }
        }

        return true;
    }

    /**
     * Names a download as md5(url) + "." + ext, so the same URL and extension always map to the
     * same cache file; openAttachmentFile relies on this to find earlier downloads. Example: ext
     * "pdf" gives "<md5 of url>.pdf".
     */
    public static class AttachFileGenerator implements Fs2DownloadTask.FsFileNameGenerator{

        private String ext;
        public AttachFileGenerator(String ext) {
            this.ext = ext;
        }

        @Override
        public String generate(String url) {
            return MD5Utils.md5(url) + "." + ext;
        }
    }

    /**
     * Downloads into the "attachment_download_temp" store, the same store openAttachmentFile looks
     * in, using the given generator for the file name. Progress and failure are ignored, so a
     * failed download shows nothing.
     */
    public void startDownLoadAttachmentFile(final String fileType, Fs2DownloadTask.FsFileNameGenerator fileNameGenerator, final String url) {
        Fs2DownloadTask fs2DownloadTask = FileTransportInterface.getInstance().createFs2DownloadTask();
        fs2DownloadTask.setFileType("attachment_download_temp");
        fs2DownloadTask.setFileNameGenerator(fileNameGenerator);
        fs2DownloadTask.setDownloadUrl(url);
        fs2DownloadTask.setCallback(new FileCallback<String, File>() {
            @Override
            public void onStart(FileTask task, String key) {

            }

            @Override
            public void onUpdate(FileTask task, String key, long total, long current) {
            }

            @Override
            public void onSuccess(FileTask task, String key, File file) {
                // With fileType "pdf", the cached "<md5>.pdf" is copied to "<md5>.pdf.pdf" and
                // that copy is opened; later lookups still hit the first name.
                if (null != file && !TextUtils.isEmpty(fileType)) {
                    FileUtil.copyFile(file.getPath(), file.getPath() + "." + fileType );
                    file = new File(file.getPath() + "." + fileType);
                }
                openAttachmentAction(file,fileType);
            }

            @Override
            public void onFailure(FileTask task, String key, Throwable error) {
            }
        });
        fs2DownloadTask.asyncStart();
    }

    /**
     * Reads fileName, fileExtension and fileUrl. An empty URL returns false without action, and a
     * missing extension falls back to the one in fileName.
     */
    private boolean openAttachmentFile(MethodCall call) {
        final String title = (String) call.argument("fileName");
        String ext = (String) call.argument("fileExtension");
        final String url = (String) (call.argument("fileUrl"));

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (TextUtils.isEmpty(ext)) {
            ext = getFileExtension(title);
        }

        AttachFileGenerator attachFileGenerator = new AttachFileGenerator(ext);
        // The lookup must use the same store name and generator as the download, otherwise cached
        // files would never be found and every preview would download again.
        final File cachedFile = DiskManager.getInstance().getFile("attachment_download_temp", attachFileGenerator.generate(url));
        if (null == cachedFile || !cachedFile.exists()) {
            startDownLoadAttachmentFile(ext, attachFileGenerator, url);
        } else {
            openAttachmentAction(cachedFile, ext);
        }

        return true;
    }

    /**
     * Video half of the reply. Results are merged per source path, and whichever of video or cover
     * finishes last posts the reply. It is posted to the main looper because a Flutter Result must
     * be called on the platform thread. uploadVideo creates the entry, and it is gone once the reply
     * is settled, so a half that arrives after the other half failed does nothing.
     */
    private synchronized void updateUploadVideoResult(String path, ITaskResult result, Result flutterResult) {
        VideoUploadResponse curResponse = mVideoUploadHashMap.get(path);
        if (curResponse == null) {
            return;
        }
        curResponse.videoUrl = result.getFileUrl();
        try {
            // The fileId comes from the biz result JSON under "mediaCloudFileId"; a parse failure
            // leaves it null but the reply still goes ahead.
            curResponse.fileId = JsonMapper.json2HashMap(result.getBizResult(), String.class, String.class).get("mediaCloudFileId");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The last path segment of the video URL, e.g. ".../v/abc.mp4" gives "abc.mp4".
        curResponse.fileName = Uri.parse(result.getFileUrl()).getLastPathSegment();
        curResponse.success = true;
        // A non-empty coverUrl means the cover half already finished, so this half removes the
        // entry and replies; removing it first keeps a late duplicate from replying again.
        if (!TextUtils.isEmpty(curResponse.coverUrl)) {
            mVideoUploadHashMap.remove(path);
            new Handler(Looper.getMainLooper()).post(() -> finishWithSuccess(flutterResult, curResponse));
        }
    }

    /**
     * Mirrors updateUploadVideoResult. Both methods lock the plugin instance, so the
     * check-and-remove is atomic and at most one of the two halves posts the reply; success is set
     * even though the reply waits for a non-empty videoUrl.
     */
    private synchronized void updateUploadVideoCoverResult(String path, FBUploadResult result, Result flutterResult) {
        VideoUploadResponse curResponse = mVideoUploadHashMap.get(path);
        if (curResponse == null) {
            return;
        }
        curResponse.coverUrl = result.getUrl();
        curResponse.success = true;
        if (!TextUtils.isEmpty(curResponse.videoUrl)) {
            mVideoUploadHashMap.remove(path);
            new Handler(Looper.getMainLooper()).post(() -> finishWithSuccess(flutterResult, curResponse));
        }
    }

    /**
     * A failure is reported through success with {success:false}, not through error, so Dart must
     * check the flag. It is called directly from the uploader's failure and cancel callbacks and
     * via the main looper from the cover failure callback.
     */
    private void uploadVideoFail(Result flutterResult) {
        try {
            flutterResult.success(JsonMapper.getJsonString(new VideoUploadResponse(false)));
        } catch (Exception ignore) {
        }
    }

    /**
     * Claims the pending entry atomically and returns true only for the first caller. Example: the
     * video fails, returns true and replies with failure; a later cover failure returns false and
     * stays silent; a later cover success finds no entry and returns early.
     */
    private synchronized boolean takeVideoResponse(String path) {
        return mVideoUploadHashMap.remove(path) != null;
    }

    /**
     * In the plain form the argument is the path string; in the FB form it is a map or JSON string
     * with bizCode, host, hostPath and filePath. needUpdateImage changes only argument parsing: in
     * both forms the video is uploaded and a first-frame cover is uploaded through a file-broker
     * task, and the plain form passes null bizCode, host and hostPath.
     */
    private void uploadVideo(MethodCall call, Result flutterResult, boolean needUpdateImage) {
        String bizCode = null, host = null, hostPath = null, filePath = null;
        try {
            if (!needUpdateImage) {
                filePath = (String) call.arguments;
            } else {
                Object argument = call.arguments;
                // Arguments may be a Map or any object whose string form is JSON; parse errors are
                // printed and leave the fields null.
                Map<String, Object> arguments = argument instanceof Map ? (Map) argument : JsonMapper.json2pojo(call.arguments + "", HashMap.class);
                bizCode = (String) arguments.get("bizCode");
                host = (String) arguments.get("host");
                hostPath = (String) arguments.get("hostPath");
                filePath = (String) arguments.get("filePath");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> templatePathMap = new HashMap<>();
        // content uri 需要先拷贝到本地临时文件
        String destVideoPath;
        // A content URI gets a fresh attachment path (kind 2) to copy into, because the uploader
        // is given a file path; a plain path is used as it stands.
        if (MediaStoreUtil.isContentUri(filePath)) {
            destVideoPath = AttachManagerInterface.getInstance().getRfqAttachFileManager(activity).createAttachmentPath(2);
        } else {
            destVideoPath = filePath;
        }
        String path = filePath;
        synchronized (this) {
            // Created before either upload starts so both halves find it. It is keyed by the
            // original filePath, so a second call with the same path replaces the entry.
            mVideoUploadHashMap.put(path, new VideoUploadResponse());
        }
        UploaderCreator.get().uploadAsync(new IUploaderTask() {
            @NonNull
            @Override
            public String getFilePath() {
                // The copy happens lazily when the uploader asks for the path and is recorded in
                // templatePathMap so the callbacks can delete it. An existing destination is not
                // copied again, and plain paths are never recorded, so deleteTempResult then gets
                // null and does nothing.
                if (MediaStoreUtil.isContentUri(path)) {
                    templatePathMap.put(path, destVideoPath);
                    if (!MediaStoreUtil.isFilePathExists(destVideoPath)) {
                        try {
                            new File(destVideoPath).createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.copyFile(path, destVideoPath);
                    }
                    return !TextUtils.isEmpty(destVideoPath) ? destVideoPath : path;
                }
                return path;
            }

            @NonNull
            @Override
            public String getBizType() {
                // A fixed business type and the ".mp4" file type below are sent for every video,
                // whatever its source format.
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
            public void onStart(IUploaderTask task) {

            }

            @Override
            public void onProgress(IUploaderTask task, int progress) {

            }

            @Override
            public void onSuccess(IUploaderTask task, ITaskResult result) {
                // Merges the video half first, then schedules removal of any temporary copy.
                updateUploadVideoResult(path, result, flutterResult);
                deleteTempResult("onSuccess", templatePathMap.get(path));
            }

            @Override
            public void onFailure(IUploaderTask task, TaskError error) {
                if (takeVideoResponse(path)) {
                    uploadVideoFail(flutterResult);
                }
                deleteTempResult("onFailure", templatePathMap.get(path));
            }

            @Override
            public void onCancel(IUploaderTask task) {
                if (takeVideoResponse(path)) {
                    uploadVideoFail(flutterResult);
                }
                deleteTempResult("onCancel", templatePathMap.get(path));
            }

            @Override
            public void onWait(IUploaderTask task) {

            }

            @Override
            public void onResume(IUploaderTask task) {

            }

            @Override
            public void onPause(IUploaderTask task) {

            }
        }, null);
        // Cover extraction runs synchronously on the calling thread; a content URI is opened with
        // the application context, a plain path directly.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        if (MediaStoreUtil.isContentUri(filePath)) {
            mmr.setDataSource(SourcingBase.getInstance().getApplicationContext(), Uri.parse(filePath));
        } else {
            mmr.setDataSource(filePath);
        }

        // Frame at time 0 microseconds, taken as the cover image.
        Bitmap bitmap = mmr.getFrameAtTime(0);
        try {
            mmr.release();
        } catch (Exception ignore) {
        }
        // The cover sits beside the upload source with "_.png" appended, e.g. "/x/clip.mp4" gives
        // "/x/clip.mp4_.png"; for a content URI that is the copied attachment path.
        String pathOutput = destVideoPath + "_.png";
        com.alibaba.intl.android.picture.utils.FileUtil.saveBitmap(bitmap, pathOutput);
        FBUploadTask fbUploadTask = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
        fbUploadTask.setFileBrokerHost(host);
        fbUploadTask.setFileBrokderHostPath(hostPath);
        // compressImage makes another copy of the cover in an attachment path; only pathOutput is
        // removed afterwards.
        fbUploadTask.setUploadFile(compressImage(activity, new File(pathOutput)));
        fbUploadTask.setCallback(new FileCallback<File, FBUploadResult>() {
            @Override
            public void onStart(FileTask task, File file) {

            }

            @Override
            public void onUpdate(FileTask task, File file, long total, long current) {

            }

            @Override
            public void onSuccess(FileTask task, File file, FBUploadResult result) {
                if (flutterResult != null) {
                    updateUploadVideoCoverResult(path, result, flutterResult);
                }
                deleteTempResult("uploadCoverSuccess", pathOutput);
            }

            @Override
            public void onFailure(FileTask task, File file, Throwable error) {
                deleteTempResult("uploadCoverFailure", pathOutput);
                // Posted to the main looper because the Result must be answered on the platform
                // thread, and only if the video half has not already settled the entry.
                if (takeVideoResponse(path)) {
                    new Handler(Looper.getMainLooper()).post(() -> uploadVideoFail(flutterResult));
                }
                error.printStackTrace();
            }
        });
        fbUploadTask.asyncStart();
    }

    /**
     * The plain form takes a path string for an Fs2 upload; the FB form takes bizCode, host,
     * hostPath and filePath for a file-broker upload. Both reply through success with a JSON
     * string, and success is true only when code is 0 and the URL is non-empty; fileSize is sent
     * as a string.
     */
    private void uploadFiles(MethodCall call, Result result, boolean useFb) {
        if (!useFb) {
            Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
            task.setUploadFile(new File((String) call.arguments));
            task.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long total, long current) {

                }

                @Override
                public void onSuccess(FileTask task, File file, Fs2UploadResult data) {
                    if (null != result) {
                        JSONObject data1 = new JSONObject();
                        // Example: code 0 with URL "" still reports success false, while the url
                        // field is also sent.
                        data1.put("success", data.getCode() == 0 && !TextUtils.isEmpty(data.getUrl()));
                        data1.put("url", data.getUrl());
                        data1.put("fileName", data.getFileName());
                        data1.put("fileHash", data.getHash());
                        data1.put("fileSize", String.valueOf(data.getSize()));
                        data1.put("code", data.getCode());
                        result.success(data1.toJSONString());
                    }
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable error) {
                    if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                        new StringBuilder().append("uploadFiles error for--------------->>>").append(file);
                    }

                    if (null != result) {
                        JSONObject data = new JSONObject();
                        data.put("success", false);
                        if (null != error) {
                            data.put("errMsg", error.getMessage());
                        }
                        // Failures carry only success false and the error message when one exists,
                        // never a code.
                        result.success(data.toJSONString());
                    }
                }
            });
            task.asyncStart();
        }
        else {
            String bizCode = null, host = null, hostPath = null, filePath = null;
            try {
                Object argument = call.arguments;
                // Same parsing as uploadVideo: a Map or JSON text, with nulls left in place on
                // failure.
                Map<String, Object> arguments = argument instanceof Map ? (Map) argument : JsonMapper.json2pojo(call.arguments + "", HashMap.class);
                bizCode = (String) arguments.get("bizCode");
                host = (String) arguments.get("host");
                hostPath = (String) arguments.get("hostPath");
                filePath = (String) arguments.get("filePath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            FBUploadTask fbUploadTask = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
            fbUploadTask.setFileBrokerHost(host);
            fbUploadTask.setFileBrokderHostPath(hostPath);
            fbUploadTask.setUploadFile(new File(filePath));
            fbUploadTask.setCallback(new FileCallback<File, FBUploadResult>() {
                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long total, long current) {

                }

                @Override
                public void onSuccess(FileTask task, File file, FBUploadResult data) {
                    if (null != result) {
                        JSONObject data1 = new JSONObject();
                        data1.put("success", data.getCode() == 0 && !TextUtils.isEmpty(data.getUrl()));
                        data1.put("url", data.getUrl());
                        data1.put("fileName", data.getFileName());
                        data1.put("fileHash", data.getHash());
                        data1.put("fileSize", String.valueOf(data.getSize()));
                        data1.put("code", data.getCode());
                        result.success(data1.toJSONString());
                    }
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable error) {
                    if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                        new StringBuilder().append("uploadFiles error for--------------->>>").append(file);
                    }

                    if (null != result) {
                        JSONObject data = new JSONObject();
                        data.put("success", false);
                        if (null != error) {
                            String msg = error.getMessage();
                            data.put("errMsg", msg);
                            // Only these two exact server messages add code -1001, which lets Dart
                            // tell size and format rejections apart from other failures; any other
                            // wording gets no code.
                            if("The file size is over maximum limit.".equals(msg) || "The file format invalid".equals(msg)) {
                                data.put("code", -1001);
                            }
                        }
                        result.success(data.toJSONString());
                    }
                }
            });
            fbUploadTask.asyncStart();
        }
    }

    /**
     * Same split as uploadFiles, but each image first goes through compressImage and the reply
     * adds imageWidth and imageHeight; fileSize stays numeric here, and a failure reply holds only
     * success false.
     */
    private void uploadImages(MethodCall call, Result result, boolean needUpdateImage) {
        if (needUpdateImage) {
            String bizCode = null, host = null, hostPath = null, filePath = null;
            try {
                Object argument = call.arguments;
                Map<String, Object> arguments = argument instanceof Map ? (Map) argument : JsonMapper.json2pojo(call.arguments + "", HashMap.class);
                bizCode = (String) arguments.get("bizCode");
                host = (String) arguments.get("host");
                hostPath = (String) arguments.get("hostPath");
                filePath = (String) arguments.get("filePath");
            } catch (Exception e) {
                e.printStackTrace();
            }

            FBUploadTask task = FileTransportInterface.getInstance().createFBUploadTask(bizCode);
            task.setFileBrokerHost(host);
            task.setFileBrokderHostPath(hostPath);
            task.setUploadFile(compressImage(activity, new File(filePath)));
            task.setCallback(new FileCallback<File, FBUploadResult>() {
                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long total, long current) {

                }

                @Override
                public void onSuccess(FileTask task, File file, FBUploadResult data) {
                    if (null != result) {
                        JSONObject data1 = new JSONObject();
                        data1.put("success", data.getCode() == 0 && !TextUtils.isEmpty(data.getUrl()));
                        data1.put("url", data.getUrl());
                        data1.put("fileName", data.getFileName());
                        data1.put("fileHash", data.getHash());
                        data1.put("fileSize", data.getSize());
                        data1.put("imageWidth", data.getWidth());
                        data1.put("imageHeight", data.getHeight());
                        result.success(data1.toJSONString());
                    }
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable error) {
                    if (null != result) {
                        JSONObject data = new JSONObject();
                        data.put("success", false);
                        result.success(data.toJSONString());
                    }
                }
            });
            task.asyncStart();
        } else {
            Fs2UploadTask task = FileTransportInterface.getInstance().createFs2UploadTask();
            task.setUploadFile(compressImage(activity, new File((String) call.arguments)));
            task.setCallback(new FileCallback<File, Fs2UploadResult>() {
                @Override
                public void onStart(FileTask task, File file) {

                }

                @Override
                public void onUpdate(FileTask task, File file, long total, long current) {

                }

                @Override
                public void onSuccess(FileTask task, File file, Fs2UploadResult data) {
                    if (null != result) {
                        JSONObject data1 = new JSONObject();
                        data1.put("success", data.getCode() == 0 && !TextUtils.isEmpty(data.getUrl()));
                        data1.put("url", data.getUrl());
                        data1.put("fileName", data.getFileName());
                        data1.put("fileHash", data.getHash());
                        data1.put("fileSize", data.getSize());
                        data1.put("imageWidth", data.getWidth());
                        data1.put("imageHeight", data.getHeight());
                        result.success(data1.toJSONString());
                    }
                }

                @Override
                public void onFailure(FileTask task, File file, Throwable error) {
                    if (null != result) {
                        JSONObject data = new JSONObject();
                        data.put("success", false);
                        result.success(data.toJSONString());
                    }
                }
            });
            task.asyncStart();
        }
    }

    /**
     * Android request code mapped to (pick type, pending Result); generateNewRequestCode adds
     * entries and onActivityResult removes them, so each Result is answered at most once through
     * this path.
     */
    private Map<Integer, Pair<Integer, Result>> requestPendingResult = new HashMap<>();

    /**
     * Pending video replies keyed by source path; every access is inside a method or block
     * synchronized on the plugin instance.
     */
    private HashMap<String, VideoUploadResponse> mVideoUploadHashMap = new HashMap<>();

    /**
     * The duration argument arrives in seconds and is passed in milliseconds, e.g. 15 becomes
     * 15000; when it is absent 0 is passed. The picker is limited to one video.
     */
    private void pickUpVideo(MethodCall call, Result result) {
        Integer duration = null;
        if (call.hasArgument("duration")) {
            duration = (Integer) call.argument("duration");
        }
        if (duration != null) {
            duration = duration * 1000;
        }

        // Open picker
        ImageRouteInterface.getInstance().startVideoPicker(activity,
                generateNewRequestCode(PICK_VIDEO, result),
                new VideoPickerModel()
                        .setMaxPickSize(1)
                        .setDuration(duration == null ? 0 : duration));
    }

    /**
     * The defaults of one item and video support apply only when arguments are null. Otherwise
     * maxCount is unboxed and must be present, and supportVideo is true only for the exact string
     * "1", so a boolean true or an integer 1 turns video off.
     */
    public void pickupAlbum(MethodCall call, Result result) {
        int maxPickCount = 1;
        boolean supportVideo = true;
        if (null != call.arguments) {
            maxPickCount = (Integer)call.argument("maxCount");
            final Object useIdeoValue = call.argument("supportVideo");
            supportVideo = "1".equals(useIdeoValue);
        }

        ImageRouteInterface imageRouteInterface = ImageRouteInterface.getInstance();
        // The source page label is set on the shared interface before the picker intent is built.
        imageRouteInterface.setSourcePage("MessageDetail");
        Intent intent = imageRouteInterface.buildCommonImagePicker(this.activity, null, maxPickCount, supportVideo);
        this.activity.startActivityForResult(intent, generateNewRequestCode(PICKUP_ALBUM, result));
    }

    public void pickUpLocalFile(Result result) {

        // The query becomes "maxCount=1&returnJson=true"; returnJson makes the chooser return the
        // JSON list parsed in the PICKUP_FILE branch.
        StringBuilder urlBuilder = new StringBuilder("enalibaba://FileChooser?");

        //  generate parameter list
        urlBuilder.append("maxCount")
                .append("=")
                .append(1);

        urlBuilder.append("&")
                .append("returnJson")
                .append("=")
                .append("true");

        Router.getInstance().getRouteApi().jumpPageForResult(this.activity, urlBuilder.toString(), null, generateNewRequestCode(PICKUP_FILE, result));
    }

    /**
     * maxImages is required and must be non-zero. The paths of already picked images, taken from
     * each map's "path" key, are passed to the picker; an entry without a path adds null.
     */
    private void openMultiImagePicker(@NonNull final MethodCall call, @NonNull Result result) {
        if (call.hasArgument(MAX_IMAGES)) {
            int maxImages = (Integer) call.argument(MAX_IMAGES);
            List<Map<String, String>> pickedImages = (List<Map<String, String>>) call.argument(PICKED_IMAGES);

            if (maxImages == 0) {
                finishWithError(result, "Max_Images", "Please images cannot be 0");
            } else {
                ArrayList<String> currentImages = new ArrayList<>();
                if (pickedImages != null) {
                    for (Map<String, String> pickedImage : pickedImages) {
                        currentImages.add(pickedImage.get("path"));
                    }
                }
                // 调出相册
                ImageRouteInterface.getInstance().startMultiImagePicker(this.activity, generateNewRequestCode(PICK_MULTI_IMAGES, result),
                        currentImages, maxImages);
            }
        } else {
            finishWithError(result, "Max_Images & Single_Photo", "Please images cannot be set to 0.. ");
        }
    }

    /**
     * pickedImages is required, and position and isDisplayDelete are unboxed so they must be
     * present. Each CacheFile's uri is the local path when non-null, otherwise the URL.
     */
    private void startImageGallery(@NonNull final MethodCall call, @NonNull Result result) {
        if (call.hasArgument(PICKED_IMAGES)) {
            List<Map<String, String>> pickedImages = (List<Map<String, String>>) call.argument(PICKED_IMAGES);
            int position = (int) call.argument("position");
            boolean isDisplayDelete = (boolean) call.argument("isDisplayDelete");

            ArrayList<CacheFile> currentImages = null;
            if (pickedImages != null) {
                currentImages = new ArrayList<>();
                for (Map<String, String> pickedImage : pickedImages) {
                    String localPath = pickedImage.get("path");
                    final String url = pickedImage.get("url");
                    CacheFile cacheFile = new CacheFile();
                    cacheFile.setLocalPath(localPath);
                    cacheFile.setFullImageUrl(url);
                    cacheFile.setUri(null != localPath ? localPath : url);
                    currentImages.add(cacheFile);
                }
            }

            ImageRouteInterface.getInstance().startPickGalleryBrowserAli(this.activity, generateNewRequestCode(PREVIEW_IMAGES, result),
                    currentImages, position, isDisplayDelete);
        } else {
            finishWithError(result, "Max_Images & Single_Photo", "Please images cannot be set to 0.. ");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Removing the entry first makes a second delivery of the same code a no-op, and unknown
        // codes return false so other listeners can handle them.
        Pair<Integer, Result> resultInfo = this.requestPendingResult.remove(requestCode);
        if (resultInfo == null) {
            RuntimeContext debugSetting = SourcingBase.getInstance().getRuntimeContext();
            // Logged only in debug or monkey mode.
            if (debugSetting.isDebug() || debugSetting.isMonkeyEnable()) {
                Log.e("ASCAttachmentPlugin",
                        "ASCAttachmentPlugin.onActivityResult with an invalid targetRequestCode:" + requestCode + ", data: "
                                + data);
            }

            return false;
        }

        // 处理返回
        int type = resultInfo.first;
        Result result = resultInfo.second;

        // Cancellation replies through success with hasChanged false, never through error.
        if (PICK_MULTI_IMAGES == type) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pickImageList = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
                if (null == pickImageList) {
                    pickImageList = new ArrayList<>();
                }
                boolean isFromCamera = ImageRouteInterface.getInstance().getMultiImagePickerIsFromCameraResult(resultCode, data);
                finishWithSuccess(result, new ImageResponse(true, isFromCamera, pickImageList));
            }
            else {
                finishWithSuccess(result, new ImageResponse(false, false, null));
            }
            return true;
        } else if (PREVIEW_IMAGES == type) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pickImageList = ImageRouteInterface.getInstance().getPickGalleryBrowserAliResult(resultCode, data);

                if (null == pickImageList) {
                    pickImageList = new ArrayList<>();
                }

                finishWithSuccess(result, new ImageResponse(true, false, pickImageList));
            }
            else {
                finishWithSuccess(result, new ImageResponse(false, false, null));
            }
            return true;
        }
         else if (PICK_VIDEO == type) {
            if (resultCode == Activity.RESULT_OK) {
                // The first returned path is taken and the rest are dropped.
                List<String> videoPickerResults = ImageRouteInterface.getInstance().getPickGalleryBrowserAliResult(resultCode, data);
                if (null == videoPickerResults || videoPickerResults.isEmpty()) {
                    // The one picker outcome reported as a channel error, with code "100".
                    finishWithError(result, "100", "video of picked is empty");
                } else {
                    String videoPath = videoPickerResults.get(0);
                    finishWithSuccess(result, new VideoResposne(videoPath));
                }
            }
            else {
                finishWithSuccess(result, new VideoResposne(null));
            }
            return true;
        } else if (PICKUP_ALBUM == type) {
            if (resultCode != Activity.RESULT_OK) {
                finishWithSuccess(result, new VideoImageResponse(false, null));
                return true;
            }
            ArrayList<String> pickImageList = ImageRouteInterface.getInstance().getPickGalleryBrowserAliResult(resultCode, data);

            if (null == pickImageList) {
                pickImageList = new ArrayList<>();
            }
            List<AssertResoponse> result1 = new ArrayList<>();
            for (String path : pickImageList) {
                String extensionName = FileUtil.getExtensionName(path);
                boolean isImage = IMAGE_EXTENSION.contains(extensionName);

                // Read from the same intent for every path, so all items share one origin flag; an
                // absent extra gives "0".
                String isOrigin = data.getStringExtra("image_original_image");
                AssertResoponse obj = new AssertResoponse(
                        isImage ? "image" : "video",
                        TextUtils.isEmpty(isOrigin) ? "0" : isOrigin,
                        "0",
                        path,
                        path
                );
                result1.add(obj);
            }
            finishWithSuccess(result, new VideoImageResponse(true, result1));
        }
        else if (PICKUP_FILE == type) {
            if (resultCode == Activity.RESULT_OK) {
                // The chooser returns its JSON list under this extra. A non-empty list becomes
                // MultiFileResponse, while an empty list, a null result or an IOException replies
                // with an empty map, serialized as "{}".
                String result1 = data.getStringExtra("REQUEST_NAME_LOCAL_FILE_CARD");
                try {
                    List<FileChooseItem> resultItem = JsonMapper.string2PojoList(result1, FileChooseItem.class);

                    if (null != resultItem && resultItem.size() > 0) {
                        List<SingleFileResponse> list = new ArrayList<>();
                        for (FileChooseItem item : resultItem) {
                            String fileName = item.name;
                            String fileUrl = TextUtils.isEmpty(item.contentUri) ? item.path : item.contentUri;
                            list.add(new SingleFileResponse(fileName, fileUrl));
                        }
                        finishWithSuccess(result, new MultiFileResponse(list));
                    }
                    else {
                        Map<String, String> rtnData = new HashMap<>();
                        finishWithSuccess(result, rtnData);
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Map<String, String> rtnData = new HashMap<>();
                    finishWithSuccess(result, rtnData);
                }
            }
            else {
                // Cancellation replies with an object whose fileName and fileUrl are empty
                // strings.
                finishWithSuccess(result, (Map) JSON.toJSON(new SingleFileResponse("", "")));
            }

            return true;
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        this.activity = activityPluginBinding.getActivity();
        // The listener is registered on each binding so request results reach onActivityResult.
        activityPluginBinding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        // Only the activity is cleared; pending Results stay in requestPendingResult until a
        // matching result arrives.
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        this.activity = activityPluginBinding.getActivity();
        activityPluginBinding.addActivityResultListener(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
    }

    /**
     * Nothing is released here; the channel keeps this handler.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
