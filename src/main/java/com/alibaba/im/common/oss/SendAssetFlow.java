/*
 * Sends a local file as a chat or cloud-drive asset and reports progress, success or failure to
 * the request's SendCallback. handle checks the path, then runs the steps on a network background
 * task: handleInit fixes the file and its MD5; if the forward switch is on and the local table
 * already maps that MD5 to a cloud node, handleForwardOss forwards that node; otherwise
 * handlePrepare gets upload info and an OSS token, and handleUpload uploads and then
 * handleBuildRelation registers the file. Each failing step stores an ImOssError on the request,
 * calls onError and shows a toast. Progress moves through 0, 5, 10, 25, 25–90, 95, 99 and 100.
 */
package com.alibaba.im.common.oss;

import android.alibaba.support.fs2.oss.OssToken;
import android.alibaba.support.fs2.oss.UploaderListener;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.model.cloud.BaseCloudFile;
import com.alibaba.im.common.model.cloud.BasePrepareInfo;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.im.common.model.cloud.UploadNode;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.intl.android.picture.utils.FileUtil;
import com.alibaba.intl.stream.InputStreamUtil;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendAssetFlow extends FlowHandler {

    /**
     * Bounds of the percentages sent to the caller; upload percentages above MAX_PROGRESS are
     * clamped to it.
     */
    private static final int MIN_PROGRESS = 0;
    private static final int MAX_PROGRESS = 100;

    private static final String TAG2 = "SendAssetFlow";
    /**
     * Last upload percentage forwarded by handleOnProgress, used to drop repeats; reset to 0
     * before each upload and set to MAX_PROGRESS when it ends.
     */
    private int mUploadPercent;
    /**
     * Message of the exception thrown by the prepare call, cleared at the start of handlePrepare
     * and appended to the error text of codes 4 and 7; stays null when no exception occurred.
     */
    private String mPrepareError;
    /**
     * Message of the exception thrown by the build-relation call, cleared at the start of
     * handleBuildRelation and appended to the error text of code 10.
     */
    private String mBuildRelationError;

    @Override
    public void handle(final Request request) {
        ImLog.tlogMsg(TAG2, "handle begin");

        final SendCallback sendCallback = request.getSendCallback();
        // An empty path fails at once on the calling thread with code 1, before any progress or
        // background work.
        if (TextUtils.isEmpty(request.getFileUrl())) {
            onHandleInitFailed(request, new ImOssError(1, "CODE_FILE_PATH_EMPTY"));
            return;
        }
        sendCallback.onProgress(MIN_PROGRESS);

        // Each step returns the same request; when flowError() is set the step has already
        // reported the error, so the chain just returns it.
        Async.on(() -> {
            Request initRequest = handleInit(request);
            if (initRequest.flowError()) {
                return initRequest;
            }

            // Content already uploaded once (same MD5) is forwarded from its recorded cloud node
            // instead of being prepared and uploaded again.
            if (ImAbUtils.getSendAssetByForwardOss()) {
                FileNode fileNode = getFileNodeFromDB(request.md5);
                if (fileNode != null) {
                    return handleForwardOss(request, fileNode);
                }
            }

            Request prepareRequest = handlePrepare(request);
            if (prepareRequest.flowError()) {
                return prepareRequest;
            }

            return handleUpload(request);
        }).success(result -> {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG2, "success!");
            }
        }).error(e -> {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG2, "error=" + e.getMessage());
            }
        }).fireNetworkAsync();
    }

    /**
     * Sets request.md5, the "md5.ext" name and request.file, either using the source file in place
     * or copying it into the disk cache dir first; failures become codes 2 or 3 through
     * onHandleInitFailed.
     */
    @VisibleForTesting
    public Request handleInit(Request request) {
        File fileFrom = new File(request.getFileUrl());
        Long initBeginTime = SystemClock.elapsedRealtime();
        // 如果业务方已经缓存好文件，则不应该重新拷贝文件
        if (request.getInitWithoutCopy()) {
            // The MD5 is taken from the source file and request.file points at it directly, so the
            // extension is used as given even if empty.
            String ext = request.getFileExt();
            request.md5 = MD5Utils.getFileMD5String(request.getFileUrl());
            request.setMd5FileName(request.md5 + "." + ext);
            request.file = fileFrom;
            request.getSendCallback().onProgress(5);
            OssTrack.initSuccess(request, SystemClock.elapsedRealtime() - initBeginTime);

            return request;
        }

        String fileName = request.getFileName();
        String ext = request.getFileExt();
        // The name falls back to the last path segment of the source file when the request gives
        // none.
        if (TextUtils.isEmpty(fileName)) {
            try {
                fileName = fileFrom.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; a name
        // without a dot gives the whole name, and a null name makes split throw, which is caught
        // and leaves ext null.
        if (TextUtils.isEmpty(ext)) {
            try {
                String[] fileNameParts = fileName.split("\\.");
                ext = fileNameParts[fileNameParts.length - 1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Still no name: the MD5 of the URL string plus the extension becomes the cache file
            // name.
            if (TextUtils.isEmpty(fileName)) {
                fileName = MD5Utils.md5(request.getFileUrl()) + "." + ext;
            }
            File diskCacheDir = FileUtil.getDiskCacheDir();
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }
            String destFileUrl = diskCacheDir.getAbsolutePath() + File.separator + fileName;
            File fileInto = new File(destFileUrl);
            // The MD5 is taken from the copy, so it matches the bytes that will be uploaded and
            // later looked up in the local table.
            MessageUtils.copyFile(InputStreamUtil.openStream(request.getFileUrl()), destFileUrl);
            request.md5 = MD5Utils.getFileMD5String(destFileUrl);
            request.setMd5FileName(request.md5 + "." + ext);
            // A copy that does not exist afterwards fails with code 2 and the destination path.
            if (fileInto.exists()) {
                request.file = fileInto;
            } else {
                onHandleInitFailed(request,
                        new ImOssError(2, "CODE_FILE_NOT_EXIST:" + destFileUrl));
                return request;
            }
        } catch (Throwable e) {
            onHandleInitFailed(request,
                    new ImOssError(3, "CODE_INIT_ERR:" + e.getMessage()));
            return request;
        }
        request.getSendCallback().onProgress(5);
        OssTrack.initSuccess(request, SystemClock.elapsedRealtime() - initBeginTime);

        return request;
    }

    /**
     * Reports onReady, builds the Scene and calls syncPrepareSendFile; the result either marks the
     * file as already on the server, accepts the request for upload, or fails it with codes 4 to
     * 7.
     */
    @VisibleForTesting
    public Request handlePrepare(Request request) {
        boolean isTribe = ImUtils.isTribe(request.getCId());
        ImLog.tlogMsg(TAG2, "handlePrepare begin");
        Long start = SystemClock.elapsedRealtime();
        request.getSendCallback().onReady();

        mPrepareError = null;
        request.getSendCallback().onProgress(10);
        request.sentTimeBefore = SystemClock.elapsedRealtime();

        // Scene type 3 when saving to cloud takes precedence, 2 for a group conversation, 1
        // otherwise; the target is the conversation id for a group and the peer's id otherwise.
        int sceneType;
        if (request.isSaveToCloud()) {
            sceneType = 3;
        } else if (isTribe) {
            sceneType = 2;
        } else {
            sceneType = 1;
        }
        Scene scene = new Scene();
        scene.sceneType = sceneType;
        scene.from = request.getSelfAliId();
        scene.to = isTribe ? request.getCId() : request.getTargetAliId();
        request.scene = scene;

        BasePrepareInfo basePrepareInfo = syncPrepareSendFile(request);
        if (basePrepareInfo != null && basePrepareInfo.result != null) {
            request.getSendCallback().onProgress(25);
            // A file the server already has skips the size and token checks; handleUpload then
            // goes straight to building the relation.
            if (basePrepareInfo.result.fileIsExist) {
                request.isFileExist = true;
                OssTrack.prepareFileExist(request);
                return request;
            }
            // The remaining cloud space is checked before the per-file limit, so a file exceeding
            // both reports code 5.
            if (request.file.length() > basePrepareInfo.result.remainingPersonCloudDiskTotalSize) {
                ImOssError error = new ImOssError(5, "CODE_OVER_TOTAL");
                request.setFlowError(error);
                request.getSendCallback().onError(error);
                showToast(request, R.string.alicloud_driver_file_cloud_size_overflow);
                OssTrack.spaceNotEnough(request);
            } else if (request.file.length() > basePrepareInfo.result.allowSendFileMaxSize) {
                ImOssError error = new ImOssError(6, "CODE_SIZE_LIMIT");
                request.setFlowError(error);
                request.getSendCallback().onError(error);
                toastFileTooLarge(request, basePrepareInfo.result.allowSendFileMaxSize);
                OssTrack.fileTooLarge(request);
            } else if (basePrepareInfo.result.ossStsToken != null) {
                OssTrack.prepareSuccess(request, SystemClock.elapsedRealtime() - start);
                return request;
            } else {
                onHandlePrepareFailed(request,
                        new ImOssError(7, "CODE_TOKEN_ERR:" + mPrepareError));
            }
        } else {
            // A null prepare result or one without a result body, e.g. after an exception in
            // syncPrepareSendFile, fails with code 4.
            onHandlePrepareFailed(request, new ImOssError(4, "CODE_PREPARE_ERR:" + mPrepareError));
        }
        return request;
    }

    /**
     * Starts the OSS upload of request.file into the prepared upload dir under the "md5.ext" name;
     * the outcome arrives later through the listener, so the returned request carries no error
     * from the upload itself.
     */
    private Request handleUpload(Request request) {
        ImLog.tlogMsg(TAG2, "handleUpload begin");
        if (request.isFileExist) {
            handleBuildRelation(request);
            return request;
        }
        final String remoteFilePath =
                request.basePrepareInfo.result.uploadFileDir + request.getMd5FileName();
        // A configured divider of zero or below is replaced by 1 before being passed to the
        // transport and to tracking.
        int divider = ImAbUtils.getUploadDividerConfig();
        if (divider <= 0) {
            divider = 1;
        }
        FileTransportInterface.getInstance().setUploadDividerConfig(divider);
        OssTrack.setDivider(divider);
        // Cleared so a new upload's first percentage is not mistaken for a repeat of the previous
        // upload's last one.
        mUploadPercent = 0;
        final long startUploadTime = SystemClock.elapsedRealtime();
        FileTransportInterface.getInstance().upload2Oss(request.getContext(), request.mOssToken, remoteFilePath,
                request.file.getPath(), new UploaderListener() {
                    @Override
                    public void onUploadSuccess(String ossUrl) {
                        long spendTime = SystemClock.elapsedRealtime() - startUploadTime;
                        mUploadPercent = MAX_PROGRESS;
                        // Success continues into handleBuildRelation, which sends the final
                        // progress values and onFinish.
                        handleBuildRelation(request);
                        OssTrack.uploadOssSuccess(spendTime, request);
                    }

                    @Override
                    public void onUploadFail(String errorMessage) {
                        // Failure sets the percent to the maximum as well, then reports code 8
                        // with the transport's message.
                        mUploadPercent = MAX_PROGRESS;
                        ImOssError error = new ImOssError(8, "CODE_UPLOAD_ERR:" + errorMessage);
                        request.setFlowError(error);
                        request.getSendCallback().onError(error);
                        showToast(request, R.string.alicloud_driver_file_upload_fail);
                        OssTrack.uploadOssFail(startUploadTime, errorMessage, request);
                    }

                    @Override
                    public void onProgress(int percent) {
                        handleOnProgress(request.getSendCallback(), percent);
                    }
                });
        return request;
    }

    /**
     * Maps an upload percentage onto the 25–90 range of the overall progress and forwards it,
     * skipping values that would not move progress forward.
     */
    @VisibleForTesting
    public void handleOnProgress(@NonNull SendCallback sendCallback, int percent) {
        if (percent <= 0) {
            // 上传进度给业务方应该严格递增，所以0的时候不给调用方
            return;
        }
        // Values above 100 are clamped so the mapped value never exceeds 90.
        if (percent > MAX_PROGRESS) {
            percent = MAX_PROGRESS;
        }
        // A repeat of the last percentage is dropped, except 100, which is always forwarded.
        if (percent != MAX_PROGRESS && percent == mUploadPercent) {
            return;
        }
        mUploadPercent = percent;
        // The percentage is scaled to 65 points and offset by 25, e.g. 50 gives 25 + (int)(0.5 ×
        // 65) = 25 + 32 = 57, and 100 gives 90.
        int value = (int) ((float) mUploadPercent / MAX_PROGRESS * 65) + 25;
        sendCallback.onProgress(value);
    }

    /**
     * Records which cloud node (id and parent id) holds the content with this MD5, so
     * getFileNodeFromDB can find it on a later send; empty MD5 or non-positive ids are ignored.
     */
    @VisibleForTesting
    public void saveFileIdAndParentIdToDB(String fileMD5, long fileId, long fileParentId) {
        if (TextUtils.isEmpty(fileMD5) || (fileId <= 0) || (fileParentId <= 0)) {
            return;
        }
        SQLiteOpenManager db = SQLiteOpenManager.getInstance();
        db.onBeginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("_file_md5", fileMD5);
            values.put("_file_id", fileId);
            values.put("_file_parent_id", fileParentId);
            db.doSaveDataAction("_table_file_uploaded", values, null, null);
            // Reached only when the save did not throw; an exception skips this mark and is only
            // printed, while the finally block always ends the transaction.
            db.onSetTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.onEndTransaction();
        }
    }

    /**
     * Looks up the cloud node recorded for an MD5, binding it as a query argument; returns null
     * when no row matches or the query throws.
     */
    @VisibleForTesting
    public FileNode getFileNodeFromDB(String fileMD5) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append("_file_id").append(", ")
                .append("_file_parent_id").append(" FROM ").append("_table_file_uploaded")
                .append(" WHERE ").append("_file_md5").append(" = ?");
        Cursor cursor = null;
        try {
            SQLiteOpenManager db = SQLiteOpenManager.getInstance();
            cursor = db.doQueryDataAction(sb.toString(), new String[]{fileMD5});
            // Only the first matching row is used, even if several rows share the MD5.
            while (cursor.moveToNext()) {
                long fileId = cursor.getLong(0);
                long parentId = cursor.getLong(1);
                return new FileNode(fileId, parentId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Forwards one known cloud node to the conversation instead of uploading, jumping progress to
     * 50; the outcome is reported through the callback passed to ForwardPresenterImpl, not through
     * the returned request.
     */
    private Request handleForwardOss(final Request request, FileNode node) {
        ImLog.tlogMsg(TAG2, "handleForwardOss begin");
        final SendCallback sendCallback = request.getSendCallback();
        sendCallback.onProgress(50);
        List<FileNode> asyncForwardItems = new ArrayList<>();
        asyncForwardItems.add(node);
        ForwardPresenterImpl forwardPresenter = new ForwardPresenterImpl(new SendCallback() {
            @Override
            public void onFinish(List<SendCloudResult> resultList) {
                // A missing or empty result list, or a null first result, fails with code 100 even
                // though the presenter called onFinish.
                if (resultList == null || resultList.size() < 1) {
                    onHandleForwardOssFailed(request, new ImOssError(100, "RESULTS_EMPTY"));
                    return;
                }
                SendCloudResult cloudResult = resultList.get(0);
                if (cloudResult == null) {
                    onHandleForwardOssFailed(request, new ImOssError(100, "RESULT_EMPTY"));
                    return;
                }
                sendCallback.onProgress(MAX_PROGRESS);
                sendCallback.onFinish(resultList);
                OssTrack.forwardOssSuccess(request);
                // Only after a successful forward is the temporary file handed to the shared
                // cleanup.
                FlowHandler.tryDeleteTempFileAfterSend(request);
            }

            @Override
            public void onError(@NonNull ImOssError error) {
                onHandleForwardOssFailed(request, error);
            }

            @Override
            public void onReady() {
            }
        });
        forwardPresenter.batchForward(
                request.getSelfAliId(),
                asyncForwardItems,
                request.getSelfAliId(),
                request.getTargetAliId(),
                request.getCId());
        return request;
    }

    /**
     * Calls the prepare service and stores its info and OSS token on the request, both null on
     * failure; an exception's message goes to mPrepareError.
     */
    @VisibleForTesting
    public BasePrepareInfo syncPrepareSendFile(Request request) {
        String md5FileName = request.getMd5FileName();
        // Fills the "md5.ext" name when init did not set one, e.g. when this is called directly.
        if (TextUtils.isEmpty(md5FileName)) {
            md5FileName = request.md5 + "." + request.getFileExt();
            request.setMd5FileName(md5FileName);
        }
        BasePrepareInfo basePrepareInfo = null;
        OssToken ossToken = null;
        try {
            basePrepareInfo = BizChatDocuments.getInstance()
                    .prepareSendFileWithGroup(request.getSelfAliId(), md5FileName, request.scene);
        } catch (Exception e) {
            mPrepareError = e.getMessage();
            ImLog.tlogMsg(TAG2, mPrepareError);
        }
        if (basePrepareInfo != null && basePrepareInfo.result != null) {
            ossToken = basePrepareInfo.result.ossStsToken;
        }
        request.mOssToken = ossToken;
        request.basePrepareInfo = basePrepareInfo;
        return basePrepareInfo;
    }

    /**
     * Registers the uploaded or already existing file with the cloud service and, on success,
     * finishes the send with a one-element result list; a directory or missing MD5 fails with code
     * 9 before any call.
     */
    private void handleBuildRelation(Request request) {
        ImLog.tlogMsg(TAG2, "handleBuildRelation begin");
        mBuildRelationError = null;
        SendCallback sendCallback = request.getSendCallback();

        if (request.file.isDirectory() || TextUtils.isEmpty(request.md5)) {
            String errorMsgSuffix;
            if (request.file.isDirectory()) {
                errorMsgSuffix = "FileDirectory";
            } else {
                errorMsgSuffix = "NoMD5";
            }
            String errorMsg = "CODE_BUILD_PARAM_ERR:" + errorMsgSuffix;
            ImOssError error = new ImOssError(9, errorMsg);
            request.setFlowError(error);
            sendCallback.onError(error);
            showToast(request, R.string.im_file_send_common_failed);
            OssTrack.buildRelationFail(request, errorMsg);
            return;
        }
        // Progress 95 and 99 bracket the blocking build call so the caller sees movement while it
        // runs.
        Long buildRelationBeginTime = SystemClock.elapsedRealtime();
        sendCallback.onProgress(95);
        BaseCloudFile cloudFile = syncBuildSendFileRelation(request);
        sendCallback.onProgress(99);
        ImLog.tlogMsg(TAG2, "handleBuildRelation cloudFile=" + cloudFile);
        if (cloudFile != null && cloudFile.result != null) {
            final List<SendCloudResult> resultList = new ArrayList<>();
            SendCloudResult cloudResult = new SendCloudResult(cloudFile.result);
            resultList.add(cloudResult);
            sendCallback.onProgress(MAX_PROGRESS);
            sendCallback.onFinish(resultList);
            OssTrack.buildRelationSuccess(request, SystemClock.elapsedRealtime() - buildRelationBeginTime);
            FlowHandler.tryDeleteTempFileAfterSend(request);
            // 回调完成后再异步记录 md5 与云盘文件节点的对应关系
            if (ImAbUtils.getSendAssetByForwardOss()) {
                // Runs on the DB executor after onFinish, so the send is reported complete before
                // the MD5 is recorded; the node and parent ids come from the built result.
                Async.on(() -> {
                    saveFileIdAndParentIdToDB(request.md5, cloudResult.nodeId, cloudResult.parentNodeId);
                    return null;
                }).fireDbAsync();
            }
        } else {
            // A null result or one without a body fails with code 10 and the exception message, if
            // any.
            String errorMsg = "CODE_BUILD_ERR:" + mBuildRelationError;
            ImOssError error = new ImOssError(10, errorMsg);
            request.setFlowError(error);
            sendCallback.onError(error);
            showToast(request, R.string.im_file_send_common_failed);
            OssTrack.buildRelationFail(request, errorMsg);
        }
    }

    /**
     * Describes the file as an UploadNode (name, material type, size, file type, MD5) and calls
     * the build service for the request's scene; the last argument is true unless the file is
     * being saved to cloud.
     */
    private BaseCloudFile syncBuildSendFileRelation(Request request) {
        File fileFrom = request.file;
        BaseCloudFile cloudFile;
        UploadNode uploadNode = new UploadNode();
        uploadNode.nodeName = fileFrom.getName();
        uploadNode.materialType = getFileExt(request, fileFrom.getPath());
        uploadNode.nodeSize = fileFrom.length();
        uploadNode.fileType = getFileType(request);
        uploadNode.md5 = request.md5;
        try {
            cloudFile = BizChatDocuments.getInstance().buildFileRelationWithGroup(
                    request.getSelfAliId(), uploadNode, request.scene, !request.isSaveToCloud());
        } catch (Exception e) {
            mBuildRelationError = e.getMessage();
            cloudFile = null;
            // In debug builds a call made without a Scene rethrows so the missing setup is not
            // hidden; otherwise the exception only yields a null result.
            if (ImDebug.debug()) {
                if (request.scene == null) {
                    throw new RuntimeException(e);
                }
                ImLog.eMsg(TAG2, "buildSendFileRelation Exception=" + e.getMessage());
            }
        }
        return cloudFile;
    }

    /**
     * These three helpers differ only in the tracking event: each stores the error on the request,
     * calls onError and shows the common send-failed toast.
     */
    private void onHandleInitFailed(Request request, ImOssError error) {
        request.setFlowError(error);
        request.getSendCallback().onError(error);
        showToast(request, R.string.im_file_send_common_failed);
        OssTrack.initFail(request, error.getMsg());
    }

    private void onHandlePrepareFailed(Request request, ImOssError error) {
        request.setFlowError(error);
        request.getSendCallback().onError(error);
        showToast(request, R.string.im_file_send_common_failed);
        OssTrack.prepareFail(request, error.getMsg());
    }

    private void onHandleForwardOssFailed(Request request, ImOssError error) {
        request.setFlowError(error);
        request.getSendCallback().onError(error);
        showToast(request, R.string.im_file_send_common_failed);
        OssTrack.forwardOssFail(request, error.getMsg());
    }
}
