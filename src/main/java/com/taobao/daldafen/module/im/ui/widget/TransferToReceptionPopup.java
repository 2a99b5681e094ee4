/*
 * Popup menu with a feedback entry and a help entry. Each entry opens a web page through the app
 * router and then closes the popup. The parent popup is given the layout id of the view whose two
 * entries get click handlers in initMenuItem. Both handlers go through jumpToUrl, so routing,
 * error handling and dismissal are handled in one place.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import com.alibaba.hermes.im.aimode.ui.ProjectManagementPopup;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;

public class TransferToReceptionPopup extends ProjectManagementPopup {
    /**
     * Account whose receive-translation target language is put into the feedback link.
     */
    private final String selfAliId;

    public TransferToReceptionPopup(ParentBaseActivity activity, String selfAliId) {
        super(activity);
        this.selfAliId = selfAliId;
    }

    @Override
    public void initMenuItem(ParentBaseActivity context, View view) {
        // The language is read when the entry is tapped, not when the popup is built, so a change
        // of target language in between shows up in the link. needAuth is always "true".
        view.findViewById(R.id.id_transfer_to_reception_feedback).setOnClickListener((View v) -> {
            jumpToUrl(context,String.format("https://market.example/app/rax-app/icbu-feedback/pages/index?language=%s&needAuth=%s",
                    TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager().getReceiveTranslateTargetLang().getLanguageCode(), "true"));
        });
        view.findViewById(R.id.id_transfer_to_reception_help).setOnClickListener((View v) -> {
            jumpToUrl(context, "https://help.example/intl/index.htm?from=cvQAJtt4Qe");
        });
    }

    /**
     * 跳转url
     */
    private void jumpToUrl(ParentBaseActivity activity, String url) {
        // Routing errors are swallowed. Only debug builds show a toast and log the message.
        try {
            Router.getInstance().getRouteApi().jumpPage(activity, url);
        } catch (Exception e) {
            if (ImDebug.debug()) {
                ToastUtil.showToastMessage(activity, "跳转失败 e = " + e.getMessage());
                ImLog.d(TransferToReceptionPopup.class.getSimpleName(), "跳转失败 e = " + e.getMessage());
            }
        } finally {
            // Placed in finally so the popup closes whether the jump succeeds or throws.
            dismiss();
        }
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.view_transfer_to_reception_popup;
    }
}
