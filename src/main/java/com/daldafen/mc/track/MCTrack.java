/*
 * Holds analytics constants, grouped into one static nested class per page. Each group has a
 * pageName and a pageSpm string for its page, and most also have the event names logged there.
 * Nothing here holds state or runs logic; callers read these static final values directly.
 */
package com.daldafen.mc.track;

public class MCTrack {

    /**
     * 消息盒子
     */
    public static class MessageBox {
        /**
         * The message box group has a single event, which is logged when the AI message entrance
         * is shown.
         */
        public final static String pageName = "Page_MsgBox";
        public final static String pageSpm = "a21ah.11152297";

        /**
         * 进入AI消息界面
         */
        public final static String button_entrance_show = "AIMsg_entrance_show";

    }

    /**
     * 聊天窗口推送（Keep）
     */
    public static class NotifyCard {
        /**
         * Notification card events; the two unsubscribe_fast names mark the quick-cancel action
         * and its confirmation step.
         */
        public final static String pageName = "Page_notifycard";
        public final static String pageSpm = "a21ah.8936781";

        /**
         * 消息卡片任务
         */
        public final static String button_task = "task";
        /**
         * 消息卡片设置项
         */
        public final static String button_setup = "button-setup";
        /**
         * 消息卡片点击跳转
         */
        public final static String button_click = "button-click";
        /**
         * 切换过滤器
         */
        public final static String button_filter = "button-filter";
        /**
         * AI推送取消
         */
        public final static String button_msg_unsubscribe_fast = "msg_unsubscribe_fast";
        /**
         * AI推送取消--返回二次确认
         */
        public final static String button_msg_unsubscribe_fast_confrim = "msg_unsubscribe_fast_confrim";

    }


    /**
     * 通知页面（聊天窗口）
     */
    public static class Notify {
        public final static String pageName = "Page_notify";
        public final static String pageSpm = "a21ah.8227810";

        /**
         * Several of these values, such as button-click and button-setup, repeat strings from
         * NotifyCard. The page name and spm are what tell the two pages' events apart.
         */
        public final static String button_click = "button-click";
        public final static String button_clear = "button-clear";
        public final static String button_readall = "button-readall";
        public final static String button_top = "button-top";
        public final static String button_delete = "button-delete";
        public final static String button_deleteall = "button-deleteall";
        public final static String button_setup = "button-setup";
    }

    /**
     * 消息退订界面埋点
     */
    public static class MessageUnSubcribe {
        /**
         * Events on the unsubscribe page. Each button_ field is an event name for a user
         * restoring, cancelling or cancelling all unsubscriptions.
         */
        public final static String pageName = "Page_Message_UnSubscribe";
        public final static String pageSpm = "a21ah.11152132";

        /**
         * 恢复用户关注
         */
        public final static String button_order_by_user = "msg_show_by_user";

        /**
         * 取消用户退订
         */
        public final static String button_cancel_by_user = "msg_unsubscribe_by_user";

        /**
         * 一键取消用户退订
         */
        public final static String button_all_cancel = "msg_unsubscribe_all_byoneclick";

    }

}
