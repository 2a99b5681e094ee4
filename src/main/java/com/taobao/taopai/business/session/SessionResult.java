/*
 * Builds and checks the result Bundle that a session returns to its caller. Builder collects
 * extras under the keys declared here: the mission id, whether the media was recorded or imported,
 * launch parameters, music and frame size from the project, upload info, and a local video path
 * with its rounded duration. sanitizeResult then checks an outgoing Intent. It removes local video
 * or cover paths that fail verification, reports bad entries in the IMAGE_PATH JSON, and reports a
 * missing mission id. Each problem goes to the Tracker with a JSON supplier built from the
 * Intent's extras.
 */
package com.taobao.taopai.business.session;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.ErrorCode;
import com.taobao.taopai.business.ut.Tracker;
import com.taobao.taopai.media.android.MediaMetadataSupport;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SessionResult {

    /**
     * 当 Intent 的 extra 中的 key "message" 对应的 value 为这个常量时，表示发布失败了
     */
    public static final String MESSAGE_FAILURE = "publish error";
    // Holds params.uri, written by setProject(TaopaiParams).
    static final String KEY_LAUNCH_URI = "launchUri";
    /**
     * 值为 int，单位为秒
     */
    public static final String KEY_TP_RETURN_DURATION_S = "duration";
    public static final String KEY_TP_RETURN_MATERIAL_ID = "materialId";
    static final String KEY_TP_RETURN_MISSION_ID = "missionId";
    static final String KEY_TP_RETURN_MUSIC_PATH = "musicPath";
    static final String KEY_TP_RETURN_FILE_SOURCE_TYPE = "fileSource";
    /* ---------------------------------------
     * -- 以下四个 key表示服务端的视频的信息 --
     * ---------------------------------------
     */
    /**
     * 服务端的文件 ID
     */
    static final String KEY_TP_RETURN_VIDEO_FILE_ID = "fileId";
    /**
     * 服务端的视频文件的 url
     */
    static final String KEY_TP_RETURN_VIDEO_FILE_URL = "fileURL";
    /**
     * 服务端的视频 ID
     */
    static final String KEY_TP_RETURN_VIDEO_VIDEO_ID = "videoId";
    /**
     * 值为 String，本地视频文件路径
     */
    static final String KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL = "videoURL";
    /**
     * 值为 String，本地封面路径
     */
    static final String KEY_TP_RETURN_COVER_FILE_URL_LOCAL = "coverImage";
    // The two values written under KEY_TP_RETURN_FILE_SOURCE_TYPE by setFileResource.
    static final String SOURCE_TYPE_RECORD = "record";
    static final String SOURCE_TYPE_IMPORT = "import";


    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Builder {
        // get() returns this same Bundle, so setter calls made after get() still change what the
        // caller holds.
        private final Bundle result;

        public Builder() {
            result = new Bundle();
        }

        // A null throwable leaves any earlier message in place, while a throwable whose
        // getMessage() is null stores null under "message".
        public Builder setError(Throwable throwable) {
            if (null != throwable) {
                result.putString("message", throwable.getMessage());
            }
            return this;
        }

        public Builder setError(String message) {
            result.putString("message", message);
            return this;
        }

        /**
         * 填写录制的文件来源。
         */
        public Builder setFileResource(Project project) {
            // The result starts as import. Only the first video track can switch it to record, or,
            // if there is none, the image track found in the document. It switches only when that
            // track's original path is null or empty. Example: a first video track without an
            // original path gives "record"; a project with neither track stays "import".
            Document document = project.getDocument();
            //首先判断这段视频是拍摄的还是导入的
            String fileSource = SOURCE_TYPE_IMPORT;
            {
                VideoTrack videoTrack = ProjectCompat.getVideoTrackByIndex(project, 0);
                if (videoTrack != null) {
                    //没有原始路径的视频视为拍摄的
                    if (TextUtils.isEmpty(videoTrack.getOriginalPath())) {
                        fileSource = SOURCE_TYPE_RECORD;
                    }
                } else {
                    ImageTrack imageTrack = ProjectCompat.findByType(document.getDocumentElement(), ImageTrack.class);
                    if (imageTrack != null) {

                        if (TextUtils.isEmpty(imageTrack.getOriginalPath())) {
                            fileSource = SOURCE_TYPE_RECORD;
                        }
                    }
                }
            }

            result.putString(KEY_TP_RETURN_FILE_SOURCE_TYPE, fileSource);
            return this;
        }


        // Null params add nothing. Every key except the local video path is written even when its
        // value is null. The video path is skipped when null so a path stored earlier is not
        // replaced.
        public Builder setProject(TaopaiParams params) {
            if (params != null) {
                result.putString(KEY_LAUNCH_URI, params.uri);
                result.putString("selected_pose_id", params.selectedPoseId);
                if (params.videoPath != null) {
                    result.putString(KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL, params.videoPath);
                }
                result.putString(KEY_TP_RETURN_COVER_FILE_URL_LOCAL, params.coverImagePath);
                result.putString("coverUrl", params.coverImageCdnUrl);
                result.putString(KEY_TP_RETURN_MATERIAL_ID, params.materialId);

                TaopaiParams.RecordingGuide recordingGuide = params.getRecordingGuide();
                if(recordingGuide != null){
                    result.putInt("index", recordingGuide.index);
                }
            }
            return this;
        }

        // Writes the mission id first, then the file source, then the project's music and size.
        // client.getProject() is a Project, so this calls setProject(Project), not the
        // TaopaiParams overload.
        public Builder setSession(SessionClient client) {

            Project project = client.getProject();
            setMissionId(client.getId());
            //设置资源来源
            setFileResource(project);
            return setProject(project);
        }

        public Builder setUploadInfo(@Nullable ShareVideoInfo videoInfo) {
            if (null != videoInfo) {
                // Written only when non-null, so a path set earlier by setVideoPath or
                // setProject(TaopaiParams) is kept.
                if (videoInfo.mLocalVideoPath != null) {
                    result.putString(KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL, videoInfo.mLocalVideoPath);
                }
                result.putString(KEY_TP_RETURN_VIDEO_FILE_ID, videoInfo.fileId);
                result.putString(KEY_TP_RETURN_VIDEO_FILE_URL, videoInfo.fileUrl);
                result.putString(KEY_TP_RETURN_VIDEO_VIDEO_ID, videoInfo.videoId);
            }
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            result.putString(KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL, videoPath);
            // The raw duration is divided by 1,000,000 and rounded to whole seconds, as the key
            // requires; for example 15,600,000 becomes 16.
            int videoDuration = (int) Math.round(TPVideoUtil.getVideoDuration(videoPath) * 1.d / 1000000);
            result.putInt(KEY_TP_RETURN_DURATION_S, videoDuration);
            return this;
        }

        public Builder setProject(Project project) {

            AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
            // Music path and start offset are written only for a non-empty audio track; width and
            // height are always written.
            if (!ProjectCompat.isEmpty(audioTrack)) {
                result.putString(KEY_TP_RETURN_MUSIC_PATH, audioTrack.getPath());
                float timeRangeStartMillis = ProjectCompat.getAudioTimeRangeStartMillis(audioTrack);
                result.putFloat("musicStartMs", timeRangeStartMillis);
            }
            result.putInt("height", project.getHeight());
            result.putInt("width", project.getWidth());
            return this;
        }

        public Builder setMissionId(String missionId) {
            result.putString(KEY_TP_RETURN_MISSION_ID, missionId);
            return this;
        }

        public Bundle get() {
            return result;
        }
    }

    // Reads the local video path written by setVideoPath, setUploadInfo or
    // setProject(TaopaiParams).
    public static String getVideoPath(Bundle bundle) {
        return bundle.getString(KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL);
    }

    public static String getVideoCoverPath(Bundle bundle) {
        return bundle.getString(KEY_TP_RETURN_COVER_FILE_URL_LOCAL);
    }

    // A missing or empty path is left alone. A path that fails verifyImagePath is reported, then
    // removed from the Intent so the caller does not receive it.
    private static void sanitizeImagePath(Intent result, String key, @ErrorCode String code, Tracker tracker) {
        String path = result.getStringExtra(key);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            verifyImagePath(path);
        } catch (Throwable ex) {
            tracker.sendMessage(code, "", ex, () -> {
                return JSON.toJSONString(toMap(result));
            });

            result.removeExtra(key);
        }
    }

    // IMAGE_PATH holds a JSON array of Image. A missing, empty, unparsable or null array means
    // nothing is checked, and parse errors are not reported. Each non-null entry's path is
    // verified. Unlike the video and cover paths, a failing entry is reported but the extra is
    // left unchanged.
    private static void sanitizeImageResult(Intent result, Tracker tracker) {
        String path = result.getStringExtra("IMAGE_PATH");
        if (TextUtils.isEmpty(path)) {
            return;
        }

        Image[] images;
        try {
            images = JSON.parseObject(path, Image[].class);

            if (null == images) {
                return;
            }
        } catch (Throwable ignored) {
            return;
        }

        for (int i = 0; i < images.length; ++i) {
            Image item = images[i];
            if (null == item) {
                continue;
            }
            try {
                verifyImagePath(item.getPath());
            } catch (Throwable ex) {
                sendMessage(tracker, "INVALID_RESULT_IMAGE", ex, result);
            }
        }
    }

    // Runs the video and cover check, then the image list check, then the metadata check. Each
    // check catches its own verification errors and reports them, so one failure does not stop the
    // later checks.
    public static void sanitizeResult(@NonNull Intent result, @NonNull Tracker tracker) {
        sanitizeVideoResult(result, tracker);
        sanitizeImageResult(result, tracker);
        sanitizeSessionMetadata(result, tracker);
    }

    // Only reports an empty or absent mission id; the Intent is not changed.
    private static void sanitizeSessionMetadata(Intent result, Tracker tracker) {
        if (TextUtils.isEmpty(result.getStringExtra(KEY_TP_RETURN_MISSION_ID))) {
            sendMessage(tracker, "MISSING_SESSION_ID", result);
        }
    }

    private static void sanitizeVideoPath(@NonNull Intent result, String key, @ErrorCode String code, Tracker tracker) {
        String path = result.getStringExtra(key);
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            verifyVideoPath(path);
        } catch (Throwable ex) {
            sendMessage(tracker, code, ex, result);
            result.removeExtra(key);
        }
    }

    private static void sanitizeVideoResult(Intent result, Tracker tracker) {
        sanitizeVideoPath(result, KEY_TP_RETURN_VIDEO_FILE_URL_LOCAL, "INVALID_RESULT_VIDEO", tracker);
        sanitizeImagePath(result, KEY_TP_RETURN_COVER_FILE_URL_LOCAL, "INVALID_RESULT_VIDEO_POSTER", tracker);
    }


    private static void sendMessage(Tracker tracker, @ErrorCode String code, Intent result) {
        // A fresh RuntimeException gives the tracker a stack trace leading to the check, even
        // though nothing was thrown.
        sendMessage(tracker, code, new RuntimeException(), result);
    }

    private static void sendMessage(Tracker tracker, @ErrorCode String code, Throwable ex, Intent result) {
        tracker.sendMessage(code, "", ex, () -> {
            return JSON.toJSONString(toMap(result));
        });
    }

    // Nests the extras under "extras"; an Intent without extras becomes an empty map, so capacity
    // 1 covers the single entry.
    private static Map<String, Object> toMap(@NonNull Intent intent) {
        Map<String, Object> map = new HashMap<>(1);

        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            map.put("extras", toMap(bundle));
        }

        return map;
    }

    // Copies each extra into a flat map keyed by its name, cast to Serializable so it can be
    // written out as JSON.
    private static Map<String, Serializable> toMap(@NonNull Bundle bundle) {
        Map<String, Serializable> map = new HashMap<>(bundle.size());
        for (String key : bundle.keySet()) {
            map.put(key, (Serializable) bundle.get(key));
        }
        return map;
    }

    // Rejects anything that is not a regular file. inJustDecodeBounds reads only the image size,
    // so no pixels are allocated. A file the decoder cannot read leaves a non-positive width or
    // height and fails.
    private static void verifyImagePath(String path) throws Throwable {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new RuntimeException("invalid image size: " + options.outWidth + "x" + options.outHeight);
        }
    }

    private static void verifyVideoPath(String path) throws Throwable {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }

        // Only a negative duration fails; a zero-length video passes.
        long duration = MediaMetadataSupport.getDurationMillis(path);
        if (duration < 0) {
            throw new RuntimeException("invalid video duration: " + duration);
        }
    }
}
