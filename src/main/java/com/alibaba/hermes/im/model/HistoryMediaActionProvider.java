/*
 * Offers an action that opens the chat documents page in mode 1 for the previewed chat's target,
 * whatever image is shown. Group (tribe) chats only get an unavailable toast. When the target
 * aliId is invalid, it is fetched asynchronously from the login id before the page opens. Each
 * click reports an "ImHistoryMediaClick" monitor event carrying either the error or both ids.
 */
package com.alibaba.hermes.im.model;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

public class HistoryMediaActionProvider implements ImageActionProvider {

    private final ImTarget mTarget;

    public HistoryMediaActionProvider(@NonNull ImTarget imTarget) {
        this.mTarget = imTarget;
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        TrackMap trackMap = new TrackMap();

        // Tribe chats stop here, so the documents page never opens for them.
        if (mTarget.tribe()) {
            ToastUtil.showToastMessage(context, context.getString(R.string.str_favorite_unavailable));
            trackMap.addMap("error", "isTribe");
            ImUtils.monitorUT("ImHistoryMediaClick", trackMap);
            return;
        }

        String selfAliId = mTarget.getSelfAliId();
        String targetAliId = mTarget.getTargetAliId();

        // The monitor event below is sent before the async fetch finishes and records the invalid
        // aliId, not the fetched one.
        if (ImUtils.isAliIdError(targetAliId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mTarget.chatToken).trackFrom(new TrackFrom("userProfile"));
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTarget.loginId, param, aliId -> {
                AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(context, 1, selfAliId, aliId, true);
            });
        } else {
            AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(context, 1, selfAliId, targetAliId, true);
        }

        trackMap.addMap("selfAliId", selfAliId);
        trackMap.addMap("targetAliId", targetAliId);
        ImUtils.monitorUT("ImHistoryMediaClick", trackMap);
    }

    @Override
    public String getActionName(Context context) {
        return context.getString(R.string.atm_documents_title);
    }

    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        return true;
    }
}
