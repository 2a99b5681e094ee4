/*
 * Holds fixed tracking identifiers for four contact-related pages. Each nested class pairs a
 * pageSpm value with a pageName string, both read as static constants.
 */
package com.taobao.qianniu.module.im.track;

/**
 * 联系人模块TrackID
 */
public class QNTrackContactsModule {

    /**
     * 联系人页
     */
    public static class Contacts {
        /**
         * Add and Multiaccount use a different pageSpm prefix from Contacts and Profile.
         */
        public static final String pageSpm = "a2141.7631878";
        public static final String pageName = "Page_contacts";
    }

    /**
     * 添加好友
     */
    public static class Add {
        public static final String pageSpm = "a21ah.8216056";
        public static final String pageName = "Page_add";
    }

    /**
     * 联系人个人详情
     */
    public static class Profile {
        public static final String pageSpm = "a2141.7770327";
        public static final String pageName = "Page_profile";
    }

    /**
     * 多帐号消息中心
     */
    public static class Multiaccount {
        public static final String pageSpm = "a21ah.8227812";
        public static final String pageName = "Page_multiaccount";
    }

}
