/*
 * Adds a file-sending entry to the chat input plugin panel. A click opens a
 * ChooseMediaBottomDialog on the host FragmentActivity. Picking type 3 routes to the local file
 * chooser and type 4 to the cloud drive picker, each with a monitor event. Errors are rethrown in
 * debug builds and only reported in release builds.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.view.ChooseMediaBottomDialog;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

/**
 * 文件选择插件名片
 *
 */
public class FileChooserChatCardInfoImpl extends IChatCardInfo {

    public static final int PICK_FILE = 10001;

    public FileChooserChatCardInfoImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "buyerFileChooser";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_FILE_CHOOSER_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_file_chooser_card;
    }

    @Override
    public int getNameId() {
        return R.string.tools_chat_file_chooser;
    }

    @Override
    public void onClick(String pluginIdentify) {
        // The dialog needs a FragmentActivity's support fragment manager. Any other context logs a
        // monitor event with the self id, and in debug builds also throws.
        if (getContext() instanceof FragmentActivity) {
            showChooseFileBottomDialog((FragmentActivity) getContext(), mAction);
        } else {
            ImUtils.monitorUT("BottomInputViewCreatorPickFileContextErr", new TrackMap("selfAliId", mAction.getSelfAliId()));
            if (ImDebug.debug())
                throw new IllegalStateException("context must be FragmentActivity");
        }
    }

    /**
     * Static, so the dialog can be shown with just an activity and a host. The host supplies the
     * fragment for navigation and the ids used in tracking.
     */
    public static void showChooseFileBottomDialog(FragmentActivity activity, InputPluginViewHost mAction) {
        try {
            ChooseMediaBottomDialog dialog = ChooseMediaBottomDialog.newInstance();
            dialog.setOnSelectIedListener(type -> {
                // 3: local files, 4: cloud drive files
                if (type == 3) {
                    AliSourcingHermesRouteImpl.jumpToPageFileChooser(mAction.getFragmentContext());
                    // Empty ids are logged as "EMPTY" so the tracking map never carries a blank
                    // value.
                    ImUtils.monitorUT("2020MC_SendFile_LocalFiles_Click", new TrackMap("case", "localFileChoose").addMap("selfAliId", TextUtils.isEmpty(mAction.getSelfAliId()) ? "EMPTY" : mAction.getSelfAliId()).addMap("cId", TextUtils.isEmpty(mAction.getConversationId()) ? "EMPTY" : mAction.getConversationId()).addMap("toAliId", TextUtils.isEmpty(mAction.getTargetAliId()) ? "EMPTY" : mAction.getTargetAliId()));
                } else if (type == 4) {
                    AliSourcingHermesRouteImpl.jumpToPageAliCloudDriveSelectMode(mAction.getFragmentContext(), mAction.getSelfAliId(), mAction.getConversationId());
                    ImUtils.monitorUT("2020MC_SendFile_CloudDriveFiles_Click", new TrackMap("case", "cloudFileChoose").addMap("selfAliId", TextUtils.isEmpty(mAction.getSelfAliId()) ? "EMPTY" : mAction.getSelfAliId()).addMap("cId", TextUtils.isEmpty(mAction.getConversationId()) ? "EMPTY" : mAction.getConversationId()).addMap("toAliId", TextUtils.isEmpty(mAction.getTargetAliId()) ? "EMPTY" : mAction.getTargetAliId()));
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "FileMediaSelectBottomDialog");
        } catch (Exception e) {
            // Debug builds rethrow the exception. Release builds report it to the monitor and
            // carry on.
            if (ImDebug.debug()) {
                throw e;
            } else {
                ImUtils.monitorUT("ImArgsMonitor", new TrackMap("case", "FileChooserChatCardInfoClickError").addMap("selfAliId", TextUtils.isEmpty(mAction.getSelfAliId()) ? "EMPTY" : mAction.getSelfAliId()).addMap("toAliId", TextUtils.isEmpty(mAction.getTargetAliId()) ? "EMPTY" : mAction.getTargetAliId()));
            }
        }

        // Sits outside the try, so the click is logged even when showing the dialog failed in a
        // release build.
        BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "2020MC_File_ICONClick");
    }
}
