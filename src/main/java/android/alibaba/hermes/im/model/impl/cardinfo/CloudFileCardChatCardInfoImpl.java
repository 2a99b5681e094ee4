/*
 * Cloud-drive entry for the chat tool panel. A click opens the cloud-drive picker for a result,
 * and the picked items come back through onActivityResult to be forwarded into the current chat.
 * Results arrive either as SendCloudResult objects, each sent as a cloud-file message, or as plain
 * strings, each sent as a text message. getSupportRequestCodes advertises 9803, the same code
 * onActivityResult filters on, so the two must change together.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.im.common.cloud.SendCloudResult;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class CloudFileCardChatCardInfoImpl extends IChatCardInfo {

    public CloudFileCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.tools_alicould_drive;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_cloud_drive_card;
    }

    @Override
    public int getOrder() {
        return 60;
    }


    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        // Only an Activity context can launch the picker. With any other context the click is
        // ignored and nothing is tracked.
        if (getContext() instanceof Activity) {
            String targetLoginId = iChatCardBaseInfo.getTargetLoginId();
            AliSourcingHermesRouteImpl.jumpToPageAliCloudDriveSelectMode(
                    (Activity) getContext(),
                    iChatCardBaseInfo.getSelfLoginId(),
                    targetLoginId);
            // The tracked event carries the peer's login id under the key "targetLoginId".
            TrackMap trackMap = new TrackMap("targetLoginId", targetLoginId);
            BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "alicloudDriveClick", trackMap);
        }
    }

    @Override
    public Set<Integer> getSupportRequestCodes() {
        return Collections.singleton(9803);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 9803 is accepted, and only with a non-null result that has the
        // "REQUEST_NAME_CLOUD_FILE_CARD" extra. Anything else is ignored, and resultCode is not
        // checked here.
        if (9803 == requestCode
                && null != data && data.hasExtra("REQUEST_NAME_CLOUD_FILE_CARD")) {

            ArrayList<SendCloudResult> sendCloudResults = (ArrayList<SendCloudResult>)
                    data.getSerializableExtra("SendCloudResult");
            // The sender is resolved once and reused for every forwarded message.
            ImContext imContext = ImContextFactory.getInstance().with();
            final ImUser selfId = imContext.getUser(iChatCardBaseInfo.getSelfLoginId());
            // The SendCloudResult list takes priority. The string list under
            // "REQUEST_NAME_CLOUD_FILE_CARD" is read only when that list is absent. Items are
            // forwarded one at a time, in list order.
            if (null != sendCloudResults){
                for (SendCloudResult sendCloudResult : sendCloudResults) {
                    forwardCloudFileMessage(selfId, iChatCardBaseInfo.getConversationId(),
                            imContext, sendCloudResult);
                }
            } else {
                ArrayList<String> messages = data.getStringArrayListExtra("REQUEST_NAME_CLOUD_FILE_CARD");
                for (String message : messages) {
                    forwardCloudFileMessage(selfId, iChatCardBaseInfo.getConversationId(),
                            imContext, message);
                }
            }
        }
    }

    /**
     * Wraps the string as a text message from selfId addressed to the conversation id. It then
     * forwards the message to the host's ImTarget with no callback.
     */
    private void forwardCloudFileMessage(ImUser selfId, String targetId, ImContext imContext, String message) {
        ImMessage imMessage = imContext.getMessageFactory().createTextMessage(
                selfId, targetId, message, null);

        imContext.getMessageService().forwardMessage(imMessage, iChatCardBaseInfo.getImTarget(), null);
    }

    /**
     * Works like the string overload, but builds a cloud-file message from the result's cloud
     * message map.
     */
    private void forwardCloudFileMessage(ImUser selfId, String targetId, ImContext imContext, SendCloudResult sendCloudResult) {
        ImMessage imMessage = imContext.getMessageFactory().createCloudFileMessage(selfId, targetId, sendCloudResult.getCloudMessageMap());

        imContext.getMessageService().forwardMessage(imMessage, iChatCardBaseInfo.getImTarget(), null);

    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
