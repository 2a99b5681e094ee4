/*
 * Maps a push message type to the tracking page name and the arrive and display event names used
 * for it; build is the only way to create an instance, since the constructor is private.
 */
package com.alibaba.icbu.app.seller.business;

public class TrackPushNotification {

    /**
     * These stay empty when build is given a type it does not list, including null.
     */
    public String pageName = "";
    public String arrive = "";
    public String display = "";

    public final String pushMsgType;

    private TrackPushNotification(String pt) {
        pushMsgType = pt;
    }

    public static TrackPushNotification build(String pt) {

        TrackPushNotification t = new TrackPushNotification(pt);


        if ("icbu_sc_feedback_msg_push".equals(pt)) {
            t.pageName = "Page_Notif_Message";
            t.arrive = "message_push_arrive";
            t.display = "message_push_display";
        } else if ("icbu_sc_quotation_msg_push".equals(pt)) {
            t.pageName = "Page_Notif_Quotation";
            t.arrive = "quotation_push_arrive";
            t.display = "quotation_push_display";
        } else if ("icbu_sc_quotation_reply_push".equals(pt)) {
            t.pageName = "Page_Notif_Quotation";
            t.arrive = "quotation_push_arrive";
            t.display = "quotation_push_display";
        } else if ("icbu_sc_tradeManager_push".equals(pt)) {
            t.pageName = "Page_Notif_ATM";
            t.arrive = "ATM_push_arrive";
            t.display = "ATM_push_display";
        } else if ("icbu_sc_market_push".equals(pt)) {
            t.pageName = "Page_Notif_Market";
            t.arrive = "Market_push_arrive";
            t.display = "Market_push_display";
        } else if ("icbu_sc_rfqReject_push".equals(pt)) {
            t.pageName = "Page_Notif_RfqReject";
            t.arrive = "RfqReject_push_arrive";
            t.display = "RfqReject_push_display";
        }
        return t;
    }




}
