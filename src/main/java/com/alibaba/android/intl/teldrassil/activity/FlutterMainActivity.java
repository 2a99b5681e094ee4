/*
 * Hosts the Flutter pages for a long list of route schemes and decides which of those pages get
 * system UI events. That decision reads two pieces of static state: an observer set through
 * TeldrassilModule and a list of page URLs that starts with three entries and only grows. A page
 * is notified only when the observer is set and its URL is in the list, and the observer is then
 * installed on the instance. The class also forwards activity results to CommodityPlugin and can
 * publish its sign-in scheme list to DarnassusActivity.
 */
package com.alibaba.android.intl.teldrassil.activity;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.android.intl.darnassus.activity.DarnassusActivity;
import com.alibaba.android.intl.darnassus.activity.FlutterSignInBefore;
import com.alibaba.android.intl.darnassus.activity.FlutterSystemUIEventObserver;
import com.alibaba.android.intl.darnassus.before.FlutterParallelsBefore;
import com.alibaba.android.intl.darnassus.before.FlutterTransparentBefore;
import com.alibaba.android.intl.plugin.CommodityPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * The RouteScheme annotation binds each listed scheme host to this activity and attaches the three
 * before classes in the order given.
 */
@RouteScheme(
        scheme_host = {"openFlutter", "fluttertestpage", "helpcenter", "commodityManager", "prefillPage", "imageViewAndEdit", "categorySelectPage", "groupSelectPage", "ownerSelectPage", "toolscenter", "homeSearch", "homeSearchResult", "supplierMine", "supplierMyProfile"
                , "videoTask", "videoSelect", "videoRelated", "videoNoSelect", "verifyClub", "imageCrop", "commodity_add_attribute", "customized_service", "customized_attribute",
                "skuPage", "quality_check", "component_data_fix",
                "component_product_preview", "component_complete_fill",  "color_selector_add_color",
                "commodity_publish_success", "commodity_web_view", "supplier_ggs_grows", "supplier_ggs_grows_topic", "supplier_ggs_grows_detail"
                ,"videoPlayer", "videoPost", "videoPostSuccess", "videoSelectProduct", "videoSelectProductResult", "supplier_educator_home"
                ,"supplier_educator_news_detail", "supplier_cgs_live_detail","videoPostSuccessTopic", "videoPostAssociateTag", "topicSelect", "videoRules"
                ,"supplier_content_my_appointment", "supplier_msg_box_home", "supplier_msg_notification_setting","supplier_ggs_grows_video",
                "select_music","commodity_product_modify","commodityVideoSelect", "supplierLicenceTerms", "supplier_educator_live_room"
                ,"supplier_educator_svcacct_list","supplier_educator_svcacct_detail", "supplier_educator_live_calendar","supplier_educator_live_activity_detail","aliCloudDrive"
                , "supplier_educator_favorites", "closed_av","supplier_trend_product_detail","supplier_trend_product_list","supplier_educator_short_video"
                ,"supplier_series_course_detail","supplier_series_course_play","supplier_series_course_list","supplier_series_topic","supplier_series_history"
                ,"member_equity_comparision", "equityList","supplierMineSetting", "member_equity_detail", "supplier_localchannel_notice", "supplier_localchannel_stories", "supplier_localchannel_calendar"
                ,"select_music","recommendFollowUpBuyer",  "supplier_sns_home","supplier_sns_auth_mgr", "supplier_sns_share_preview", "supplier_sns_share_record", "supplier_sns_search_product"
                , "supplier_sns_template_editor", "notification_setting_check",  "imSearchNew","imSingleSearchNew", "supplier_localchannel_trade_festival"
                ,"contacts_list", "chatTribeSetting", "chatTribeMemberList","videoMeetingHistory","videoMeetingSelect","tribeCreate","tribeAdd","tribeRemove"
                ,"supplier_oppo_home","supplier_oppo_detail","supplier_oppo_publish","supplier_oppo_detail_more_interactive","tagManage","productCustomizationInquiryDetail"
                ,"bp_home", "bp_data_report", "bp_data_landscape", "bp_diagnosis_detail", "bp_unavailable_balance", "bp_authorization_management", "bp_authorization_list", "bp_freeze", "skuRequirementDetail"
        },
        before = {FlutterSignInBefore.class, FlutterParallelsBefore.class, FlutterTransparentBefore.class}
)
public class FlutterMainActivity extends DarnassusActivity {
    // Static, so one observer is shared by every instance; null turns notification off for all
    // pages.
    public static FlutterSystemUIEventObserver sFlutterSystemUIEventObserver;
    // Page URLs that opt into system UI events. It is seeded in the static block, grown by
    // addSystemUIEventPageUrl, and never shrunk.
    private static final List<String> sSystemUIPageUrls;

    // Takes effect in DarnassusActivity only after copySignInSchemeLists runs.
    public static final String[] SIGN_IN_SCHEME_LISTS = {
        "order_evaluation",
        "orderList_flutter",
        "orderDetail_flutter",
        "shopping_cart",
        "business_card",
        "taxRateReference",
        "buyer_feedback",
        "orderComplain",
        "po_new",
        "aliCloudDrive",
        "quotation_detail",
        "my_profile",
        "name_edit",
    };

    static {
        sSystemUIPageUrls = new ArrayList<>();

        sSystemUIPageUrls.add("imSearchNew");
        sSystemUIPageUrls.add("supplier_ggs_grows_topic");
        sSystemUIPageUrls.add("supplier_msg_box_home");
    }

    // Skips URLs already present, so repeated registration keeps one entry each; the contains
    // check scans the whole list, which makes each add linear in its size.
    public static void addSystemUIEventPageUrl(final List<String> pageUrls) {
        if (pageUrls == null) {
            return ;
        }

        for (final String pageUrl : pageUrls) {
            if (!sSystemUIPageUrls.contains(pageUrl)) {
                sSystemUIPageUrls.add(pageUrl);
            }
        }
    }

    @Override
    public String[] getNoAnimSchemeList() {
        // Builds a new array on every call.
        return new String[] {
                "responseRate"
        };
    }

    @Override
    public String[] getBottomAnimSchemeList() {
        // The empty array means no scheme gets the bottom animation here.
        return new String[0];
    }

    @Override
    public void setSystemChromeSystemUIOverlayStyle() {
        // Do nothing
    }

    // Matching is exact and case-sensitive: with the observer set, "imSearchNew" returns true,
    // while "imsearchnew" or "imSearch" returns false. Without an observer, every URL returns
    // false.
    @Override
    public boolean isNotifyFlutterChannelUpdateSystemUI(final Activity activity,
                                                        final String pageUrl) {
        if (null != sFlutterSystemUIEventObserver) {
            if (pageUrl == null) {
                return false;
            }
            if (sSystemUIPageUrls.contains(pageUrl)) {
                // Installs the shared observer on this instance before reporting true.
                setFlutterSystemUIEventObserver(sFlutterSystemUIEventObserver);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches CommodityPlugin after the superclass has handled it, whatever the
        // request code.
        CommodityPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void copySignInSchemeLists() {
        // Assigns the array reference, so both classes share one array rather than a copy.
        DarnassusActivity.SIGN_IN_SCHEME_LISTS = SIGN_IN_SCHEME_LISTS;
    }
}
