/*
 * Gives sellers a local-file entry in the chat input panel. It hands off to the shared
 * bottom-sheet file chooser in FileChooserChatCardInfoImpl and passes along the chat action.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.model.impl.cardinfo.FileChooserChatCardInfoImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class FileChooserSellerChatCardInfoImpl extends IChatCardInfo {

    public FileChooserSellerChatCardInfoImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_local_files_new;
    }

    @Override
    public int getNameId() {
        return R.string.im_conversation_alicloud_newdoc;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerFileChooser";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onClick(String targetId) {
        // The chooser needs a FragmentActivity. With any other context nothing is shown: the
        // failure is recorded with the self ali ID, and an exception is thrown only in debug
        // builds.
        if (getContext() instanceof FragmentActivity) {
            FileChooserChatCardInfoImpl.showChooseFileBottomDialog((FragmentActivity) getContext(), mAction);
            // The click is tracked only after the chooser is shown, so the error path sends no
            // click event.
            BusinessTrackInterface.getInstance().onClickEvent("Page_onesession", "2020MC_File_ICONClick");
        } else {
            ImUtils.monitorUT("BottomInputViewCreatorPickFileContextErr", new TrackMap("selfAliId", mAction.getSelfAliId()));
            if (ImLog.debug()) {
                throw new IllegalStateException("context must be FragmentActivity");
            }
        }
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_FILE_CHOOSER_ORDER_ID;
    }
}
