/*
 * Route interceptor that opens cloud-drive image links in the gallery browser and hands every
 * other link on with invokeNext. For an image, imagePreview first builds preview and full-size
 * URLs from the link's own query parameters and, when both come out non-empty, opens the gallery
 * at once without a network call. Otherwise it shows a loading dialog, fetches the file detail on
 * the network queue, and opens the gallery from the response, with the complete callback asking
 * dismissDialogLoading to close the dialog. The mDialog field is shared by showDialogWorking and
 * dismissDialogLoading, so show has to come before dismiss for the same instance.
 */
package com.alibaba.hermes.im;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ProgressBar;

import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.CloudDriveImageActionProvider;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.CloudFile;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class CloudImagePreviewBefore implements Before {

    /**
     * Built lazily by showDialogWorking and reset to null by dismissDialogLoading, so a later
     * request builds a fresh dialog.
     */
    private Dialog mDialog;

    /**
     * Width comes first and height second, and the pair is used to size the preview URL; without
     * an activity it falls back to 1920 by 1080.
     */
    public static Pair<Integer, Integer> getFullImageScreenSize(Activity activity) {
        return (activity != null
            ? new Pair<Integer, Integer>(ScreenSizeUtil.getDeviceWidth(activity), ScreenSizeUtil.getDeviceHeight(activity))
            : new Pair<Integer, Integer>(1920, 1080));
    }

    @Override
    public void before(InvokeHandler invokeHandler, ActionContext actionContext) {

        Uri uri = Uri.parse(actionContext.getSchema());
        // materialType alone picks the route; the query is read only when parsing gave a Uri.
        String materialType = uri != null ? uri.getQueryParameter("materialType") : null;

        // The image branch never calls invokeNext, so the chain ends here for images.
        if (AtmFileUtils.isImageType(materialType)) {
            //image file
            imagePreview(actionContext, uri);
        } else {
            //not image file
            invokeHandler.invokeNext(actionContext);
        }
    }

    /**
     * Returns without touching mDialog when the activity is null or finishing. Otherwise any
     * exception from dismiss is ignored and mDialog is cleared in finally.
     */
    public void dismissDialogLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialog = null;
        }
    }

    @VisibleForTesting
    public ArrayList<? extends ImageActionProvider> getProviders(String selfAliId, CacheFile cacheFile, String name) {
        // Any missing input returns null, so the gallery then gets no action provider.
        if(TextUtils.isEmpty(selfAliId) || TextUtils.isEmpty(name) || cacheFile == null) {
            return null;
        }
        // The target carries only the current user's id; the other three parts are null.
        final ImTarget imTarget = ImTarget.create(selfAliId, null, null, null);
        final ArrayList<ImageActionProvider> providers = new ArrayList<>(1);

        final CloudDriveImageActionProvider provider =
                new CloudDriveImageActionProvider(imTarget);
        providers.add(provider);

        // Works on the passed cacheFile with the display name; the returned list holds the single
        // cloud-drive provider.
        CloudDriveImageActionProvider.fillFileId(cacheFile, name);
        return providers;
    }

    @VisibleForTesting
    public void imagePreview(ActionContext actionContext, Uri uri) {
        final String md5 = uri.getQueryParameter("md5");
        final String selfAliId = uri.getQueryParameter("selfAliId");
        final String fileId = uri.getQueryParameter("fileId");
        final String fileParentId = uri.getQueryParameter("fileParentId");
        final String personalDisk = uri.getQueryParameter("personalDisk");
        // trackMap carries these ids into every monitor event below, on both the direct and the
        // request path.
        TrackMap trackMap = new TrackMap("selfAliId", selfAliId)
                .addMap("md5", md5)
                .addMap("fileId", fileId)
                .addMap("fileParentId", fileParentId);

        try {
            // A link without these URLs leaves them null and falls back to the file detail request.
            String thumbnailUrl = uri.getQueryParameter("thumbnailUrl") == null ? null : URLDecoder.decode(uri.getQueryParameter("thumbnailUrl"), "UTF-8");
            String downloadUrl = uri.getQueryParameter("downloadUrl") == null ? null : URLDecoder.decode(uri.getQueryParameter("downloadUrl"), "UTF-8");

            String materialType = uri.getQueryParameter("materialType");
            long fileSize = 0;
            // fileSize stays 0 unless ImUtils.isDigitsOnly accepts the size value, in which case
            // it is parsed as a long.
            if (ImUtils.isDigitsOnly(uri.getQueryParameter("size"))) {
                fileSize = Long.parseLong(uri.getQueryParameter("size"));
            }
            String fileName = uri.getQueryParameter("displayName");

            Pair<Integer, Integer> screenSize = getFullImageScreenSize(actionContext.getActivity());
            final String fullImageUrl = HermesUtils.formatCloudOriginalImageUrl(downloadUrl, fileSize);
            final String imageUrl = HermesUtils.formatCloudPreviewImageUrl(thumbnailUrl, fileSize, screenSize);
            // Both formatted URLs must be non-empty to skip the request; if either is empty,
            // control falls through to the file detail request below.
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(fullImageUrl)) {
                CacheFile mCacheFile = new CacheFile();
                mCacheFile.setUri(imageUrl);
                mCacheFile.setFullImageUrl(fullImageUrl);
                mCacheFile.setFileType(materialType);
                mCacheFile.setFileSize(fileSize);
                mCacheFile.setMd5(md5);
                ArrayList<CacheFile> cacheFiles = new ArrayList<>();
                cacheFiles.add(mCacheFile);
                // Opens a one-item gallery at index 0 with the provider list from getProviders,
                // which may be null.
                ImageRouteInterface.getInstance().startGalleryBrowserExt(
                        actionContext.getContext(),
                        cacheFiles,
                        getProviders(selfAliId, mCacheFile, fileName),
                        0,
                        Boolean.FALSE);

                ImUtils.monitorUT("CloudImagePreviewWithoutRequestMonitor", trackMap);
                // Returning here skips the loading dialog and the network request.
                return;
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset, so this branch is not expected in practice; if reached,
            // it prints the trace and falls through to the request path.
            e.printStackTrace();
        }


        // The node gets id and parent only when both are present; otherwise an empty node is sent
        // and the disk type stays company.
        FileNode fileNode = new FileNode();
        String diskTypeString = "company";
        if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(fileParentId)) {
            fileNode.setId(fileId);
            fileNode.setParentId(fileParentId);
            boolean isCompanyDisk = HermesBizUtil.isCompanyDisk(personalDisk);
            diskTypeString = isCompanyDisk ? "company" : "personal";
        }

        // The dialog is shown before the request starts, and the complete callback closes it after
        // success or error.
        showDialogWorking(actionContext.getActivity());
        final String finalDiskTypeString = diskTypeString;
        // The detail call runs on the network queue, and the Async task is tied to the activity.
        Async.on(actionContext.getActivity(),
                () -> BizChatDocuments.getInstance().getFileDetail(selfAliId, fileNode, finalDiskTypeString))
                .success(cloudFileDetail -> {
                    // A null detail or null fileInfo counts as failure: a long toast plus an error
                    // monitor tagged requestFailed.
                    if (cloudFileDetail == null || cloudFileDetail.fileInfo == null) {
                        ToastUtil.showToastLong(actionContext.getContext(), R.string.severerror);
                        ImUtils.monitorUT("CloudImagePreviewByRequestErrorMonitor", trackMap.addMap("error", "requestFailed"));
                        return;
                    }
                    CacheFile cacheFile = new CacheFile();
                    cacheFile.setUri(cloudFileDetail.fileInfo.thumbnailUrl);
                    cacheFile.setFullImageUrl(cloudFileDetail.fileInfo.downloadUrl);
                    cacheFile.setFileType(cloudFileDetail.fileInfo.materialType);
                    // fileInfo is cast to CloudFile to read nodeSize. Unlike the direct path, no
                    // md5 is set here.
                    cacheFile.setFileSize(((CloudFile)cloudFileDetail.fileInfo).nodeSize);
                    ArrayList<CacheFile> cacheFiles = new ArrayList<>();
                    cacheFiles.add(cacheFile);
                    ImageRouteInterface.getInstance().startGalleryBrowserExt(
                            actionContext.getContext(),
                            cacheFiles,
                            getProviders(selfAliId, cacheFile, cloudFileDetail.fileInfo.nodeName),
                            0,
                            Boolean.FALSE);
                    ImUtils.monitorUT("CloudImagePreviewByRequestMonitor", trackMap);
                })
                .error((e -> {
                    ToastUtil.showToastLong(actionContext.getContext(), R.string.severerror);
                    // The error monitor records the exception message under the error key.
                    ImUtils.monitorUT("CloudImagePreviewByRequestErrorMonitor", trackMap.addMap("error", e.getMessage()));
                }))
                .complete(() -> dismissDialogLoading(actionContext.getActivity()))
                .fire(Queues.obtainNetworkQueue());

    }

    /**
     * The dialog and its orange spinner tint are built only once; a later call returns early if
     * the dialog is already showing. isDestroyed is checked after creation, so a dialog can be
     * built yet not shown. A RuntimeException from show goes to
     * ApplicationUtil.ignoreRuntimeException instead of propagating.
     */
    public void showDialogWorking(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(activity, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ((ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading))
                    .getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(activity, R.color.orange), PorterDuff.Mode.SRC_IN);
        } else if (mDialog.isShowing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        try {
            mDialog.show();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }
}
