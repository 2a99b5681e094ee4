/*
 * Business-card entry for the chat tool panel, driven by the cached integer "show_new_badge".
 * While that value is 0, which is also the default when it is unset, the card shows a "new" badge.
 * A click in that state opens the business-card editor through goEdit, stores 1 and hides the
 * badge. Every later click shows the host's business-card layout instead.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.R;

public class BusinessCardChatCardInfoImpl extends IChatCardInfo {

    public BusinessCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.messenger_chatlist_lastbusiness;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_name_card;
    }

    @Override
    public int getOrder() {
        return 10;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getBadgeTextResId() {
        // The badge is the new-dot text only while the flag is 0. Returning 0 means no badge is
        // shown.
        return AppCacheSharedPreferences.getCacheInteger(getContext(), "show_new_badge", 0) == 0 ? R.string.red_dot_new : 0;
    }

    @Override
    public void onClick() {
        // The event is tracked on every click, before the first-use branch is taken.
        BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "2020MC_BusinessCard_ICONClick");

        if (AppCacheSharedPreferences.getCacheInteger(getContext(), "show_new_badge", 0) == 0) {
            goEdit();
            // The flag is written after the jump so that the next click takes the else branch.
            AppCacheSharedPreferences.putCacheInteger(getContext(), "show_new_badge", 1);
            iChatCardBaseInfo.hideNewBadge();
        } else {
            iChatCardBaseInfo.displayBusinessCardLayout(true);
        }
    }

    private void goEdit() {
        int showCompanyCache = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_company", 0);
        int showCertificationsCache = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_certifications", 0);

        // A cached 0 (unset) and a cached 1 both mean show. Any other value, for example 2, turns
        // the option off.
        boolean showCompanyName = (showCompanyCache == 1 || showCompanyCache == 0);
        boolean showCertifications = (showCertificationsCache == 1 || showCertificationsCache == 0);

        StringBuffer sb = new StringBuffer();
        sb.append("enalibaba://business_card?");
        sb.append("showCompanyName=");
        sb.append(showCompanyName);
        sb.append("&");
        sb.append("showEmailAddress=");
        sb.append(true);
        sb.append("&");
        sb.append("showCertifications=");
        sb.append(showCertifications);

        // The context is cast to Activity, so this card must be constructed with an Activity. The
        // result comes back under request code 9934.
        Router.getInstance().getRouteApi().jumpPageForResult(
                (Activity) getContext(),
                sb.toString(),
                null,
                9934);
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
