/*
 * Holds string constants for chat, notification, file and session screens, grouped into static
 * nested classes with no methods or shared state. Most groups pair a pageName and a pageSpm with
 * button or event identifier values. Every field is a static final String set from a literal, so
 * it is a compile-time constant that javac copies into each class that reads it; a changed value
 * reaches a caller only after that caller is recompiled. Many values recur across groups, so a
 * value alone does not say which group it came from.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackMsgModule {
    /**
     * Holds only a page name, with no pageSpm or button fields, so code written against the usual
     * pageName and pageSpm pair cannot use this group unchanged.
     */
    public static class Chat {
        public static final String pageName = "Page_Chat";
    }

    public static class NewCloudFile {
        public static final String pageName = "Page_new_cloud_file";
        /**
         * Same pageSpm string as NotifySetup, so the two groups differ only in pageName.
         */
        public static final String pageSpm = "a21ah.8936988";
    }

    /**
     * Field names here are camel case while values are lower-case with hyphens, so search for the
     * value, not the field name, when tracing where a string is compared.
     */
    public static class NotifySetup {
        public static final String button_subTopicSwitch = "button-subtopicswitch";
        public static final String button_subscription = "button-subscription";
        public static final String button_cancelSubscription = "button-cancelsupscript";
        public static final String button_noticeSwitch = "button-noticeswitch";
        public static final String pageName = "Page_notifysetup";
        public static final String pageSpm = "a21ah.8936988";
    }

    public static class NotifySubscriptList {
        public static final String button_search = "button-search";
        public static final String pageName = "Page_notifysubscriptlist";
        public static final String pageSpm = "a21ah.8940929";
    }

    public static class MultiLogin {
        public static final String button_chatSwitch = "button-chatswitch";
        public static final String button_systemSwitch = "button-systemswitch";
        public static final String button_file = "button-file";
        public static final String pageName = "Page_multilogin";
        public static final String pageSpm = "a21ah.8935337";
    }

    /**
     * Its button values drop the button- prefix used by most groups and are mixed case; String
     * equality is case-sensitive, so they match only as written.
     */
    public static class MessageTips {
        public static final String pageName = "Page_MessageTab";
        public static final String pageSpm = "";
        public static final String button_diagnose_show = "NoticeCheckShow";
        public static final String button_diagnose_check = "NoticeCheck";
        public static final String button_diagnose_close = "NoticeClose";
    }

    /**
     * Holds ten button values; button_readall and button_deleteall repeat the values of the
     * same-named fields in Message, and button_task breaks the button- pattern with a bare value.
     */
    public static class NotifyCard {
        public static final String pageName = "Page_notifycard";
        public static final String pageSpm = "a21ah.8936781";
        public static final String button_readall = "button-readall";
        public static final String button_deleteall = "button-deleteall";
        public static final String button_movetohome = "button-movetohome";
        public static final String button_setup = "button-setup";
        public static final String button_filter = "button-filter";
        public static final String button_clear = "button-clear";
        public static final String button_task = "task";
        public static final String button_read = "button-read";
        public static final String button_click = "button-click";
        public static final String button_urlclick = "button-urlclick";
    }

    public static class DiagnoseGuide {
        public static final String pageName = "Page_diagnose_guide";
        public static final String pageSpm = "a21ah.8240020";
    }

    public static class Diagnose {
        public static final String pageName = "Page_CheckResult";
        public static final String pageSpm = "a21ah.8240017";
        public static final String button_action = "button-resolve";
    }

    public static class Notification {
        public static final String pageName = "Page_notification";
        public static final String pageSpm = "a271p.8147179";
        /**
         * These three values join two words with an underscore after the hyphen, unlike most
         * values in this file.
         */
        public static final String button_systemmsg = "button-system_msg";
        public static final String button_qncircles = "button-qn_circles";
        public static final String button_clientpush = "button-client_push";
    }

    /**
     * Its six button names and values match six fields of OneSession, so only pageName and pageSpm
     * separate this group from that one.
     */
    public static class Modulewangwang {
        public static final String pageName = "Page_module_wangwang";
        public static final String pageSpm = "a21ah.8227849";
        public static final String button_code = "button-code";
        public static final String button_emoji = "button-emoji";
        public static final String button_shortcut = "button-shortcut";
        public static final String button_voiceinput = "button-voiceinput";
        public static final String button_title = "button-title";
        public static final String button_LongPressMore = "button-LongPressMore";

    }

    /**
     * Values here use a session_ prefix with underscores instead of the button- pattern, and share
     * the session_cloud_file stem with Message.buttoncloudDriver.
     */
    public static class AliCloudFile {
        public static final String pageName = "Page_alicloudfile";
        public static final String pageSpm = "a271x.11791581";
        public static final String buttoncloudsend = "session_cloud_file_select_send";
        public static final String buttoncloudDriverselect = "session_cloud_file_select";
        public static final String buttoncloudDriverPreview = "session_cloud_file_preview";
        /**
         * Holds the same value as buttoncloudDriverPreview, so the two constants are
         * interchangeable wherever values are compared.
         */
        public static final String buttoncloudfilePreview = "session_cloud_file_preview";

    }

    /**
     * Like AliCloudFile, its button values use a session_file_list_ prefix rather than button-.
     */
    public static class AliChatFile {
        public static final String pageName = "Page_chatfile";
        public static final String pageSpm = "a271x.11792416";
        public static final String buttonchatfileforward = "session_file_list_forward";
        public static final String buttonchatfilesave = "session_file_list_save";
        public static final String buttonchatfilepreview = "session_file_list_preview";
    }

    public static class AliChatSetting {
        public static final String pageName = "Page_chatsetting";
        public static final String pageSpm = "a271x.11792435";
        public static final String buttonchatdoc = "sessionsetting_file";
    }

    /**
     * Holds three runs of constants: button- values, session_ card values, then list action
     * values, with the spelling style changing between runs.
     */
    public static class Message {
        public static final String pageName = "Page_message";
        public static final String pageSpm = "a2141.7631765";
        public static final String button_search = "button-search";
        public static final String button_add = "button-add";
        public static final String button_plus = "button-plus";
        public static final String button_newgroup = "button-newgroup";
        public static final String button_contacts = "button-contacts";
        public static final String button_task = "button-task";
        public static final String button_status = "button-status";
        public static final String button_detectClose = "button-detectclose";
        public static final String button_detectOpen = "button-detectopen";
        /**
         * These two values keep a capital G, unlike the other lower-case values in this run.
         */
        public static final String button_showGuide = "button-showGuide";
        public static final String button_ignoreGuide = "button-ignoreGuide";
        public static final String button_multiLogin = "button-multilogin";

        // 常用连接内置功能
        public static final String buttoninuuery = "session_inquiry_card";
        /**
         * These values, like buttoninuuery, follow the session_ underscore style of the file
         * groups rather than button-.
         */
        public static final String buttonrfq = "session_RFQ_quotation_card";
        public static final String buttonfilepreviw = "session_file_card_preview";
        public static final String buttonnewinuuery = "session_inquiry_assign_card_detail";
        public static final String buttoncloudDriver = "session_cloud_file";


        // 多绑工作台
        public static final String button_delete = "button-delete";
        public static final String button_deleteall = "button-deleteall";
        public static final String button_readall = "button-readall";
        /**
         * button_clearBM, button_movetoBM and the two copy values keep capitals inside the value,
         * so case must match exactly.
         */
        public static final String button_clearBM = "button-clearBM";
        public static final String button_movetoBM = "button-movetoBM";
        public static final String button_copywwID = "button-copywwID";
        public static final String button_copytribleID = "button-copytribleID";
        public static final String button_top = "button-top";
        /**
         * The value begins with cell- rather than button-, whatever the field prefix says.
         */
        public static final String button_celllist = "cell-list";

    }
    /**
     * Holds button values and, further down, translation event values; TriSession repeats most of
     * the button values, so only the page constants tell the two groups apart.
     */
    public static class OneSession {
        public static final String pageName = "Page_onesession";
        public static final String pageSpm = "a21ah.8227808";
        public static final String button_add = "button-add";
        public static final String button_code = "button-code";
        public static final String button_emoji = "button-emoji";
        public static final String button_shortcut = "button-shortcut";
        public static final String button_voiceinput = "button-voiceinput";
        public static final String button_order = "button-order";
        public static final String button_transfer_reception = "button-transfer-reception";
        public static final String button_ta_plugin = "button-ta-plugin";

        public static final String button_title = "button-title";

        public static final String button_LongPressMore = "button-LongPressMore";

        public static final String button_orderinadd = "button-orderinadd";
        public static final String button_shangpintuijian = "button-shangpintuijian";
        public static final String button_youhuiquan = "button-youhuiquan";
        public static final String button_send2chat = "button-send2chat";

        public static final String button_task = "button-task";
        //消息工作台 转接、通用连接、历史接待 任务、单据
        public static final String button_zhuanjie = "button-zhuanjie";
        /**
         * Uses underscores throughout, unlike its hyphenated neighbours, so it matches only when
         * spelled exactly as here.
         */
        public static final String button_common_url = "button_common_url";
        public static final String button_assigned_action = "button_assigned_history_action";

        /**
         * 消息页面日志
         * 1.发送翻译
         * 2.翻译免责声明
         * 3.翻译小红点提示
         * 4.接收翻译设置
         * 5.接收翻译-目标语言
         */
        public static final String send_translate_disclaimer = "send_translate_disclaimer";
        /**
         * The field name starts with button_ but the value starts with click_, like the
         * translation values around it.
         */
        public static final String button_send_translate = "click_send_translate_setting";
        public static final String click_send_translate_select_language = "click_send_translate_select_language";
        public static final String click_send_translate_select_language_done = "click_send_translate_select_language_done";
        public static final String send_translate_remind = "send_translate_remind";
        public static final String click_send_translate_sended_success = "click_send_translate_sended_success";

        /**
         * All four receive values share the receive_realtime_translate_ prefix, while the send
         * values above use send_ or click_send_.
         */
        public static final String receive_realtime_translate_setting = "receive_realtime_translate_setting";
        public static final String receive_realtime_translate_tip = "receive_realtime_translate_tip";
        public static final String receive_realtime_translate_setting_targetlanguage = "receive_realtime_translate_setting_targetlanguage";
        public static final String receive_realtime_translate_setting_terms = "receive_realtime_translate_setting_terms";

    }

    /**
     * Repeats twelve of OneSession's button names and values; only button_aite and
     * button_groupicon appear in no other group of this file.
     */
    public static class TriSession {
        public static final String pageName = "Page_trisession";
        public static final String pageSpm = "a21ah.8227809";
        public static final String button_add = "button-add";
        public static final String button_code = "button-code";
        public static final String button_emoji = "button-emoji";
        public static final String button_shortcut = "button-shortcut";
        public static final String button_voiceinput = "button-voiceinput";
        public static final String button_orderinadd = "button-orderinadd";
        public static final String button_shangpintuijian = "button-shangpintuijian";
        public static final String button_youhuiquan = "button-youhuiquan";
        public static final String button_task = "button-task";

        public static final String button_LongPressMore = "button-LongPressMore";

        public static final String button_aite = "button-aite";
        public static final String button_title = "button-title";


        public static final String button_groupicon = "button-groupicon";

        public static final String button_zhuanjie = "button-zhuanjie";

    }

    /**
     * Holds only page constants; its pageName value does not follow the class name, so search by
     * value when tracing it.
     */
    public static class AmpSession {
        public static final String pageName = "Page_TBtrisession";
        public static final String pageSpm = "a21ah.11189467";
    }
}
