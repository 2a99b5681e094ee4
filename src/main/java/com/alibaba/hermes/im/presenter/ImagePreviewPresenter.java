/*
 * Collects chat images into a list of CacheFile entries and opens the gallery browser on them.
 * previewImages walks every message the chat presenter returns, on the database queue. It turns
 * image messages, cached type-13 business cards and the image elements of structured messages into
 * entries, and remembers where the tapped message landed. The success callback then starts the
 * gallery at that position, with action providers built from the chat's ids. previewReferImage
 * does the same for one quoted image without the walk, and both size their URLs against the
 * current screen.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.hermes.im.model.CloudDriveImageActionProvider;
import com.alibaba.hermes.im.model.ForwardImageActionProvider;
import com.alibaba.hermes.im.model.HistoryMediaActionProvider;
import com.alibaba.hermes.im.model.NormalImageActionProvider;
import android.alibaba.im.common.model.card.FbBizCard;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.AtmStructMessageElement;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.MsgStructContent;
import com.alibaba.openatm.openim.model.MsgStructElementImage;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ImagePreviewPresenter {
    /**
     * Fills only the common fields. The uri field starts as localPath and the uri argument goes
     * into the md5 field, so callers that want a preview URL overwrite the uri afterwards with
     * setUri.
     */
    @VisibleForTesting
    public static CacheFile createCacheFile(String localPath, String msgId, String url, String uri, long fileSize) {
        CacheFile cacheFile = new CacheFile();
        cacheFile.setLocalPath(localPath);
        cacheFile.setUri(localPath);
        cacheFile.setFullImageUrl(url);
        cacheFile.setFileSize(fileSize);
        cacheFile.setMessageId(msgId);
        cacheFile.setMd5(uri);
        return cacheFile;
    }


    /**
     * Prefers the activity of the chat fragment. When the fragment or its activity is missing, it
     * falls back to the top activity tracked by ActivityTraceHelper, which may still yield null.
     */
    @Nullable
    public static Activity getCurActivity(PresenterChat presenter) {
        Activity activity = null;
        Fragment fragment = presenter.getFragment();
        if (fragment != null && fragment.getActivity() != null) {
            activity = fragment.getActivity();
        } else {
            activity = ActivityTraceHelper.getInstance().getTopActivity().get();
        }
        return activity;
    }

    /**
     * Returns the device width and height of the current activity, or the fixed pair 1920 and 1080
     * when no activity is found, so URL formatting always gets a size.
     */
    @NonNull
    public static Pair<Integer, Integer> getFullImageScreenSize(PresenterChat presenter) {
        Activity curActivity = getCurActivity(presenter);
        if (curActivity != null) {
            return new Pair<Integer, Integer>(
                    ScreenSizeUtil.getDeviceWidth(curActivity),
                    ScreenSizeUtil.getDeviceHeight(curActivity)
            );
        }
        return new Pair<Integer, Integer>(1920, 1080);
    }

    /**
     * Appends one entry per previewable item to cacheFiles in message order and returns the
     * position of the entry that belongs to tImMessage, or 0 when it is not found. For example,
     * messages [image A, plain text, type-13 card B, image C] with C tapped give entries A, B, C
     * and index 2. Entries already in cacheFiles stay in front and shift the returned index.
     */
    @VisibleForTesting
    public static int getPictureIndex(ArrayList<CacheFile> cacheFiles, ImMessage tImMessage, PresenterChat presenter) {
        int index = 0;
        List<ImMessage> imMessageList = presenter.listAllMessages();
        // The screen size is read once and reused for every URL formatted in the loop.
        Pair<Integer, Integer> screenSize = getFullImageScreenSize(presenter);

        for (int i = 0, len = imMessageList.size(); i < len; i++) {
            ImMessage imMessage = imMessageList.get(i);
            if (imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE) {
                ImImageMessageElement image = (ImImageMessageElement) imMessage.getMessageElement();
                if (image == null) {
                    continue;
                }
                String originUrlFromContent = image.getImageUrl();
                long fileSize = image.getFileSize();
                // The preview URL may request WebP thumbnails when the performance switch enables
                // them; the full-size URL below is formatted from the same source URL, file size
                // and dimensions.
                String imageUrl = HermesUtils.formatPreviewImageUrl(originUrlFromContent, fileSize, image.getWidth(), image.getHeight(),
                        ChatPerformanceManager.getInstance().isEnableThumbnailWebp(), screenSize);
                String originalImageUrl = HermesUtils.formatOriginalImageUrl(originUrlFromContent, fileSize, image.getWidth(), image.getHeight(), screenSize);
                String uri = PaasMessageUtils.getMediaMessageFileId(imMessage);
                // Images above 25,000,000 pixels are reported with both URLs and the screen size.
                // For example, 6000 by 5000 gives 30,000,000 and is reported, while 5000 by 5000
                // is exactly 25,000,000 and is not.
                if (image.getHeight() * image.getWidth() > 25000000) {
                    ImUtils.monitorUT("ImagePreviewFullImageMonitor",
                            new TrackMap("fullImage", originalImageUrl).addMap("thumbUrl", imageUrl)
                                    .addMap("scene", "imagePreview")
                                    .addMap("width", image.getWidth()).addMap("height", image.getHeight())
                                    .addMap("screenWith", screenSize.first).addMap("screenHeight", screenSize.second));
                }
                // No local path is known here. The message's media file id goes into the md5 field
                // and the full-size URL into the full image URL, and the preview URL replaces the
                // uri on the next line.
                CacheFile cacheFile = createCacheFile(null, imMessage.getId(), originalImageUrl, uri, fileSize);
                cacheFile.setUri(imageUrl);
                cacheFile.setWidth(image.getWidth());
                cacheFile.setHeight(image.getHeight());
                cacheFiles.add(cacheFile);

                // The id match records the position of the entry just added, so the gallery opens
                // on the tapped image.
                if (imMessage.getId().equals(tImMessage.getId())) {
                    index = cacheFiles.size() - 1;
                }
            }
            if (imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                if (BusinessCardUtil.isBusinessCard(imMessage)) {
                    int businessCardType = BusinessCardUtil.getBusinessCardType(imMessage);
                    // Only business cards of type 13 with a cached FbBizCard carrying data are
                    // shown. Their entry uses bigImageUrl as local path, downloadUrl as full URL
                    // and an empty md5, and cards missing from the cache are skipped rather than
                    // fetched.
                    if (businessCardType == 13) {
                        FbBizCard bizCard = PresenterBusinessCard.getInstance().getFbBizCardCache(imMessage.getCacheId());
                        if (bizCard != null && bizCard.data != null) {
                            CacheFile fileItem = createCacheFile(bizCard.data.getString("bigImageUrl"), imMessage.getId(),
                                    bizCard.data.getString("downloadUrl"), "", bizCard.data.getLongValue("fileSize"));
                            fileItem.setFileType(bizCard.data.getString("fileType"));
                            cacheFiles.add(fileItem);
                            // fillFileId runs after the entry is already in the list, but it acts
                            // on the same object, so anything it sets is visible through the list.
                            CloudDriveImageActionProvider.fillFileId(fileItem, bizCard.data.getString("fileName"));
                            if (imMessage.getId().equals(tImMessage.getId())) {
                                index = cacheFiles.size() - 1;
                            }
                            ImUtils.monitorUT("ImagePreviewYunPanV816", new TrackMap("msgId", imMessage.getId()));
                        }
                    }
                }
            }

            // A structured message can add several entries, one per image element in element
            // order, each with an empty md5.
            if (imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_STRUCT) {
                //结构化消息：取其中所有的图片元素
                ImMessageElement messageElement = imMessage.getMessageElement();
                if (messageElement instanceof AtmStructMessageElement) {
                    AtmStructMessageElement structMessageElement = (AtmStructMessageElement) messageElement;
                    MsgStructContent content = structMessageElement.getMsgStructContent();
                    if (content != null && content.elements != null) {
                        for (IMsgStructElement element : content.elements) {
                            if (element instanceof MsgStructElementImage) {
                                MsgStructElementImage image = (MsgStructElementImage) element;
                                String originUrlFromContent = image.url;
                                long fileSize = image.size;
                                String imageUrl = HermesUtils.formatPreviewImageUrl(originUrlFromContent, fileSize, image.width, image.height,
                                        ChatPerformanceManager.getInstance().isEnableThumbnailWebp(), screenSize);
                                String originalImageUrl = HermesUtils.formatOriginalImageUrl(originUrlFromContent, fileSize, image.width, image.height, screenSize);
                                CacheFile cacheFile = createCacheFile(null, imMessage.getId(), originalImageUrl, "", image.size);
                                cacheFile.setUri(imageUrl);
                                cacheFile.setWidth(image.width);
                                cacheFile.setHeight(image.height);
                                cacheFiles.add(cacheFile);
                            }
                        }
                        // For a tapped structured message the index points at the last entry
                        // collected so far, which is its last image element when it has any.
                        if (imMessage.getId().equals(tImMessage.getId())) {
                            index = cacheFiles.size() - 1;
                        }
                    }
                }
            }
        }

        return index;
    }

    /**
     * Returns null when the chat scene type is 1, so the gallery gets no action providers in that
     * scene. Otherwise it returns five providers in a fixed order, all sharing one ImTarget built
     * from the presenter's ids and the conversation of the given message. The two forward
     * providers differ only in their last flag.
     */
    private static ArrayList<? extends ImageActionProvider> getProviders(ImMessage tImMessage, PresenterChat presenter) {
        ArrayList<ImageActionProvider> providers = null;
        ImTarget imTarget = ImTarget.create(presenter.getSelfAliId(), presenter.getTargetAliId(), tImMessage.getConversationId(), presenter.getChatToken());
        imTarget.setSelfLoginId(presenter.getSelfLoginId()).setTargetLoginId(presenter.getTargetLoginId());
        if (presenter.getChatSceneType() != 1) {
            providers = new ArrayList<>(5);
            providers.add(new CloudDriveImageActionProvider(imTarget));
            providers.add(new NormalImageActionProvider(imTarget));
            providers.add(new ForwardImageActionProvider(imTarget, tImMessage.getId(), false));
            providers.add(new ForwardImageActionProvider(imTarget, tImMessage.getId(), true));
            providers.add(new HistoryMediaActionProvider(imTarget));
        }
        return providers;
    }

    /**
     * Works in two steps: the message walk runs on the database queue and fills cacheFiles, then
     * the success callback opens the gallery with the returned index. Both lambdas share the one
     * cacheFiles list, so the gallery sees exactly the entries the walk added.
     */
    public static void previewImages(final Context context, final ImMessage tImMessage, final PresenterChat presenter, String traceName, final Map<String, String> extraParams) {
        final ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>();
        Async.on(() -> getPictureIndex(cacheFiles, tImMessage, presenter))
                .success(index -> ImageRouteInterface.getInstance().startGalleryBrowserExt(context, cacheFiles, getProviders(tImMessage, presenter), index, false, traceName, extraParams))
                .error(e -> {
                    e.printStackTrace();
                    ImUtils.monitorUT("ChatImagePreviewError", new TrackMap("error", e.getMessage())
                            .addMap("msgId", tImMessage != null ? tImMessage.getId() : ""));
                }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Opens the gallery on a single quoted image, built like one image entry in getPictureIndex
     * but tagged with the scene replyImagePreview when monitored. Messages that are null or not
     * images are ignored. Unlike previewImages, this runs entirely on the calling thread.
     */
    public static void previewReferImage(Context context, ImMessage imMessage, PresenterChat presenter, String traceName, Map<String, String> extraParams) {
        if (imMessage != null && imMessage.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE) {
            ImImageMessageElement image = (ImImageMessageElement) imMessage.getMessageElement();
            String originUrlFromContent = image.getImageUrl();
            Pair<Integer, Integer> screenSize = getFullImageScreenSize(presenter);
            long fileSize = image.getFileSize();
            String imageUrl = HermesUtils.formatPreviewImageUrl(originUrlFromContent, fileSize, image.getWidth(), image.getHeight(),
                    ChatPerformanceManager.getInstance().isEnableThumbnailWebp(), screenSize);
            String originalImageUrl = HermesUtils.formatOriginalImageUrl(originUrlFromContent, fileSize, image.getWidth(), image.getHeight(), screenSize);
            String uri = PaasMessageUtils.getMediaMessageFileId(imMessage);
            CacheFile cacheFile = createCacheFile(null, imMessage.getId(), originalImageUrl, uri, fileSize);
            cacheFile.setUri(imageUrl);
            cacheFile.setWidth(image.getWidth());
            cacheFile.setHeight(image.getHeight());
            if (image.getHeight() * image.getWidth() > 25000000) {
                ImUtils.monitorUT("ImagePreviewFullImageMonitor",
                        new TrackMap("fullImage", originalImageUrl).addMap("thumbUrl", imageUrl)
                                .addMap("scene", "replyImagePreview")
                                .addMap("width", image.getWidth()).addMap("height", image.getHeight())
                                .addMap("screenWith", screenSize.first).addMap("screenHeight", screenSize.second));
            }
            // A one-element list with index 0 always opens on this image.
            ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>(Collections.singletonList(cacheFile));
            int index = 0;
            ImageRouteInterface.getInstance().startGalleryBrowserExt(context, cacheFiles, getProviders(imMessage, presenter), index, false, traceName, extraParams);
        }
    }
}
