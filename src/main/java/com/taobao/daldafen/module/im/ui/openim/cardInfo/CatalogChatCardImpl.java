/*
 * Opens a catalog-selection web page for the chat partner when the seller taps the catalog entry.
 * A click first asks CommonHelper about the current account and stops if told to interrupt. It
 * then needs the target's login ID: it uses the one the chat action already holds, or fetches it
 * asynchronously from the target ali ID using the conversation's chat token. Once a login ID is
 * known, openCatalogPage builds the page URL and routes to it in the container. If the ID cannot
 * be resolved, the user sees a retry toast. Any exception is recorded and rethrown only in debug
 * builds.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.utils.CommonHelper;

public class CatalogChatCardImpl extends IChatCardInfo {
    public CatalogChatCardImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_catalog_new;
    }

    @Override
    public int getNameId() {
        return R.string.jdy_chat_catelog;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerCatalog";
    }

    @Override
    public void onClick(String targetId) {
        try {
            String selfAliId = mAction.getSelfAliId();
            // A true result from the account check ends the click here with nothing opened.
            if (CommonHelper.checkShouldInterruptIfNotForeAccount(getContext(), selfAliId, "fore_catalog")) return;

            // The context is cast to Activity up front because both the direct route and the async
            // callback need it. A context of another type throws here and lands in the catch
            // below.
            final Activity activity = (Activity) getContext();
            final String toLoginId = mAction.getTargetLoginId();
            if (ImUtils.hasLoginId(toLoginId)) {
                openCatalogPage(activity, selfAliId, toLoginId);
            } else {
                final String targetAliId = mAction.getTargetAliId();
                ApiTokenParam apiTokenParam = new ApiTokenParam()
                        .chatToken(mAction.getImTarget().chatToken)
                        .trackFrom(new TrackFrom(getIdentify()));
                ImIdHelper.getInstance().asyncFetchLoginIdByAliId(targetAliId, apiTokenParam, new AFunc1<String>() {
                    @Override
                    public void call(String loginId) {
                        // The fetch returns later, so the screen may have closed by then. A
                        // finishing activity drops the result instead of routing from it.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (ImUtils.hasLoginId(loginId)) {
                            openCatalogPage(activity, selfAliId, loginId);
                        } else {
                            // An empty lookup result means no page can be built. The user gets a
                            // retry toast, and both ali IDs are recorded for diagnosis.
                            ToastUtil.showToastMessage(activity, R.string.common_failed_retry);
                            ImUtils.monitorUT("CatalogItemClickError", new TrackMap("targetAliId", targetAliId)
                                    .addMap("selfAliId", selfAliId));
                        }

                    }
                });
            }
        } catch (Exception e) {
            ImUtils.monitorUT("IChatCardInfo", new TrackMap("case", "CatalogItemClickError").addMap("errMsg", e.getMessage()));
            if (ImLog.debug()) {
                // Rethrowing only when ImLog.debug is true makes the error surface in debug
                // builds, while other builds only report it.
                throw e;
            }
        }
    }

    /**
     * Builds the URL from three values: the target login ID converted by
     * ImUtils.loginId2EnAliIntLongId, the feedback language mapped from the default language, and
     * the self ali ID. They are appended as unencoded query values; the method then routes to the
     * URL and records it.
     */
    private void openCatalogPage(Activity activity, String selfAliId, String toLoginId) {
        String lang = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
        String qapLang = CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(lang);

        StringBuilder builder = new StringBuilder();
        builder.append("https://onetalk.alibaba.com/message/catalogSelectList.htm");
        builder.append("?toLoginId=");
        builder.append(ImUtils.loginId2EnAliIntLongId(toLoginId));
        builder.append("&globalFeedbackLanguage=").append(qapLang);
        builder.append("&selfAliId=").append(selfAliId);

        ContainerRouter.getsInstance().router(activity, builder.toString());
        ImUtils.monitorUT("CatalogItemClickMonitor", new TrackMap("url", builder.toString()));
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_CATALOG_ORDER_ID;
    }
}
