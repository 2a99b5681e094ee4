/*
 * Saves an image message to the cloud disk from its image URL when the base class could not parse
 * a cloud file id. It builds a MediaInfo from the URL and the file type read from it, and returns
 * without saving if there is no URL.
 */
package android.alibaba.im.common.message.clouddisk;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.openatm.model.ImImageMessageElement;
import android.alibaba.openatm.util.ImUtils;
import android.content.Context;

class ImageMessageToCloudDiskTask extends MessageToCloudDiskTask {

    private final ImImageMessageElement mImImageMessageElement;

    public ImageMessageToCloudDiskTask(ImImageMessageElement imImageMessageElement) {
        mImImageMessageElement = imImageMessageElement;
    }

    @Override
    String getTargetContentUrl() {
        return mImImageMessageElement.getImageUrl();
    }

    @Override
    public void doSave(Context context, String cid) {
        String imageUrl = mImImageMessageElement.getImageUrl();
        if (imageUrl == null) {
            return;
        }

        // The cid is converted with loginId2EnAliIntLongId only for messages without a paas
        // message. For paas messages it is used as given.
        if (paasMessage == null) {
            cid = ImUtils.loginId2EnAliIntLongId(cid);
        }
        // The same cid goes into both id slots of the builder.
        MediaInfo mediaInfo = new MediaInfo.Builder(imageUrl, HermesUtils.truncateFileType(imageUrl), cid, cid).build();

        ImCloudFileInterface.getInstance().saveToCloud(context, mediaInfo, null);
    }

}
