/*
 * Hosts the Flutter pages routed through the transparent activity and supplies three scheme lists
 * that set how each page opens. Of these hosts, nine open with no animation and eleven from the
 * bottom, and no host appears in both lists. A third set marks most of the routed hosts as using
 * the old transparent type.
 */
package com.alibaba.android.intl.teldrassil.activity;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.android.intl.darnassus.activity.DarnassusTransparentActivity;
import com.alibaba.android.intl.darnassus.activity.FlutterSignInBefore;
import com.alibaba.android.intl.darnassus.before.FlutterParallelsBefore;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike FlutterMainActivity, only two before classes are attached here, and
 * FlutterTransparentBefore is not one of them.
 */
@RouteScheme(
        scheme_host = {"common_ta_dialog", "couponAvailableProducts"
                , "coupon_selection", "logisticsPanel"
                , "labelList", "conversationListMoreAction"
                , "productServicePanel", "chatOrderConfirm"
                , "send_inquiry", "supplier_leads_form"
                , "liveRoomFreex", "selectMediaPresenter"
                , "responseRate", "rate_supplier_page"
                , "responseRateNew", "supplier_sales_contact"
                , "supplier_uniform_dialog", "liveSharePage"
                ,"supplier_address_pick","rate_meeting_page"
                ,"club_action_dialog","editTagAction","addToDoEvent","guide_to_pc", "rate_buyer_page"
                ,"bp_tools"
        },
        before = {FlutterSignInBefore.class, FlutterParallelsBefore.class}
)
public class FlutterTransparentActivity extends DarnassusTransparentActivity {
    @Override
    public String[] getNoAnimSchemeList() {
        // Shares no host with getBottomAnimSchemeList, so no page is in both lists.
        return new String[] {
                "labelList"
                , "productServicePanel"
                , "supplier_leads_form"
                , "selectMediaPresenter"
                , "responseRate"
                , "responseRateNew"
                , "supplier_sales_contact"
                , "supplier_uniform_dialog"
                ,"supplier_address_pick"
        };
    }

    @Override
    public String[] getBottomAnimSchemeList() {
        // Includes editTagAction, which is absent from the old transparent type set.
        return new String[] {
                "common_ta_dialog"
                , "couponAvailableProducts"
                , "coupon_selection"
                , "logisticsPanel"
                , "chatOrderConfirm"
                , "send_inquiry"
                , "rate_supplier_page"
                , "liveSharePage"
                ,"rate_meeting_page"
                ,"editTagAction"
                , "guide_to_pc"
        };
    }

    @Override
    public Set<String> getOldTransparentTypeSchemeList() {
        // Builds a new anonymous HashSet subclass, filled by its instance initializer, on every
        // call. It holds every routed host except conversationListMoreAction, editTagAction,
        // rate_buyer_page and bp_tools.
        return new HashSet<String>() {
            {
                add("common_ta_dialog");
                add("couponAvailableProducts");
                add("coupon_selection");
                add("logisticsPanel");
                add("labelList");
                add("productServicePanel");
                add("chatOrderConfirm");
                add("send_inquiry");
                add("supplier_leads_form");
                add("liveRoomFreex");
                add("selectMediaPresenter");
                add("responseRate");
                add("rate_supplier_page");
                add("responseRateNew");
                add("supplier_sales_contact");
                add("supplier_uniform_dialog");
                add("liveSharePage");
                add("supplier_address_pick");
                add("rate_meeting_page");
                add("club_action_dialog");
                add("addToDoEvent");
                add("guide_to_pc");
            }
        };
    }

    @Override
    public void setSystemChromeSystemUIOverlayStyle() {
        // Do nothing
    }
}
