/*
 * Implements the cloud file service by chaining request handlers: each flow hands the shared
 * Request to the next through its mFlowHandler field, and the first flow's handle call starts the
 * chain. Saving an existing cloud file uses a single save flow. Saving chat media runs download,
 * prepare, upload and build-relation flows. Sending media runs init, prepare, upload and
 * build-relation flows with split progress ranges. Forwarding and file lookups delegate to a
 * presenter, the router and the documents API.
 */
package android.alibaba.im.common.cloud;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.oss.BuildRelationFlow;
import android.alibaba.im.common.oss.DownloadFlow;
import android.alibaba.im.common.oss.FlowHandler;
import android.alibaba.im.common.oss.InitFlow;
import android.alibaba.im.common.oss.PrepareFlow;
import android.alibaba.im.common.oss.Request;
import android.alibaba.im.common.oss.SaveFlow;
import android.alibaba.im.common.oss.UploadFlow;
import android.alibaba.im.common.oss.ViewNotify;
import android.alibaba.im.common.presenter.ForwardPresenterImpl;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImCloudFileInterfaceImpl extends ImCloudFileInterface {
  @Override
  protected void init(Application application) {
    // nothing to do.
  }

  @Override
  public void saveToCloud(final Context context, final long fileId, final long parentId) {
    // Only the file id and parent id identify the file here, so login id, target id, url and
    // extension stay null.
    Request request = new Request.Builder(new WeakReference<>(context), null, null, null, null)
        .setViewNotify(new ViewNotify(context))
        .setId(fileId)
        .setParentId(parentId)
        .build();
    SaveFlow flow = new SaveFlow();
    flow.handle(request);
  }

  @Override
  public void saveToCloud(Context context, MediaInfo mediaInfo, SendCallback sendCallback) {
    // A null context or media ends the call silently, without notifying the callback, unlike
    // sendMedia.
    if (context == null || mediaInfo == null) {
      return;
    }
    FlowHandler downloadFlow = new DownloadFlow();
    FlowHandler prepareFlow = new PrepareFlow();
    FlowHandler uploadFlow = new UploadFlow();
    FlowHandler buildRelationFlow = new BuildRelationFlow();
    downloadFlow.mFlowHandler = prepareFlow;
    prepareFlow.mFlowHandler = uploadFlow;
    uploadFlow.mFlowHandler = buildRelationFlow;
    Request request = new Request.Builder(
        new WeakReference<>(context), mediaInfo.getLoginId(), mediaInfo.getTargetId(), mediaInfo.getMediaUrl(), mediaInfo.getFileExt())
        .setViewNotify(new ViewNotify(context))
        .setSendCallback(sendCallback)
        .build();
    downloadFlow.handle(request);
    request.getIViewStatus().showLoadingDialog();
  }

  @Override
  public void sendMedia(Context context, MediaInfo mediaInfo, SendCallback sendCallback) {
    if (context == null || mediaInfo == null) {
      // This error is also reported when mediaInfo, not just context, is null.
      if (sendCallback != null) {
        sendCallback.onError("ERR000", "CONTEXT IS NULL");
      }
      return;
    }
    InitFlow initFlow = new InitFlow();
    PrepareFlow prepareFlow = new PrepareFlow();
    UploadFlow uploadFlow = new UploadFlow();
    BuildRelationFlow buildRelationFlow = new BuildRelationFlow();
    initFlow.mFlowHandler = prepareFlow;
    prepareFlow.mFlowHandler = uploadFlow;
    uploadFlow.mFlowHandler = buildRelationFlow;
    // The progress ranges cover 0 to 100 without overlap: init 0–2, prepare 3–10, upload 11–90 and
    // build relation 91–100, so the upload takes 80 of the points.
    initFlow.setProgressInterval(0, 2);
    prepareFlow.setProgressInterval(3, 10);
    uploadFlow.setProgressInterval(11, 90);
    buildRelationFlow.setProgressInterval(91, 100);
    // The start time uses elapsedRealtime, which is monotonic and includes deep sleep, so
    // wall-clock changes do not affect it.
    Request request = new Request.Builder(
        new WeakReference<>(context), mediaInfo.getLoginId(), mediaInfo.getTargetId(), mediaInfo.getMediaUrl(), mediaInfo.getFileExt())
        .setTrackType(mediaInfo.getTrackType())
        .setLocalFile(mediaInfo.localFile())
        .setStartSendMediaTime(SystemClock.elapsedRealtime())
        .setViewNotify(new ViewNotify(context))
        .setSendCallback(sendCallback)
        .build();
    initFlow.handle(request);
  }

  @Override
  public void forward(List<Pair<Long, Long>> paramList,
                      String targetId, String description, SendCallback sendCallback) {
    // A new presenter is created per call and carries the callback; the list and both texts pass
    // straight to batchForward.
    ForwardPresenterImpl forwardPresenter = new ForwardPresenterImpl(sendCallback);
    forwardPresenter.batchForward(paramList, targetId, description);
  }

  @Override
  public void cloudFileForward(Context context, String fileCardUrl) {
    if (TextUtils.isEmpty(fileCardUrl)) {
      return;
    }
    // The card url is Base64 encoded without line breaks, using the platform default charset for
    // its bytes. It is then URI-encoded, since Base64 output can hold '+', '/' and '='.
    fileCardUrl = Base64.encodeToString(fileCardUrl.getBytes(), Base64.NO_WRAP);
    String url = "enalibaba://forward?url=" + Uri.encode(fileCardUrl);
    Router.getInstance().getRouteApi().jumpPage(context, url);
  }

  /**
   * Returns the detail's download url, which may itself be null, or an empty text when the lookup
   * gives no detail or file info or throws.
   */
  @Override
  public String refreshFileInfo(long fileId, long parentId) {
    FileNode fileNode = new FileNode();
    fileNode.id = fileId;
    fileNode.parentId = parentId;
    try {
      CloudFileDetail fileDetail = BizChatDocuments.getInstance().getFileDetail(fileNode, "company");
      if (fileDetail != null && fileDetail.fileInfo != null) {
        return fileDetail.fileInfo.downloadUrl;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

}
