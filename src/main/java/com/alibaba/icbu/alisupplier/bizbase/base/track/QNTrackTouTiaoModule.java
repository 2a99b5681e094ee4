/*
 * Holds string constants for feed, live and community pages in static nested classes, one per
 * page, plus one shared map. The map is filled by a static block when the outer class is first
 * initialized. Each nested group is its own class, and its fields are compile-time constants that
 * javac copies into callers, so reading them never runs that block. Many groups reuse the same
 * button values, button-feed above all, so a value identifies its page only together with that
 * group's pageName.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import java.util.HashMap;
import java.util.Map;

public class QNTrackTouTiaoModule {
    /**
     * One map instance is shared by every reader of this field. It is neither final nor
     * unmodifiable, so any put, remove or reassignment is seen by all later readers, and HashMap
     * gives no synchronization between threads.
     */
    public static Map<String, String> map = new HashMap<String, String>();
    static{
        // Runs once, during class initialization and after the field above is assigned, since
        // static initializers execute in textual order; the first code to read map therefore
        // already finds this single entry.
        map.put("module", "headline");
    }




    /**
     * Shares nine button names and values with Bbliverecord; button_history, button_coupon,
     * button_redpackets and button_products exist only in this group.
     */
    public static class Liverecord {
        public static final String pageName = "Page_liverecord";
        public static final String pageSpm = "a21ah.8221136";
        public static final String button_flip = "button-flip";
        public static final String button_beauty = "button-beauty";
        public static final String button_set = "button-set";
        public static final String button_light = "button-light";
        public static final String button_close = "button-close";
        public static final String button_start = "button-start";
        /**
         * The field name is shortened but the value spells the word in full, in both this group
         * and Bbliverecord.
         */
        public static final String button_contin = "button-continue";
        public static final String button_end = "button-end";
        public static final String button_add = "button-add";
        public static final String button_history = "button-history";

        public static final String button_coupon = "button-coupon";
        public static final String button_redpackets = "button-redpackets";
        public static final String button_products = "button-products";
    }


    public static class FeeddetailNative {
        public static final String pageName = "Page_feeddetail_native";
        public static final String pageSpm = "a21ah.8221146";
        public static final String button_attention = "button-attention";
    }

    /**
     * Wireless is one of eleven groups here holding only pageName, pageSpm and button_feed with
     * the same button-feed value; Info, Technology, Double11, EBusiness, Activity, Official,
     * Finance, Data, Dry and Specials are the others.
     */
    public static class Wireless {
        public static final String pageName = "Page_wireless";
        public static final String pageSpm = "a21ah.8221144";
        public static final String button_feed = "button-feed";
    }

    public static class Info {
        public static final String pageName = "Page_info";
        public static final String pageSpm = "a21ah.8221143";
        public static final String button_feed = "button-feed";
    }

    public static class Technology {
        public static final String pageName = "Page_Technology";
        public static final String pageSpm = "a21ah.8221142";
        public static final String button_feed = "button-feed";
    }

    /**
     * button_qnlive and button_qnliveMore hold button-live and button-livemore, with no qn in the
     * values; button-live is also the value of Dmtportal.button_live.
     */
    public static class Hot {
        public static final String pageName = "Page_hot";
        public static final String pageSpm = "a21ah.8204679";
        public static final String button_banner = "button-banner";
        public static final String button_qnlive = "button-live";
        public static final String button_interact = "button-interact";
        public static final String button_hotrecommend = "button-hotrecommend";
        public static final String button_qnliveMore = "button-livemore";
        public static final String button_moreinterat = "button-moreinterat";
    }

    public static class Double11 {
        public static final String pageName = "Page_double11";
        public static final String pageSpm = "a21ah.8221140";
        public static final String button_feed = "button-feed";
    }

    public static class EBusiness {
        public static final String pageName = "Page_E-Business";
        public static final String pageSpm = "a21ah.8221139";
        public static final String button_feed = "button-feed";
    }

    /**
     * button_remind holds the same value as Livedetailwl.button_remind.
     */
    public static class Niubachoice {
        public static final String pageName = "Page_niubachoice";
        public static final String pageSpm = "a21ah.8202100";
        public static final String button_interactfeed = "button-interactfeed";
        public static final String button_remind = "button-remind";
    }

    /**
     * Adds more and recommendation values to a button_feed whose value matches the eleven
     * feed-only groups, so only the page constants set Attention's feed value apart.
     */
    public static class Attention {
        public static final String pageName = "Page_Attention";
        public static final String pageSpm = "a2141.7631943";
        public static final String button_more = "button-more";
        public static final String button_accountrecommend = "button-accountrecommend";
        public static final String button_feedrecommend = "button-feedrecommend";
        public static final String button_feed = "button-feed";
    }

    /**
     * Holds only page constants, with no button values.
     */
    public static class LivePage {
        public static final String pageName = "Page_livePage";
        public static final String pageSpm = "a21ah.8223348";
    }

    /**
     * button_live shares its value with Hot.button_qnlive.
     */
    public static class Dmtportal {
        public static final String pageName = "Page_dmtportal";
        public static final String pageSpm = "a21ah.8221148";
        public static final String button_video = "button-video";
        public static final String button_live = "button-live";
    }

    /**
     * button_commentbox, button_commenticon and button_shareicon share values with Livedetailwl,
     * and button_favor shares its value with Topicpk.
     */
    public static class Commentdetail {
        public static final String pageName = "Page_commentdetail";
        public static final String pageSpm = "a2141.7631881";
        public static final String button_commentbox = "button-commentbox";
        public static final String button_commenticon = "button-commenticon";
        public static final String button_shareicon = "button-shareicon";
        public static final String button_favor = "button-favor";
    }

    /**
     * Mirrors the first nine button fields of Liverecord name for name and value for value; these
     * are separate literals, so a change in one group is not carried to the other.
     */
    public static class Bbliverecord {
        public static final String pageName = "Page_bbliverecord";
        public static final String pageSpm = "a21ah.8221134";
        public static final String button_flip = "button-flip";
        public static final String button_beauty = "button-beauty";
        public static final String button_set = "button-set";
        public static final String button_light = "button-light";
        public static final String button_close = "button-close";
        public static final String button_start = "button-start";
        public static final String button_contin = "button-continue";
        public static final String button_end = "button-end";
        public static final String button_add = "button-add";
    }

    public static class Topicpk {
        public static final String pageName = "Page_topicpk";
        public static final String pageSpm = "a21ah.8202094";
        public static final String button_comment = "button-comment";
        public static final String button_vote = "button-vote";
        public static final String button_favor = "button-favor";
    }

    /**
     * Holds the same seven button names and values as VRlivedetailwlFULL in a different order;
     * only pageName and pageSpm differ between the two groups.
     */
    public static class VRlivedetailwlVertical {
        public static final String pageName = "Page_VRlivedetailwlVertical";
        public static final String pageSpm = "a21ah.8285922";
        public static final String button_pause = "button-pause";
        public static final String button_full = "button-full";
        public static final String button_reset = "button-reset";
        /**
         * The value keeps a capital VR while the field name is lower-case; String equality is
         * case-sensitive, so the value must be matched as written.
         */
        public static final String button_vrmode = "button-VRmode";
        public static final String button_slide = "button-slide";
        public static final String button_refresh = "button-refresh";
        public static final String button_play = "button-play";
    }

    public static class VRlivedetailwlFULL {
        public static final String pageName = "Page_VRlivedetailwlFULL";
        public static final String pageSpm = "a21ah.8285920";
        public static final String button_full = "button-full";
        public static final String button_pause = "button-pause";
        public static final String button_play = "button-play";
        public static final String button_refresh = "button-refresh";
        public static final String button_reset = "button-reset";
        public static final String button_slide = "button-slide";
        public static final String button_vrmode = "button-VRmode";
    }

    /**
     * button_account equals QNTrackServiceModule.Myaccount.button_account, and button_remind
     * equals Niubachoice.button_remind.
     */
    public static class Livedetailwl {
        public static final String pageName = "Page_livedetailwl";
        public static final String pageSpm = "a21ah.8221131";
        public static final String button_liveroom = "button-liveroom";
        public static final String button_account = "button-account";
        public static final String button_chatroom = "button-chatroom";
        public static final String button_collection = "button-collection";
        public static final String button_introduction = "button-introduction";
        public static final String button_commentbox = "button-commentbox";
        public static final String button_commenticon = "button-commenticon";
        public static final String button_shareicon = "button-shareicon";
        public static final String button_remind = "button-remind";
    }

    public static class Livemenu {
        public static final String pageName = "Page_livemenu";
        public static final String pageSpm = "a21ah.8221147";
        public static final String button_instance = "button-instance";
        public static final String button_notice = "button-notice";
        public static final String button_entrynotice = "button-entrynotice";
    }

    public static class Livedetailwlwl {
        public static final String pageName = "Page_livedetailwlwl";
        public static final String pageSpm = "a21ah.8221135";
        public static final String button_openwindow = "button-openwindow";
        /**
         * The value drops the button- prefix and keeps a capital V, unlike button_openwindow.
         */
        public static final String button_showFloatView = "show-floatView";
    }

    public static class Activity {
        public static final String pageName = "Page_activity";
        public static final String pageSpm = "a2141.7631951";
        public static final String button_feed = "button-feed";
    }

    public static class Official {
        public static final String pageName = "Page_official";
        public static final String pageSpm = "a21ah.8221137";
        public static final String button_feed = "button-feed";
    }

    public static class Activitylist {
        public static final String pageName = "Page_activitylist";
        public static final String pageSpm = "a21ah.8221129";
        public static final String button_activity = "button-activity";
    }

    public static class Bbcreate {
        public static final String pageName = "Page_bbcreate";
        public static final String pageSpm = "a21ah.8221133";
        public static final String button_create = "button-create";
    }

    public static class Finance {
        public static final String pageName = "Page_Finance";
        public static final String pageSpm = "a21ah.8221141";
        public static final String button_feed = "button-feed";
    }

    public static class Data {
        public static final String pageName = "Page_data";
        public static final String pageSpm = "a21ah.8221145";
        public static final String button_feed = "button-feed";
    }

    public static class Bblist {
        public static final String pageName = "Page_bblist";
        public static final String pageSpm = "a21ah.8221132";
        /**
         * The field name and value differ in length and wording, so search by value, not field
         * name, when tracing it.
         */
        public static final String button_newRecord = "button-new";
    }

    /**
     * Holds seven tab button values; button_hottab shares its value with
     * QNTrackServiceModule.Moreaccount.button_hottab.
     */
    public static class Niuba {
        public static final String pageName = "Page_niuba";
        public static final String pageSpm = "a21ah.8221128";
        public static final String button_attentiontab = "button-attentiontab";
        public static final String button_hottab = "button-hottab";
        public static final String button_drytab = "button-drytab";
        public static final String button_officialtab = "button-officialtab";
        public static final String button_mobiletab = "button-mobiletab";
        public static final String button_informationtab = "button-informationtab";
        public static final String button_activitytab = "button-activitytab";
    }

    public static class Dry {
        public static final String pageName = "Page_dry";
        public static final String pageSpm = "a21ah.8221138";
        public static final String button_feed = "button-feed";
    }

    /**
     * This is the last of the feed-only groups. Nothing in this class lists the nested groups, so
     * a new page needs only a new nested class with its own pageName and pageSpm.
     */
    public static class Specials {
        public static final String pageName = "Page_specials";
        public static final String pageSpm = "a21ah.8221130";
        public static final String button_feed = "button-feed";
    }

}
