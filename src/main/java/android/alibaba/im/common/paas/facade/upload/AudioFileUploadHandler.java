/*
 * Uploads a recorded audio file through an FS2 upload task, not the OSS path of
 * BasicOssFileUploadHandler. Because execute is overridden, the base class's pool registration and
 * SendCallback methods never run for this handler. The task gets a business code chosen by whether
 * the app is the buyer app, plus the file at mTargetFilePath. Its callback then reports the
 * outcome to the listener.
 */
package android.alibaba.im.common.paas.facade.upload;

import android.alibaba.openatm.ImContextFactory;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.content.Context;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.taobao.message.kit.provider.listener.FileUpdateListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.File;

public class AudioFileUploadHandler extends BasicOssFileUploadHandler {

    /**
     * Business codes passed to createFBUploadTask: the buyer code when ImContextFactory.buyerApp()
     * is true, the seller code otherwise.
     */
    public final static String BUYER_BIZ_CODE = "icbu_im_buyer";
    public final static String SELLER_BIZ_CODE = "icbu_im_seller";

    public AudioFileUploadHandler(Context context, String trackType, String targetFilePath, Message message,
                                  FileUpdateListener listener) {
        super(context, trackType, targetFilePath, message, listener);
        needCallListenersProgress = true;
    }

    @Override
    public void execute() {
        uploadAudioToFs2();
    }

    private void uploadAudioToFs2() {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "--->>" + "execute TrackType=" + mTrackType + ", TargetFilePath=" + mTargetFilePath);
        }
        File file = new File(mTargetFilePath);
        FBUploadTask fbUploadTask = FileTransportInterface.getInstance().createFBUploadTask(
                ImContextFactory.buyerApp() ? BUYER_BIZ_CODE : SELLER_BIZ_CODE);
        // Only the constructor path is uploaded; the message and its ids play no part on this
        // path.
        fbUploadTask.setUploadFile(file);
        fbUploadTask.setCallback(new FileCallback<File, FBUploadResult>() {
            @Override
            public void onStart(FileTask task, File identity) {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "uploadAudioToFs2 onStart TrackType=" + mTrackType + ", path="
                            + mTargetFilePath);
                }
            }

            @Override
            public void onUpdate(FileTask task, File identity, long total, long current) {
                // Progress stays in the debug log here; mListener.onProgress is not called on this
                // path.
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "uploadAudioToFs2 onUpdate total=" + total + ", current=" + current);
                }
            }

            @Override
            public void onSuccess(FileTask task, File identity, FBUploadResult result) {
                if (ImLog.debug()) {
                    if (result != null) {
                        ImLog.dMsg(TAG, "uploadAudioToFs2 onSuccess url=" + result.getUrl());
                    }
                }
                // A success callback still counts as failure unless the result is present and its
                // code is exactly 0. For example, code 0 hands result.getUrl() to onFinish, while
                // code 1 or a null result reports onError.
                if (result != null && result.getCode() == 0) {
                    mListener.onFinish(result.getUrl());
                } else {
                    mListener.onError("Upload Error", "Upload Error");
                }
            }

            @Override
            public void onFailure(FileTask task, File identity, Throwable exception) {
                if (ImLog.debug()) {
                    if (identity != null) {
                        ImLog.eMsg(TAG, "uploadAudioToFs2 onFailure path=" + identity.getAbsolutePath());
                    }
                }
                // Sends the same fixed code and message as a rejected result, so the listener
                // cannot tell the two apart; the exception itself is not passed on.
                mListener.onError("Upload Error", "Upload Error");
            }
        });
        fbUploadTask.start();
    }

}
