/*
 * Holds the server endpoint URLs of the seller app as string constants, each built as DOMAIN_HOST
 * followed by a path that differs mainly in its operation segment. Every value is a compile-time
 * constant expression, so it can appear as an annotation attribute, which is how ApiAppUtil uses
 * these values in its @_HTTP_URL annotations. The nested DataManager interface groups the
 * data-area endpoints together with a DataType enum that maps report periods to one-letter codes.
 * Nothing here holds mutable state or needs calls in any order.
 */
package com.alibaba.icbu.app.seller.sdk;

/**
 * 服务端APIconfig类
 */
public class ApiSellerConfig {

    /**
     * Every suffix appended below begins with "param2" and has no leading slash, so the trailing
     * slash here is what separates host and path. Dropping it would fuse the two into one segment.
     * Changing this value moves every endpoint at once, and it must stay a literal so the derived
     * constants remain usable inside annotations.
     */
    public static final String DOMAIN_HOST = "https://gateway.seller-api.example/openapi/";

    /**
     * get lister app dynamic config
     */
    public static final String _GET_APP_DYNAMIC_CONFIG = DOMAIN_HOST
            + "param2/11/ali.intl.mobile/getAppStartUpInfo/20905";
    /**
     * get lister minisite url
     */
    public static final String _GET_MINISITE_URL = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getMinisiteURL/20905";

    /**
     * 登出
     */
    public static final String _ACCOUNT_LOGOUT = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/logout/20905";

    /**
     * getUserSetting
     */
    public static final String _GET_USER_SETTING = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getUserSettings/20905";

    /**
     * setUserSetting
     */
    public static final String _SET_USER_SETTING = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/setUserSetting/20905";

    /**
     * logout
     */
    public static final String _GET_LOGOUT = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/logout/20905";

    /**
     * 跳转MSite的token生成
     */
    public static final String URL_PASS_AUTH_APP_2_WEB = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/passAuthApp2Web/20905";

    /**
     * 获取应用软件升级信息
     */
    public static final String _URL_GET_APP_UPDATE_INFO = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getAppUpateInfo/20905";

    /**
     * 智能插件列表
     */
    public static final String _GET_SELLER_PLUGINS_LIST = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getSellerPluginsList/20905";

    /**
     * 主数据区接口
     */
    public interface DataManager {
        /**
         * The URL for getting company overview.
         */
        public static final String _GET_COMPANY_SUMMARY = DOMAIN_HOST
                + "param2/10/ali.intl.mobile/getCompanySummary/20905";
        /**
         * 获得数据总览信息
         */
        public static final String _GET_MY_DATA_OVERVIEW = DOMAIN_HOST
                + "param2/10/ali.intl.mobile/getNewMyDataOverview/20905";

        /**
         * 主数据区——我的效果
         */
        public static final String _GET_NEW_BUSINESS_EFFECT = DOMAIN_HOST
                + "param2/10/ali.intl.mobile/getNewBusinessEffect/20905";

        /**
         * 主数据区——店员概览
         */
        public static final String _GET_NEW_STAFF_SUMMARY = DOMAIN_HOST
                + "param2/10/ali.intl.mobile/getNewStaffSummary/20905";

        /**
         * 主数据区——店员工作
         */
        public static final String _GET_NEW_STAFF_WORK = DOMAIN_HOST
                + "param2/10/ali.intl.mobile/getNewStaffWork/20905";

        /**
         * Period selector whose wire form is a one-letter code, not the constant name. For WEEK,
         * name() yields "WEEK" while getValue() yields "W", so code building a request field must
         * read getValue().
         */
        public enum DataType {
            DAY("D"), WEEK("W"), MONTH("M");

            /**
             * Final and set only by the constructor, so each constant's code is fixed for the life
             * of the program.
             */
            private final String value;

            /**
             * Enum constructors can only be called by the constant declarations above, so DAY,
             * WEEK and MONTH are the only instances and the only codes that exist.
             */
            private DataType(String value) {
                this.value = value;
            }

            /**
             * Returns the one-letter code stored at construction, e.g. "D" for DAY and "M" for
             * MONTH.
             */
            public String getValue() {
                return value;
            }
        }
    }

    /**
     * 提醒下属待办
     */
    public static final String _GET_SUBORDINATE_REMIND_CONTENT = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getRemindingContent/20905";
    /**
     * Shares the host, prefix and trailing segment with the reminder-content URL above and differs
     * only in the operation segment, getNeedBeRemindedSubordinateList.
     */
    public static final String _GET_REMIND_SUBORDINATE_LIST = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getNeedBeRemindedSubordinateList/20905";
    public static final String _DO_SUBORDINATE_REMIND = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/doSubordinateRemind/20905";
    /**
     * Built the same way, with the ignoreMission operation segment appended after the shared
     * prefix.
     */
    public static final String _IGNORE_MISSION = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/ignoreMission/20905";

    /**
     * Built the same way, with the getManagerMissionList operation segment; like the rest it
     * depends on DOMAIN_HOST ending in a slash.
     */
    public static final String _GET_MANAGER_MISSION_LIST = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getManagerMissionList/20905";

    /**
     * 获取高峰期
     */
    public static final String _GET_HOT_ZONE_TIME = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getHotZoneTime/20905";
    /**
     * 获取员工化账户在线列表
     */
    public static final String _GET_EMPLOYEES_ACCOUNT_ONLINE_LIST = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getEmployeesAccountOnlineList/20905";
    /**
     * 自动分配任务反馈
     */
    public static final String _AUTO_ASSIGN_MISSION_FEEDBACK = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/autoAssignMissionFeedback/20905";
    /**
     * 推送消息追踪接口
     */
    public static final String _URL_READ_PUSHED_MESSAGE_TRACE = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/readPushedMessageTrace/20905";
    /**
     * 一键收集信息接口
     */
    public static final String _APP_COLLECT_APP_INFO = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/collectAppInfo/20905";
    /**
     * 免打扰设置查询
     */
    public static final String _GET_FREE_DISTURB_MESSAGE = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getDoNotDisturbSetting/20905";
    /**
     * 免打扰设置
     */
    public static final String _SET_FREE_DISTURB_MESSAGE = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/setDoNotDisturbSetting/20905";
    /**
     * 获取新询盘列表
     */
    public static final String _GET_NEW_INQUIRY_LIST = DOMAIN_HOST
            + "param2/10/ali.intl.mobile/getOnepageNewInquiryList/20905";

}
