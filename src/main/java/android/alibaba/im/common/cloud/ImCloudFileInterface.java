package android.alibaba.im.common.cloud;

import android.alibaba.im.common.model.cloud.MediaInfo;
import android.content.Context;
import android.util.Pair;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;

/**
 * Abstract service for cloud file actions. getInstance returns the instance that BaseInterface
 * finds for this class.
 */
public abstract class ImCloudFileInterface extends BaseInterface {
    public static ImCloudFileInterface getInstance() {
        return BaseInterface.getInterfaceInstance(ImCloudFileInterface.class);
    }

    public abstract void saveToCloud(Context context, long fileId, long parentId);

    public abstract void cloudFileForward(Context context, String fileCardUrl);

    /**
     * The implementation fetches file detail on the calling thread and returns an empty string
     * when none is found.
     */
    public abstract String refreshFileInfo(long fileId, long parentId);

    public abstract void saveToCloud(Context context, MediaInfo mediaInfo, SendCallback sendCallback);

    public abstract void sendMedia(Context context, MediaInfo mediaInfo, SendCallback sendCallback);

    public abstract void forward(List<Pair<Long, Long>> uniqueList, String url, String importFileExt, SendCallback sendCallback);

    /**
     * Saves a cloud file to the user's own cloud disk. The file requests run for the signed-in
     * account, which is the account named by selfAliId.
     */
    public void saveToCloud(Context context, long fileId, long parentId, String selfAliId) {
        saveToCloud(context, fileId, parentId);
    }

    /**
     * Fetches the download address of a cloud file for the account named by selfAliId (the
     * signed-in one); an empty text when none is found.
     */
    public String refreshFileInfo(String selfAliId, long fileId, long parentId) {
        return refreshFileInfo(fileId, parentId);
    }

    /**
     * Saves a media file to the user's cloud disk; the media is described by the chat's newer
     * media info (sender and receiver ali ids).
     */
    public void saveToCloud(Context context, com.alibaba.im.common.model.cloud.MediaInfo mediaInfo, SendCallback sendCallback) {
        if (mediaInfo == null) {
            saveToCloud(context, (MediaInfo) null, sendCallback);
            return;
        }
        MediaInfo info = new MediaInfo.Builder(mediaInfo.getMediaUrl(), mediaInfo.getFileExt(),
                mediaInfo.getSelfAliId(), mediaInfo.getTargetAliId())
                .trackType(mediaInfo.getTrackType())
                .localFile(mediaInfo.localFile())
                .build();
        saveToCloud(context, info, sendCallback);
    }

    /**
     * Uploads a chat media file described by the newer media info; progress and the end of the
     * upload are reported to the callback with that same media info.
     */
    public void sendMedia(Context context, final com.alibaba.im.common.model.cloud.MediaInfo mediaInfo, final AbCloudFileSendCallback callback) {
        MediaInfo info = mediaInfo == null ? null : new MediaInfo.Builder(mediaInfo.getMediaUrl(), mediaInfo.getFileExt(),
                mediaInfo.getSelfAliId(), mediaInfo.getTargetAliId())
                .trackType(mediaInfo.getTrackType())
                .localFile(mediaInfo.localFile())
                .build();
        final String cId = mediaInfo == null ? null : mediaInfo.getCId();
        sendMedia(context, info, new SendCallback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onSubmitProgress(mediaInfo, progress, null, cId, null);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                if (callback != null) {
                    callback.onFinished(com.alibaba.im.common.model.cloud.MediaInfo.FAIL, mediaInfo, errMsg, cId, null);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> results) {
                if (callback == null) {
                    return;
                }
                if (results == null || results.isEmpty()) {
                    callback.onFinished(com.alibaba.im.common.model.cloud.MediaInfo.FAIL, mediaInfo, "no upload result", cId, null);
                } else {
                    callback.onFinished(com.alibaba.im.common.model.cloud.MediaInfo.SUCCESS, mediaInfo, results.get(0).fileCardUrl, cId, null);
                }
            }
        });
    }
}
