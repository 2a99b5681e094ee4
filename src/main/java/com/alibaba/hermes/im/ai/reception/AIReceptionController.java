package com.alibaba.hermes.im.ai.reception;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.util.FragmentUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class AIReceptionController {

    /**
     * show ai reception window
     *
     * @param context  context
     * @param selfAliId   self
     * @param targetAliId peer
     * @param cid      conversation id
     * @param evaScene   eva scene, may be null
     * @param evaContent eva content, may be null
     */
    public static void showPopupWindow(Context context, String selfAliId, String targetAliId, final String cid, @Nullable String evaScene,@Nullable String evaContent) {
        // "Chat" is passed as the page identify. Null eva values give the normal, non-reminder
        // reception.
        AIReceptionDialogFragment fragment = AIReceptionDialogFragment.newInstance(new ChatCoreParam.Builder().selfAliId(selfAliId).targetAliId(targetAliId).conversationId(cid).build(), "Chat", evaScene, evaContent);
        try {
            FragmentUtils.showDialogFragment(context, fragment);
        } catch (Exception e) {
            ImUtils.monitorUT("AIReceptionDialogShowMonitor", new TrackMap("error", e.getMessage())
                    .addMap("selfAliId", selfAliId)
                    .addMap("targetAliId", targetAliId)
                    .addMap("cId", cid)
            );
            if (ImDebug.debug()) {
                throw new IllegalStateException(e);
            }
        }
    }

}
