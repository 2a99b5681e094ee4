/*
 * Saves a business-card message to the cloud disk. It looks up the cached card info by the
 * message's cache id and hands the card's extra-data id and parent id to the cloud-file interface.
 * It is the fallback task that createTask picks for any element that is neither an image nor a
 * video, so it checks for itself whether the message really is a card.
 */
package android.alibaba.im.common.message.clouddisk;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.im.common.model.card.ExtraData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

class BusinessCardMessageToCloudDiskTask extends MessageToCloudDiskTask {

    ImMessage message;

    public BusinessCardMessageToCloudDiskTask(ImMessage imMessage) {
        this.message = imMessage;
    }

    /**
     * Returns null, so this task offers no content URL for the base class to parse.
     */
    @Override
    String getTargetContentUrl() {
        return null;
    }

    @Override
    void doSave(Context context, String cid) {
        // Messages that are not business cards end here silently, and the cid argument is not used
        // by this task.
        if (BusinessCardUtil.isBusinessCard(message)) {
            BusinessCardInfo businessCardInfo = PresenterBusinessCard.getInstance().getCardInfo(message.getCacheId());
            if (businessCardInfo != null) {
                ExtraData extraData = businessCardInfo.getExtraData();
                // When card info exists but has no extra data, nothing is saved and no toast is
                // shown.
                if (extraData != null) {
                    ImCloudFileInterface.getInstance().saveToCloud(context, extraData.id, extraData.parentId);
                }
            } else {
                // Only missing card info gives the user feedback. It shows a failure toast and
                // records a monitor event with result "0", the card type and whether the message
                // came over the paas or wx channel.
                ToastUtil.showToastMessage(context, R.string.common_failed);
                TrackMap trackMap = new TrackMap("result", "0")
                        .addMap("cardType", BusinessCardUtil.getBizCardType(message.getMessageElement().content()))
                        .addMap("imChannel", BusinessCardUtil.isPaasBusinessCardMessage(message) ? "paas" : "wx");
                MonitorTrackInterface.getInstance().sendCustomEvent("ImMessageToCloudDiskTask", trackMap);
            }
        }
    }

}
