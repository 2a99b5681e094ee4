/*
 * File-chooser entry for the chat tool panel. A click opens the file chooser with the self and
 * peer login ids and records a click event. The card reports request code 9805 through
 * getSupportRequestCodes and does not override onActivityResult here.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

import java.util.Collections;
import java.util.Set;

public class FileChooserChatCardInfoImpl extends IChatCardInfo {
    public FileChooserChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.tools_chat_file_chooser;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_file_chooser_card;
    }

    @Override
    public int getOrder() {
        return 70;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
            // Starting the chooser needs an Activity context. Any other context turns the click
            // into a no-op with no tracking.
            if (getContext() instanceof Activity) {
                AliSourcingHermesRouteImpl.jumpToPageFileChooser(((Activity) getContext()), iChatCardBaseInfo.getSelfLoginId(), iChatCardBaseInfo.getTargetLoginId());
                BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "2020MC_File_ICONClick");
            }
    }

    @Override
    public Set<Integer> getSupportRequestCodes() {
        // The declared set holds only the request code 9805.
        return Collections.singleton(9805);
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
