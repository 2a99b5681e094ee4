/*
 * Handles a click on the business card entry in chat input. A stored "show_new_badge" of 0 sets
 * "need_auto_send_card" and opens the card edit page. Any other value sends the card at once on a
 * background task and reports the outcome as a monitor event.
 */
package com.alibaba.hermes.im.model;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;

public class ShareBusinessCardBusiness extends BusinessHandler {


    private void doBusinessCardSendNew(Context context, PresenterChat presenter) {
        ImTarget target = presenter.getImTarget();
        // The track map is built on the calling thread and filled in by whichever callback runs.
        TrackMap m = commonChatIdArgs(presenter, target);

        Async.on(() -> {
            int showCompany = AppCacheSharedPreferences.getCacheInteger(context, "show_company", 0);
            int showCertifications = AppCacheSharedPreferences.getCacheInteger(context, "show_certifications", 0);
            // Both flags follow the same rule as in goEdit. With both stored values at their
            // default 0, company and certifications are both shown; showCompany 1 with
            // showCertifications 2 shows company only; showCompany 0 with showCertifications 2
            // shows neither.
            boolean bShowCompany = showCompany == 1 || showCertifications == 0;
            boolean bShowCertifications = showCertifications == 1 || showCertifications == 0;
            return BizChat.getInstance().sendBusinessCardNew(target, bShowCompany, true, bShowCertifications, "");
        }).success(result -> {
            // A null result counts as false.
            m.addMap("result", result != null && result);
            ImUtils.monitorUT("ChatSendBusinessCardNewByInput", m);
        }).error(e -> {
            m.addMap("error", e.getMessage());
            ImUtils.monitorUT("ChatSendBusinessCardNewByInputFail", m);
        }).fireNetworkAsync();

    }

    private void goEdit(Context context) {
        int showCompany = AppCacheSharedPreferences.getCacheInteger(context, "show_company", 0);
        int showCertifications = AppCacheSharedPreferences.getCacheInteger(context, "show_certifications", 0);
        boolean bShowCompany = showCompany == 1 || showCertifications == 0;
        boolean bShowCertifications = showCertifications == 1 || showCertifications == 0;
        HermesBizUtil.jumpBusinessCardPageForResult(context, bShowCompany, bShowCertifications);

    }


    @Override
    public void onClick(Context context, PresenterChat presenter, PageTrackInfo page, ImMessage message, String data) {
        int show = AppCacheSharedPreferences.getCacheInteger(context, "show_new_badge", 0);
        // 0 is also the default when the key was never stored.
        if (show == 0) {
            BusinessTrackInterface.getInstance().onClickEvent(page, "excange_card_edit", buildCommonChatIdArgs(presenter, message));
            // The flag is written before the edit page starts, so it is already in place whatever
            // that page does.
            AppCacheSharedPreferences.putCacheBoolean(context, "need_auto_send_card", true);
            goEdit(context);
        } else {
            BusinessTrackInterface.getInstance().onClickEvent(page, "excange_card_send", buildCommonChatIdArgs(presenter, message));
            doBusinessCardSendNew(context, presenter);

        }
    }
}
