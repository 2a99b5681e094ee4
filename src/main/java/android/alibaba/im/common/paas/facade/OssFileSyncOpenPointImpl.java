/*
 * Serves the message SDK's file-sync open point by sending upload requests to OSS upload handlers
 * picked by media type. Download and context init only log. uploadFile checks the type and path,
 * maps the type to a business type string, takes an optional Message out of the ext info, then
 * builds the matching handler with the IM service's context and starts it. Each rejection is
 * reported at once through the listener's onError with an OpenPoint code.
 */
package android.alibaba.im.common.paas.facade;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.paas.facade.upload.AudioFileUploadHandler;
import android.alibaba.im.common.paas.facade.upload.BasicOssFileUploadHandler;
import android.alibaba.im.common.paas.facade.upload.ImageOssFileUploadHandler;
import android.alibaba.im.common.paas.facade.upload.VideoOssFileUploadHandler;
import com.alibaba.openatm.util.ImLog;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.openpoint.IFileSyncOpenPoint;
import com.taobao.message.datasdk.facade.openpoint.UserContext;
import com.taobao.message.kit.provider.FileSyncProvider;
import com.taobao.message.kit.provider.listener.FileDownloadListener;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;

public class OssFileSyncOpenPointImpl implements IFileSyncOpenPoint {
    private static final String TAG = "PaaS.OSS.OpenPoint";

    /**
     * Filled once in the constructor with image, video and audio. Any type not in this map is
     * rejected in uploadFile before a handler is built.
     */
    private final Map<FileSyncProvider.FileUploadType, String> mUploadTypeMapping = new HashMap<>();

    public OssFileSyncOpenPointImpl() {
        mUploadTypeMapping.put(FileSyncProvider.FileUploadType.UPLOAD_TYPE_IMAGE, "imageCard");
        mUploadTypeMapping.put(FileSyncProvider.FileUploadType.UPLOAD_TYPE_VIDEO, "videoCard");
        mUploadTypeMapping.put(FileSyncProvider.FileUploadType.UPLOAD_TYPE_AUDIO, "voice");
    }

    @Override
    public void uploadFile(FileSyncProvider.FileUploadType fileUploadType, String localPath, FileUpdateListener fileUpdateListener, Map<String, Object> extInfo) {
        if (null == fileUploadType) {
            // The listener is used without a null check, so callers must always pass one.
            fileUpdateListener.onError("OpenPoint01", "FileUploadType IS NULL!");
            return;
        }

        if (TextUtils.isEmpty(localPath)) {
            fileUpdateListener.onError("OpenPoint02", "localPath IS NULL!");
            return;
        }

        // 根据不同的media type，来映射对应的业务类型
        final String bizType = mUploadTypeMapping.get(fileUploadType);
        // Rejects any type outside the three mapped ones with OpenPoint03. Because of this, the
        // switch below always matches a case.
        if (null == bizType) {
            fileUpdateListener.onError("OpenPoint03", "Not Support this uploadType: " + fileUploadType.name());
            return;
        }

        // Null when extInfo is null, has no message entry, or holds something other than a Message
        // there. The handler receives it as it is.
        final Message message = parseMessageFromMap(extInfo);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "uploadFile---------->>>fileUploadType=" + fileUploadType
                    + ", localPath=" + localPath
                    + ", fileUpdateListener=" + fileUpdateListener
                    + ", message=" + message);
        }

        BasicOssFileUploadHandler uploadHandler = null;
        // Every handler gets the IM message service's context, not a context from the caller.
        final Context context = ImEngine.with().getImMessageService().getContext();
        switch (fileUploadType) {
            case UPLOAD_TYPE_VIDEO:
                uploadHandler = new VideoOssFileUploadHandler(context, bizType, localPath, message, fileUpdateListener);
                break;
            case UPLOAD_TYPE_IMAGE:
                uploadHandler = new ImageOssFileUploadHandler(context, bizType, localPath, message, fileUpdateListener);
                break;
            case UPLOAD_TYPE_AUDIO:
                uploadHandler = new AudioFileUploadHandler(context, bizType, localPath, message, fileUpdateListener);
                break;
        }

        // Reached only if the switch built no handler. It reports OpenPoint03, the same code used
        // for an unsupported type.
        if (null == uploadHandler) {
            fileUpdateListener.onError("OpenPoint03", "NO UPLOAD HANDLER");
            return;
        }

        uploadHandler.execute();
    }

    @Override
    public void downloadFile(String url, String localPath, FileDownloadListener fileDownloadListener, Map<String, Object> extInfo) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "downloadFile---------->>>url=" + url
                    + ", localPath=" + localPath
                    + ", fileDownloadListener=" + fileDownloadListener);
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onInitContext---------->>>channelType=" + userContext.getChannelType()
                    + ", identifier=" + userContext.getIdentifier());
        }
    }

    private Message parseMessageFromMap(Map<String, Object> extInfo) {
        Object object = null == extInfo ? null : extInfo.get("message");
        return object instanceof Message ? (Message) object : null;
    }
}
