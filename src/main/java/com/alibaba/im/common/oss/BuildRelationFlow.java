/*
 * Uploads a prepared local file's metadata so the server links it to a chat or a cloud-save
 * target. Work runs on the network queue. It checks that the file exists and has an MD5, builds an
 * UploadNode and a Scene, and asks BizChatDocuments to build the relation. Progress is reported at
 * the configured start and at the midpoint of the interval. On the main-result branch it finishes
 * the callback, notifies save success, tracks timing and cleans up downloaded temp files. Any
 * background return of null is handled as a failed result, the same as an empty server response.
 */
package com.alibaba.im.common.oss;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.cloud.BaseCloudFile;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.im.common.model.cloud.UploadNode;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 构建消息与资源之间的关系
 */
public class BuildRelationFlow extends FlowHandler {

    private static final String TAG = "OSSBuildRelationFlow";

    /**
     * Progress bounds come from setProgressInterval; until it is called both stay 0, so every
     * intermediate progress report is 0.
     */
    private int mProgressStart;
    private int mProgressEnd;

    @Override
    public void handle(final Request request) {
        ImLog.tlogMsg(TAG, "BuildRelationFlow begin");
        // Elapsed realtime is monotonic, so the cost tracked on success is not affected by
        // wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();

        final SendCallback sendCallback = request.getSendCallback();

        Async.on(() -> {
                    if (sendCallback != null) {
                        sendCallback.onProgress(mProgressStart);
                    }

                    // Returning null here does not raise an error; the success branch receives
                    // null and reports BUILD_RELATION_RESULT_ERROR with code 10.
                    if (request.file == null) {
                        return null;
                    }

                    File file = request.file;
                    //是目录或文件不存在
                    if (file.isDirectory() || !file.exists() ||
                            //Md5没有计算出来
                            TextUtils.isEmpty(request.md5)) {
                        return null;
                    }

                    //判断是单聊还是群
                    boolean isTribe = ImUtils.isTribe(request.getCId());

                    //构造文件上传节点
                    final UploadNode uploadNode = new UploadNode();
                    uploadNode.nodeName = file.getName();
                    // The extension set on the request wins; only without one is it derived from
                    // the file path.
                    uploadNode.materialType = FlowHandler.getFileExt(request, file.getPath());
                    uploadNode.nodeSize = file.length();
                    uploadNode.fileType = request.getTrackType();
                    uploadNode.md5 = request.md5;

                    //场景类型：3 保存到云盘，2 群聊，1 单聊
                    int conversationType;
                    if(request.isSaveToCloud()){
                        conversationType = 3;
                    } else {
                        conversationType = isTribe ? 2 : 1;
                    }

                    Scene scene = new Scene();
                    scene.sceneType = conversationType;
                    scene.from = request.getSelfAliId();
                    // In a group the target is the conversation id itself; in a single chat it is
                    // the other party's account id.
                    scene.to = isTribe ? request.getCId() : request.getTargetAliId();
                    //保存scene信息
                    request.scene = scene;


                    // Overwriting is requested for chat sends and turned off when saving to the
                    // cloud drive.
                    boolean overwrite = !request.isSaveToCloud();

                    //开始构造文件消息与资源之间的关系
                    final BaseCloudFile baseCloudFile = BizChatDocuments.getInstance().buildFileRelationWithGroup(request.getSelfAliId(), uploadNode, scene, overwrite);

                    if (sendCallback != null) {
                        // Integer midpoint of the interval; for example, start 60 and end 90
                        // report 75, and start 60 and end 95 report 77.
                        sendCallback.onProgress((mProgressStart + mProgressEnd) / 2);
                    }
                    return baseCloudFile;
                }
        ).success((baseCloudFile) -> {
            dismissDialog(request);
            if (baseCloudFile != null && baseCloudFile.result != null) {
                final CloudFileCard result = baseCloudFile.result;
                // The callback is finished only when the card carries a URL. Without one, nothing
                // reaches the callback, yet the save notification, tracking and temp cleanup below
                // still run.
                if (sendCallback != null
                        && null != result.fileCardUrl) {
                    final ArrayList<SendCloudResult> sendResults = new ArrayList<>();
                    SendCloudResult cloudResult = new SendCloudResult(baseCloudFile.result);
                    sendResults.add(cloudResult);
                    sendCallback.onProgress(100);
                    sendCallback.onFinish(sendResults);
                }

                // onSaveSuccess also needs the request's view status; without one it does nothing.
                if(request.isSaveToCloud() && request.getContext() != null){
                    onSaveSuccess(request);
                }

                final long costTime = SystemClock.elapsedRealtime() - startTime;
                OssTrack.buildRelationSuccess(request, costTime);
                // Only copies under the download temp directory are removed, so files the user
                // picked stay in place.
                tryDeleteTempFileAfterSend(request);
            } else {
                if (sendCallback != null) {
                    sendCallback.onError(new ImOssError(10, "BUILD_RELATION_RESULT_ERROR"));
                }

                if(request.getContext() != null){
                    // The generic failure text is used because no server message exists on this
                    // path.
                    onSaveFailed(request, request.getContext().getString(R.string.im_file_send_common_failed));
                }

                OssTrack.buildRelationFail(request, "response data is null");
            }
        }).error(e -> {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "Exception=" + e.getMessage());
            }
            dismissDialog(request);
            if (sendCallback != null) {
                sendCallback.onError(new ImOssError(10, e.getMessage()));
            }
            if(request.getContext() != null){
                // An exception without a message falls back to the generic failure text, so the
                // view never shows an empty error.
                if(TextUtils.isEmpty(e.getMessage())){
                    onSaveFailed(request, request.getContext().getString(R.string.im_file_send_common_failed));
                } else {
                    onSaveFailed(request, e.getMessage());
                }
            }
            OssTrack.buildRelationFail(request, e.getMessage());
        }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * Must be called before handle, because handle reads both bounds when it runs.
     */
    public void setProgressInterval(int start, int end) {
        mProgressStart = start;
        mProgressEnd = end;
    }

}
