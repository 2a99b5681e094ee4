/*
 * Runs the prepare stage of a file send on the network queue. It asks the server to prepare the
 * file, through the mtop interface when one is registered and otherwise through BizChatDocuments
 * with an md5-based file name. It then stores the returned token and prepare info on the Request.
 * The success callback either hands the request to the next handler, mFlowHandler, or stops with a
 * toast, a SendCallback error code and an OssTrack failure event. Progress is reported within the
 * configured interval: its start when the job begins, the midpoint after the server call and its
 * end once a usable result arrives. The prepare result is kept in mPrepareInfo, shared between the
 * background job and the success callback.
 */
package android.alibaba.im.common.oss;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.api.oss.OssInterface;
import android.alibaba.im.common.model.cloud.BasePrepareInfo;
import android.alibaba.support.util.StringUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;

public class PrepareFlow extends FlowHandler {
  /**
   * Written by the background job and read by the success callback; null when the server returned
   * nothing.
   */
  private BasePrepareInfo mPrepareInfo;
  private int mProgressStart;
  private int mProgressEnd;

  /**
   * Bounds for progress callbacks. For example, 0 and 40 report 0, then 20, then 40; the midpoint
   * uses integer division, so 0 and 45 give 22.
   */
  public void setProgressInterval(int start, int end) {
    mProgressStart = start;
    mProgressEnd = end;
  }

  @Override
  public void handle(final Request request) {
    // Without a scene or file the method returns silently: no progress, no callback error and no
    // track event.
    if (request == null || request.scene == null || request.file == null) return;
    Async.on(new Job<File>() {
      @Override
      public File doJob() {
        if (request.getSendCallback() != null) {
          request.getSendCallback().onProgress(mProgressStart);
        }
        // Stamped here so OssTrack.sendCompleteTrack can measure costTime from the start of
        // preparing.
        request.sentTimeBefore = SystemClock.elapsedRealtime();
        try {
          if(OssInterface.getInstance().getOssMtop() == null){
            String fileName = request.getMd5FileName();
            if(TextUtils.isEmpty(fileName)){
              // Built once and cached on the request. An md5 of m with extension png gives
              // "m.png"; with no extension, getFileExt returns "", leaving "m.".
              fileName = request.md5 + "." + request.getFileExt();
              request.setMd5FileName(fileName);
            }
            mPrepareInfo = BizChatDocuments.getInstance().prepareSendFile(fileName, request.scene);
          }else {
            mPrepareInfo = OssInterface.getInstance().getOssMtop().prepareSendFile(request.getLoginId(), request.file.getName(), JsonMapper.getJsonString(request.scene));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        // The token is null whenever the prepare info or its result is missing.
        request.mOssToken = mPrepareInfo != null && mPrepareInfo.result != null ? mPrepareInfo.result.ossStsToken : null;
        request.basePrepareInfo = mPrepareInfo;
        if (request.getSendCallback() != null) {
          request.getSendCallback().onProgress((mProgressStart+mProgressEnd)/2);
        }
        return request.file;
      }
    }).success(new Success<File>() {
      @Override
      public void result(File file) {
        // With the context gone nothing is reported, not even an error callback.
        if (request.getContext() == null) return;
        if (mPrepareInfo != null && mPrepareInfo.result != null && file != null) {
          if (request.getSendCallback() != null) {
            request.getSendCallback().onProgress(mProgressEnd);
          }
          // Checks run in this order: existence, then remaining cloud space, then the maximum
          // size. An already stored file proceeds even if it is large. A 5 MB file with 3 MB
          // remaining fails on space even if the allowed maximum is 10 MB.
          if (mPrepareInfo.result.fileIsExist) {
            dismissDialog(request);
            // Set before handing on so the next handler can skip the upload.
            request.isFileExist = true;
            mFlowHandler.handle(request);
            OssTrack.getInstance().prepareFileExist(request);
          } else if (file.length() > mPrepareInfo.result.remainingPersonCloudDiskTotalSize) {
            dismissDialog(request);
            showToast(request, request.getContext().getString(R.string.alicloud_driver_file_cloud_size_overflow));
            if (request.getSendCallback() != null) {
              request.getSendCallback().onError("PrepareFlow01", "no enough space");
            }
            OssTrack.getInstance().spaceNotEnough(request);
          } else if (file.length() > mPrepareInfo.result.allowSendFileMaxSize) {
            dismissDialog(request);
            toastFileTooLarge(request, mPrepareInfo.result.allowSendFileMaxSize);
            if (request.getSendCallback() != null) {
              request.getSendCallback().onError("PrepareFlow02", "Exceed max size");
            }
            OssTrack.getInstance().fileTooLarge(request);
          } else {
            mFlowHandler.handle(request);
            OssTrack.getInstance().prepareSuccess(request);
          }
        } else {
          // Prepare info or its result is missing, which includes a caught server exception.
          dismissDialog(request);
          showToast(request, request.getContext().getString(R.string.alicloud_driver_file_upload_fail));
          if (request.getSendCallback() != null) {
            request.getSendCallback().onError("PrepareFlow03", "upload failed");
          }
          OssTrack.getInstance().prepareFail(request);
        }
      }
    }).error(new android.nirvana.core.async.contracts.Error() {
      @Override
      public void error(Exception e) {
        dismissDialog(request);
        if (request.getContext() != null) {
          // An exception with an empty message falls back to the generic send-failed text.
          if (TextUtils.isEmpty(e.getMessage())) {
            onSaveFailed(request, request.getContext().getString(R.string.im_file_send_common_failed));
          } else {
            onSaveFailed(request, e.getMessage());
          }
        }
        if (request.getSendCallback() != null) {
          request.getSendCallback().onError("PrepareFlow04", "File send failed:" + e.getMessage());
        }
        OssTrack.getInstance().prepareFail(request);
      }
    }).fire(Queues.obtainNetworkQueue());
  }

  /**
   * Fills the "{{num}}" placeholder of the localized message with a readable form of maxSize.
   * Messages of at most 7 characters, or with no placeholder, are shown unchanged.
   */
  private void toastFileTooLarge(Request request, long maxSize) {
    if (request.getContext() == null) return;
    String msg = request.getContext().getString(R.string.im_file_send_oversize_limit);
    StringBuilder builder = new StringBuilder(msg);
    if (builder.length() <= 7) {
      showToast(request, msg);
      return;
    }

    String flag = "{{num}}";
    int index = msg.indexOf(flag);
    if (index < 0) {
      showToast(request, msg);
    } else {
      // Only the first placeholder is replaced.
      builder.replace(index, index + flag.length(), StringUtil.readableFileSize(maxSize));
      showToast(request, builder.toString());
    }
  }
}
