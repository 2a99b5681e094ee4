/*
 * Builds an AI polish dialog for one account and contact pair and shows it. If showing fails, the
 * error message and both ids go to monitoring. The exception is rethrown, wrapped, only when
 * ImDebug.debug() is true.
 */
package com.alibaba.hermes.im.ai.polish;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.util.FragmentUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

/**
 * 润色控制器
 */
public class AIPolishController {

    /**
     * 显示 AI润色
     */
    public static void showPopupWindow(Context mContext,
                                       String accountId,
                                       String contactId
    ) {

        // The scene is fixed to "Chat", and the ChatCoreParam carries only the self and target
        // ids.
        AIPolishDialogFragment aiPolishDialogFragment = AIPolishDialogFragment.newInstance(
                new ChatCoreParam.Builder()
                        .selfAliId(accountId)
                        .targetAliId(contactId)
                        .build(),
                "Chat"
        );

        try {
            FragmentUtils.showDialogFragment(mContext, aiPolishDialogFragment);
        } catch (Exception e) {
            ImUtils.monitorUT("AIPolishDialogShowMonitor",
                    new TrackMap("error", e.getMessage())
                            .addMap("selfAliId", accountId)
                            .addMap("targetAliId", contactId));
            // Outside debug the failure is logged and dropped, so callers never learn that the
            // dialog did not appear.
            if (ImDebug.debug()) {
                throw new IllegalStateException(e);
            }
        }

    }
}
