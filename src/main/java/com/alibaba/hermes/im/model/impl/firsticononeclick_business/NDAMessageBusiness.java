/*
 * Opens the NDA view for an NDA system message. On tap it scans the message's display actions for
 * one of type APP or ALL that is keyed to the NDA view. If that action's scheme is non-empty it
 * jumps to it, and it sends a monitoring event carrying the scheme.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class NDAMessageBusiness extends BusinessHandler {

    /**
     * Expects non-null extra info, which onClick checks before calling. Returns the scheme of the
     * first non-null action whose type is APP or ALL and whose key is the NDA view key. Returns
     * null when the action list is null or nothing matches.
     */
    private String getSchema(IcbuMessageExtraInfo extraInfo) {
        String schema = null;
        if (extraInfo.getMessageDisplayInfo().getActions() == null) {
            return null;
        }
        for (IcbuExtData.Action action : extraInfo.getMessageDisplayInfo().getActions()) {
            if (action == null) {
                continue;
            }
            String actionType = action.type;
            if (!("APP".equals(actionType) || "ALL".equals(actionType))) {
                continue;
            }
            String key = action.actionMcmsKey;
            if (!"im.sys.chat.nda.view".equals(key)) {
                continue;
            }
            schema = action.scheme;
            break;
        }
        return schema;
    }

    @Override
    public void onClick(Context context, PresenterChat chat, PageTrackInfo pageTrackInfo, ImMessage msg, String url) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        // Without extra info the click ends silently and no monitoring event is sent.
        if (extraInfo == null) return;
        String schema = getSchema(extraInfo);
        if (!TextUtils.isEmpty(schema)) {
            Router.getInstance().getRouteApi().jumpPage(context, schema);
        }
        // The monitor event is sent whenever extra info exists, even if no action matched; in that
        // case scheme is null.
        ImUtils.monitorUT("NDASysMsgActionClick", buildCommonChatIdArgs(chat, msg)
                .addMap("scheme", schema)
        );
    }
}
