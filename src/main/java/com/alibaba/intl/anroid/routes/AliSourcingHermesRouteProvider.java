/*
 * Builds the route table for the messaging module and offers a static helper that registers a
 * fresh instance with a Router. The constructor adds one leaf route per key, and several keys
 * share one activity, so the same screen can be reached under different names. The two chat keys
 * and quickQuotationList pass a one-element list holding MemberSignInBefore as the third argument,
 * and every other route passes null. Routes are added in declaration order, and nothing here
 * checks keys for duplicates.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.hermes.im.ActivityChatting;
import android.alibaba.hermes.im.ActivityFavoriteCardInfo;
import android.alibaba.hermes.im.ActivityFavoriteCardIntroduce;
import com.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import com.alibaba.hermes.im.ActivityMessenger;
import android.alibaba.hermes.im.ActivityPrivacyContent;
import android.alibaba.hermes.im.ActivityQRVisitingCard;
import android.alibaba.hermes.im.ActivityTemplateWithIconsCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceCard;
import android.alibaba.hermes.im.ActivityTradeAssuranceHybrid;
import android.alibaba.hermes.im.ActivityUserActionCard;
import android.alibaba.hermes.im.ActivityUserActionHistory;
import android.alibaba.hermes.im.CloudDriveVideoPlayActivity;
import android.alibaba.hermes.im.search.ImSearchSubMessageActivity;
import android.alibaba.hermes.msgbox.activity.ActivityQuickQuotationList;
import android.alibaba.member.MemberSignInBefore;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;
import android.nirvana.core.bus.route.Router;

import java.util.ArrayList;
import java.util.List;

public final class AliSourcingHermesRouteProvider extends ModuleRouteProvider {

    /** Adds this module's routes to the router, as the boot task's other providers do. */
    public static void registerRouteProvider(Router router) {
        // Each call constructs a new provider, so calling this twice hands the router two separate
        // copies of the same route set.
        router.registerRouteProvider(new AliSourcingHermesRouteProvider());
    }

    public AliSourcingHermesRouteProvider() {
        // The four keys im_business_card, imBusinessCard, imProductCard and imCompanyCard all open
        // ActivityTemplateWithIconsCard with identical arguments. This table does not tell them
        // apart, so renaming one key leaves the other three working.
        addRouteProvider(new LeafRouteProvider("im_business_card", ActivityTemplateWithIconsCard.class, null));
        addRouteProvider(new LeafRouteProvider("imBusinessCard", ActivityTemplateWithIconsCard.class, null));
        addRouteProvider(new LeafRouteProvider("imProductCard", ActivityTemplateWithIconsCard.class, null));
        addRouteProvider(new LeafRouteProvider("imCompanyCard", ActivityTemplateWithIconsCard.class, null));
        //聊天
        List<Class> _ActivityChattingPrecondList = new ArrayList<Class>(1);
        // The capacity of 1 matches the single class added. The list is built for this route
        // alone, so changing the chat list does not affect atmTalking.
        _ActivityChattingPrecondList.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("im_chatting", ActivityChatting.class, _ActivityChattingPrecondList));
        List<Class> _ActivityAtmTalkingPrecondList = new ArrayList<Class>(1);
        _ActivityAtmTalkingPrecondList.add(MemberSignInBefore.class);
        // atmTalking is a second name for ActivityChatting and repeats the same MemberSignInBefore
        // list in its own instance. Keep both lists in step if either one changes, or the two
        // entry points will behave differently.
        addRouteProvider(new LeafRouteProvider("atmTalking", ActivityChatting.class, _ActivityAtmTalkingPrecondList));
        addRouteProvider(new LeafRouteProvider("im_favorite_card_info", ActivityFavoriteCardInfo.class, null));
        addRouteProvider(new LeafRouteProvider("user_action_history_card_review", ActivityUserActionCard.class, null));
        // notificationSinglePage and messageBox both open ActivityMessageBoxNotification, and both
        // pass a null list.
        addRouteProvider(new LeafRouteProvider("notificationSinglePage", ActivityMessageBoxNotification.class, null));
        addRouteProvider(new LeafRouteProvider("messageBox", ActivityMessageBoxNotification.class, null));
        addRouteProvider(new LeafRouteProvider("trade_assurance_card_review", ActivityTradeAssuranceCard.class, null));
        addRouteProvider(new LeafRouteProvider("keyActivityInformation", ActivityUserActionHistory.class, null));
        // profile maps to ActivityMemberProfile, which is imported from the com.alibaba package
        // rather than the android.alibaba package that most other imports here use.
        addRouteProvider(new LeafRouteProvider("profile", ActivityMemberProfile.class, null));
        addRouteProvider(new LeafRouteProvider("im_favorite_card_introduce", ActivityFavoriteCardIntroduce.class, null));
        addRouteProvider(new LeafRouteProvider("qr_visiting_card", ActivityQRVisitingCard.class, null));
        addRouteProvider(new LeafRouteProvider("messengerSecondary", ActivityMessenger.class, null));
        addRouteProvider(new LeafRouteProvider("privacy_content", ActivityPrivacyContent.class, null));
        addRouteProvider(new LeafRouteProvider("tradeAssurance", ActivityTradeAssuranceHybrid.class, null));
        addRouteProvider(new LeafRouteProvider("cloudVideoPreview", CloudDriveVideoPlayActivity.class, null));
        addRouteProvider(new LeafRouteProvider("imSearchSubMessage", ImSearchSubMessageActivity.class, null));
        List<Class> _ActivityCompanyCenterPreList = new ArrayList<Class>(1);
        _ActivityCompanyCenterPreList.add(MemberSignInBefore.class);
        // quickQuotationList joins the two chat keys as the only routes in this provider given a
        // MemberSignInBefore list. Its list is likewise a fresh single-element instance that no
        // other route shares.
        addRouteProvider(new LeafRouteProvider("quickQuotationList", ActivityQuickQuotationList.class, _ActivityCompanyCenterPreList));
    }
}
