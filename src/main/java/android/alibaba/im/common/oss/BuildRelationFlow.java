/*
 * Final step of the send chain: it registers an already prepared local file as a cloud file sent
 * from the login id to the target id, then reports the outcome. On the network queue it builds an
 * upload node and a scene from request.file and request.md5, which InitFlow or DownloadFlow set
 * earlier. It asks the OSS mtop implementation, or BizChatDocuments when there is none, to build
 * the send relation. The success and error handlers then dismiss the dialog, drive the send
 * callback, the view status and tracking, and may remove the temporary download copy. It never
 * calls mFlowHandler.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.api.oss.OssInterface;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.im.common.model.cloud.BaseCloudFile;
import com.alibaba.im.common.model.cloud.Scene;
import android.alibaba.im.common.model.cloud.UploadNode;
import android.alibaba.openatm.ImContextFactory;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.util.ArrayList;

/**
 * 构建云上文件发送关系
 */
public class BuildRelationFlow extends FlowHandler {
    private static final String TAG = "OSSBuildRelationFlow";

    /**
     * Progress percentages for this step: the start value is reported before the call and the
     * midpoint after it returns. 100 is reported on finish.
     */
    private int mProgressStart;
    private int mProgressEnd;

    public void setProgressInterval(int start,int end) {
        mProgressStart = start;
        mProgressEnd = end;
    }

