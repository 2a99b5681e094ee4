/*
 * Collects tracking constants for a set of pages in nested static holders, one per page. Each
 * holder gives the page name and spm string and, where the page has tracked buttons, the button
 * strings. Button strings repeat across holders, for example "button-message", "button-check" and
 * "button-store", so a button is identified only together with its holder's pageName. The holders
 * are read statically and have no instances or methods.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

public class QNTrackMineModule {

    /**
     * The field names differ from their values, as with button_introduceNew holding "button-new";
     * only the value is stored, so search by the value when tracing reported data.
     */
    public static class AbountDaldafen {
        public static final String pageName = "Page_about";
        public static final String pageSpm = "a21ah.8680263";
        public static final String button_introduceNew = "button-new";
        public static final String button_agreement = "button-agreement";
        public static final String button_checkUpdate = "button-update";
    }

    /**
     * Feedback, Marketing, MyFinance and MyToutiao hold only a page name and spm, with no button
     * constants.
     */
    public static class Feedback {
        public static final String pageName = "Page_feedback";
        public static final String pageSpm = "a271p.8146725";

    }
    public static class Me {
        public static final String pageName = "Page_My";
        /**
         * The spm strings in this file do not share one first segment, for example a312c here and
         * a21ah in most other holders, so do not assume a common prefix.
         */
        public static final String pageSpm = "a312c.7883815";
        public static final String button_myinfo = "button-Myinfo";
        /**
         * Me.button_message is "button-Mymessage", which differs from MyMessage.button_message,
         * "button-message"; the two share a field name but not a value.
         */
        public static final String button_message = "button-Mymessage";
        public static final String button_myfinance = "button-myfinance";
        public static final String button_chat = "button-Mychat";
        /**
         * button_security holds "button-Myaccount" and button_widget holds "button-Mywork", the
         * same words as the MyAccount and Mywork page names but with a "button-" prefix instead of
         * "Page_".
         */
        public static final String button_security = "button-Myaccount";
        public static final String button_myredpacket = "button-Myredpacket";
        public static final String button_myservice = "button-Myservice";
        public static final String button_mytoutiao = "button-Mytoutiao";
        public static final String button_marketing = "button-marketing";
        public static final String button_widget = "button-Mywork";
        public static final String button_feedback = "button-feedback";
        public static final String button_assist = "button-assist";
        public static final String button_about = "button-about";
        public static final String button_arscan = "button-ar";
        public static final String button_logout = "button-logout";
    }
    public static class Marketing{
        public static final String pageName = "Page_marketing";
        public static final String pageSpm = "a21ah.8680275";
    }

    public static class MyMessage{
        public static final String pageName = "Page_Mymessage";
        public static final String pageSpm = "a21ah.8680003";
        public static final String button_message = "button-message";
        public static final String button_fm = "button-fm";
        /**
         * button_main_notification holds "button-widget" and button_phonePush holds "button-type",
         * values that share no wording with their field names.
         */
        public static final String button_main_notification = "button-widget";
        public static final String button_store = "button-store";
        public static final String button_subscribe="button-subscribe";
        public static final String button_disturb="button-disturb";
        public static final String button_chat="button-chat";
        public static final String button_phonePush="button-type";
    }

    public static class MyAccount{
        public static final String pageName = "Page_Myaccount";
        public static final String pageSpm = "a21ah.8223350";
        public static final String button_subaccount = "button-zizhanghao";
        public static final String button_modify = "button-modify";
        public static final String button_open = "button-open";
    }

    public static class Disturb {
        public static final String pageName = "Page_disturb";
        public static final String pageSpm = "a21ah.8680649";
        public static final String button_time = "button-time";
        /**
         * button_wangwang has the same value as WwSetting.button_floatWW, and button_message
         * repeats MyMessage's value, so only pageName separates them.
         */
        public static final String button_wangwang = "button-wangwang";
        public static final String button_message = "button-message";
    }

    public static class Settings {
        public static final String pageName = "Page_settings";
        public static final String pageSpm = "a2141.7631692";
        public static final String button_number = "button-number";
        public static final String button_tools = "button-tools";
        public static final String button_defaul = "button-default";
        /**
         * button_subscribe equals MyMessage.button_subscribe, and button_update equals
         * AbountDaldafen.button_checkUpdate, both "button-update".
         */
        public static final String button_subscribe = "button-subscribe";
        public static final String button_update ="button-update";
    }

    public static class WwSetting {
        public static final String pageName = "Page_Mychat";
        public static final String pageSpm = "a21ah.8679985";
        /**
         * button_checkOrder shares "button-check" with Assist.button_CHECK.
         */
        public static final String button_floatWW = "button-wangwang";
        public static final String button_quickPharse = "button-quick";
        public static final String button_autoReply = "button-auto";
        public static final String button_checkOrder = "button-check";
    }

    public static class Assist {
        public static final String pageName = "Page_assist";
        public static final String pageSpm = "a21ah.8680036";
        public static final String button_INITIAL = "button-initial";
        public static final String button_CHECK = "button-check";
        public static final String button_NOTIFY = "button-notify";
    }

    public static class Securitysetting {
        public static final String pageName = "Page_Securitysetting";
        public static final String pageSpm = "a21ah.8227815";
        /**
         * button_on and button_off are this page's only two buttons.
         */
        public static final String button_on = "button-on";
        public static final String button_off = "button-off";
    }

    public static class Shake{
        public static final String pageName = "Page_shake";
        public static final String pageSpm = "a21ah.8843603";
        public static final String button_kefu = "button-kefu";
        public static final String button_close = "button-close";
        public static final String button_guzhang = "button-guzhang";
        public static final String button_jianyi = "button-jianyi";
        public static final String button_diagonse = "button-diagnose";
    }

    public static class Myinfo {
        public static final String pageName = "Page_myinfor";
        public static final String pageSpm = "a21ah.8777380";
        public static final String button_account = "button-account";
        public static final String button_avatar = "button-head";
        public static final String button_qrcode = "button-qrcode";
        public static final String button_workbench = "button-workbench";
        public static final String button_shop = "button-shop";
        public static final String button_score = "button-score";
        /**
         * button_shareShop holds "button_share", written with an underscore where every other
         * button value in this file uses a hyphen, so it has to be matched in exactly that form.
         */
        public static final String button_shareShop = "button_share";
        public static final String button_signature = "button-signature";
        public static final String button_post = "button-post";
    }

    public static class MyFinance{
        public static final String pageName = "Page_myfinance";
        public static final String pageSpm = "a21ah.8777352";
    }
    public static class MyToutiao {
        public static final String pageName = "Page_Mytoutiao";
        public static final String pageSpm = "a21ah.8680282";
    }

    public static class Mywork {
        public static final String pageName = "Page_Mywork";
        public static final String pageSpm = "a21ah.8680016";
        public static final String button_store = "button-store";
        /**
         * button_number holds "button-data" and button_plugin holds "button-plug", while
         * button_store repeats MyMessage.button_store.
         */
        public static final String button_number = "button-data";
        public static final String button_plugin = "button-plug";
        public static final String button_tmall = "button-tmall";
        public static final String button_sycm = "button-sycm";
    }
}
