/*
 * Contract for one source of the guide bubble. Worker-thread calls fetch material, fetch reception
 * text and record a close, and the remaining getters read what those calls cached for display,
 * message sending and tracking.
 */
package com.alibaba.hermes.products;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.Map;

public interface ArriveMarketingItemHandler {
    @NonNull
    @WorkerThread
    boolean requestMarketMaterial(Context context) throws Exception;

    @WorkerThread
    String requestReceptionContent(Context context) throws Exception;

    @NonNull
    boolean canShowGuideView();

    /**
     * 返回该气泡的原始接待人
     * @return 接待人id
     */
    String getReceiptAliId();

    String getSecReceiptAliId();

    boolean isSatisfyBuyerTired();

    /**
     * 气泡点击关闭事件，减少气泡出现的频率
     */
    @NonNull
    @WorkerThread
    boolean requestMarketCloseFatigue() throws Exception;

    /**
     * 引导窗头像
     */
    String getAvatar();

    /**
     * 埋点参数
     */
    Map<String, String> getTrackInfo();

    /**
     * 气泡停留时长
     */
    int getDisplayGuideWindowWaitTime();

    String getSendReceptionContent();

    String getSendMsgScene();

    String getShowReceptionContent();
}