    @Override
    public void handle(final Request request) {
        // The callback may be null, and every use below checks for that.
        final SendCallback sendCallback = request.getSendCallback();
        // A null returned here goes to the failure branch of the success handler
        // (BuildRelationFlow01). A thrown exception goes to the error handler
        // (BuildRelationFlow02).
        Async.on(new Job<BaseCloudFile>() {
            @Override
            public BaseCloudFile doJob() throws Exception {
                if (sendCallback != null) {
                    sendCallback.onProgress(mProgressStart);
                }
                File file = request.file;
                // A missing file, a directory, a file that does not exist or an empty md5 all
                // return null, and none of them throws.
                if (file == null)
                    return null;
                try {
                    if (file.isDirectory() || !file.exists() || TextUtils.isEmpty(request.md5)) {
                        return null;
                    } else {
                        UploadNode node = new UploadNode();
                        node.nodeName = file.getName();
                        node.materialType = getFileExt(request, file.getPath());
                        node.nodeSize = file.length();
                        node.md5 = request.md5;
                        Scene scene = new Scene();
                        // sceneType is 3 when no track type is set and 1 otherwise. The same
                        // track-type check is passed as the last argument of
                        // buildSendFileRelation. This scene is built fresh, and request.scene is
                        // not read.
                        scene.sceneType = TextUtils.isEmpty(request.getTrackType()) ? 3 : 1;
                        scene.idType = 1;
                        scene.from = request.getLoginId();
                        scene.to = request.getTargetId();
                        BaseCloudFile cloudFile;
                        // Without an mtop implementation, BizChatDocuments gets the node and scene
                        // objects. Otherwise the mtop gets them serialized to JSON, plus the login
                        // id.
                        if (OssInterface.getInstance().getOssMtop() == null) {
                            cloudFile = BizChatDocuments.getInstance().buildSendFileRelation(node, scene, !TextUtils.isEmpty(request.getTrackType()));
                        } else {
                            cloudFile = OssInterface.getInstance().getOssMtop().buildSendFileRelation(request.getLoginId(), JsonMapper.getJsonString(node), JsonMapper.getJsonString(scene), !TextUtils.isEmpty(request.getTrackType()));
                        }
                        if(sendCallback != null){
                            // Midpoint of the interval: for example 20 and 80 give 50, and 20 and
                            // 75 give 47 because integer division drops the half.
                            sendCallback.onProgress((mProgressStart + mProgressEnd)/2);
                        }
                        return cloudFile;
                    }
                } catch (Exception e) {
                    // The cause is logged in debug builds only and rethrown as an exception with
                    // no message. The error handler then falls back to the generic failure string.
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "Exception=" + e.getMessage());
                    }
                    /**
                     * 构建云上文件关系网络断开时和mtop错误时进行的操作相同
                     */
                    throw new Exception();
                }
            }
        }).success(new Success<BaseCloudFile>() {
            @Override
            public void result(BaseCloudFile baseCloudFile) {
                // The loading dialog is dismissed before any outcome is reported, in both
                // branches.
                dismissDialog(request);
                if (baseCloudFile != null && baseCloudFile.result != null) {
                    // onFinish is called only when a file card URL came back. Without one, the
                    // callback gets an error.
                    if (sendCallback != null && baseCloudFile.result.fileCardUrl != null) {
                        // A single result, wrapped from the returned cloud file result, is handed
                        // to onFinish after progress 100.
                        ArrayList<SendCloudResult> sendCloudResults = new ArrayList<>();
                        sendCloudResults.add(new SendCloudResult(baseCloudFile.result));
                        sendCallback.onProgress(100);
                        sendCallback.onFinish(sendCloudResults);
                    } else if (sendCallback != null) {
                        sendCallback.onError("BuildRelationFlow01", "BUILD SEND FILE RELATION ERROR");
                    }

                    // The save-success view update happens only for sends without a track type and
                    // with a context.
                    if (TextUtils.isEmpty(request.getTrackType()) && request.getContext() != null) {
                        onSaveSuccess(request);
                    }

                    // Success is tracked whenever a result came back, including when the callback
                    // got an error because no file card URL was returned.
                    OssTrack.getInstance().buildRelationSuccess(request);

                    // Exceptions during this cleanup are swallowed, because the outcome has
                    // already been delivered by this point.
                    try {
                        if (request.file != null && request.file.exists()) {
                            // Only a copy made for a non-local source under atm_download_temp is
                            // touched. The buyer app deletes it, while other apps keep it and send
                            // a monitor event with its path.
                            if (!request.localFile() && request.file.getAbsolutePath().contains("atm_download_temp")) {
                                if (ImContextFactory.buyerApp()) {
                                    request.file.delete();
                                } else {
                                    MonitorTrackInterface.getInstance().sendCustomEvent(
                                            "ImMonitorSendMsg",
                                            new TrackMap("case", "BuildRelationFlow")
                                                    .addMap("file", request.file.getAbsolutePath())
                                    );
                                }
                                if (ImLog.debug()) {
                                    ImLog.eMsg(TAG, "delete file=" + request.file.getAbsolutePath());
                                }

                            }
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // A null cloud file or a null result ends here: an error callback, the generic
                    // save-failed message and failure tracking.
                    if (sendCallback != null) {
                        sendCallback.onError("BuildRelationFlow01", "BUILD SEND FILE RELATION ERROR");
                    }
                    if (request.getContext() != null) {
                        onSaveFailed(request, request.getContext().getString(R.string.im_file_send_common_failed));
                    }
                    OssTrack.getInstance().buildRelationFail(request);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "Exception=" + e.getMessage());
                }
                dismissDialog(request);
                if (sendCallback != null) {
                    sendCallback.onError("BuildRelationFlow02", "BUILD SEND FILE RELATION ERROR");
                }
                if (request.getContext() != null) {
                    // Exceptions rethrown by doJob carry no message, so they show the generic
                    // failure string. Only other exceptions show their own text.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        onSaveFailed(request, request.getContext().getString(R.string.im_file_send_common_failed));
                    } else {
                        onSaveFailed(request, e.getMessage());
                    }
                }

            }

        }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * The request's own extension wins. Otherwise it takes the text after the last dot of the
     * path, e.g. "/a/b.pdf" gives "pdf", and a file name with no dot gives "".
     */
    private String getFileExt(Request request, String filePath) {
        if (!TextUtils.isEmpty(request.getFileExt())) {
            return request.getFileExt();
        }
        int index = filePath.lastIndexOf(".");
        // Requiring the dot to come after the last separator stops a path like "/dir.v2/file" from
        // yielding "v2/file". That path gives "" instead.
        if (index >= 0 && index > filePath.lastIndexOf(File.separatorChar)) {
            return filePath.substring(index + 1);
        }
        return "";
    }
}
