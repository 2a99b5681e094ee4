/*
 * Opens the gallery browser on a chat's images, starting at the picture of the tapped message. On
 * the database queue, getPictureIndex walks every message from presenterChat in order. It collects
 * a CacheFile for each image message and for each type-13 business card with extra data, and
 * returns the current message's position among them. On success the image action providers for the
 * chat target are built and the gallery starts with the collected files and that index. Errors are
 * printed.
 */
package android.alibaba.hermes.im.presenter;

import com.alibaba.hermes.im.model.CloudDriveImageActionProvider;
import com.alibaba.hermes.im.model.ForwardImageActionProvider;
import android.alibaba.hermes.im.model.NormalImageActionProvider;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewPresenter {

    public static void previewImages(final Context context, final ImMessage currentMsg, final PresenterChat presenterChat, final String bizModule) {
        // Filled by the background job and read in the success callback, which runs after the job
        // has finished.
        final ArrayList<CacheFile> cacheFiles = new ArrayList<>();
        Async.on(new Job<Integer>() {
            @Override
            public Integer doJob() throws Exception {
                return getPictureIndex(cacheFiles, currentMsg, presenterChat);
            }
        }).success(new Success<Integer>() {
            @Override
            public void result(Integer index) {
                ImTarget target = new ImTarget();
                target.setIds(currentMsg.getConversationId(), presenterChat.getTargetLoginId(), presenterChat.getTargetAliId());
                ArrayList providers = new ArrayList<>(4);
                providers.add(new CloudDriveImageActionProvider(target));
                providers.add(new NormalImageActionProvider());
                // The two forward providers, which differ only in their boolean, are added only
                // when ImSettingsUtils does not flag the target login id. The cloud drive and
                // normal providers are always present.
                if(!ImSettingsUtils.checkAvoidSendImMessage(presenterChat.getTargetLoginId())) {
                    providers.add(new ForwardImageActionProvider(target, currentMsg.getId(), false));
                    providers.add(new ForwardImageActionProvider(target, currentMsg.getId(), true));
                }
                ImageRouteInterface.getInstance().startGalleryBrowserExt(context, cacheFiles, providers, index, false, bizModule);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    private static int getPictureIndex(ArrayList<CacheFile> cacheFiles, ImMessage currentMsg, PresenterChat presenterChat) {
        List<ImMessage> messages = presenterChat.listAllMessages();
        int size = messages.size();

        // Defaults to 0, so the gallery opens at the first file if the current message is not
        // found. Example: messages image A, text, image B (current) and a type-13 card collect [A,
        // B, card] and return 1.
        int index = 0;
        for (int i = 0; i < size; i++) {
            ImMessage message = messages.get(i);
            if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_IMAGE) {
                ImImageMessageElement element = (ImImageMessageElement) message.getMessageElement();
                if (null == element) {
                    continue;
                }

                // Image messages pass no local path, so only the full image URL and file size are
                // set.
                cacheFiles.add(createCacheFile(null, element.getImageUrl(), element.getFileSize()));

                // Matched by message id, so the index points at the file just appended for the
                // current message.
                if (message.getId().equals(currentMsg.getId())) {
                    index = cacheFiles.size() - 1;
                }
            }

            if (message.getMessageElement().getType() == ImMessageElement.MessageType._TYPE_TEXT) {
                String text = message.getMessageElement().content();
                if (BusinessCardUtil.isBusinessCard(message)) {
                    BusinessCardInfo businessCardInfo;
                    // card type 13 carries a cloud drive file
                    if (BusinessCardUtil.getBusinessCardType(text) == 13) {
                        if ((businessCardInfo = PresenterBusinessCard.getInstance().getCardInfo(message.getCacheId())) != null
                                && businessCardInfo.getTemplate() != null) {
                            if (businessCardInfo.getExtraData() != null) {
                                // For cards, the big image URL becomes the local path and URI, and
                                // the download URL becomes the full image URL.
                                CacheFile cacheFile = createCacheFile(businessCardInfo.getExtraData().bigImageUrl, businessCardInfo.getExtraData().downloadUrl, businessCardInfo.getExtraData().getLongFileSize());
                                cacheFile.setFileType(businessCardInfo.getExtraData().fileType);
                                cacheFiles.add(cacheFile);
                                // Called after the file is added, with the card's file name, on
                                // the same object already in the list.
                                CloudDriveImageActionProvider.fillFileId(cacheFile, businessCardInfo.getExtraData().fileName);
                                if (message.getId().equals(currentMsg.getId())) {
                                    index = cacheFiles.size() - 1;
                                }
                            }
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Sets both the local path and the URI from localPath, so a null localPath leaves both null.
     */
    private static CacheFile createCacheFile(String localPath, String imageUrl, long fileSize) {
        CacheFile cacheFile = new CacheFile();
        cacheFile.setLocalPath(localPath);
        cacheFile.setUri(localPath);
        cacheFile.setFullImageUrl(imageUrl);
        cacheFile.setFileSize(fileSize);
        return cacheFile;
    }
}
