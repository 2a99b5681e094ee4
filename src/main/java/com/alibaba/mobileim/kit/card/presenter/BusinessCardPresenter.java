/*
 * Declares what a business-card presenter offers: requesting cards by member id, by URL or from a
 * chat message, reading cached cards, managing a FreeBlockEngine, and registering Viewer callbacks
 * that receive the results.
 */
package com.alibaba.mobileim.kit.card.presenter;

import android.alibaba.im.common.model.card.FbBizCard;
import android.content.Context;

import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;

public interface BusinessCardPresenter {
    public void requestBusinessCard(long memberId, String appKey, boolean isNoCache);

    public boolean hasErrorBizCardCache(long accountId);

    FbBizCard getFbBizCardCache(long accountId);

    BusinessCardInfo getBusinessCardInfo(YWMessage message);

    public FreeBlockEngine getFreeBlockEngine(Context context);

    public void removeFreeBlockEngine();

    public void addViewer(Viewer viewer);

    public void deleteViewer(Viewer viewer);

    public void requestUrlCard(String url, String appKey, long memberId);

    public void requestBusinessCard(YWMessage message, String intent);

    /**
     * Callback pair through which results reach a registered viewer, either as plain
     * BusinessCardInfo or as a dynamic FbBizCard, each tagged with the member id.
     */
    public interface Viewer {
        void onDisplayBusinessCard(long memberId, BusinessCardInfo info);

        void onDisplayDynamicBizCard(long memberId, FbBizCard card);
    }
}
