/*
 * Shared constants: Event holds string keys for event data, and TrackConstants holds numeric
 * tracker type codes, the platform name and parts of action names.
 */
package com.taobao.daldafen.utils;

public class TopConstant {


    /**
     * Event中的key
     */
    public static final class Event {
        public static final String KEY_BACK_PLATFORM_WHICH_TAB = "backPlatformWhichTab";
        public static final String KEY_LONG_NICK = "longNick";

        public static final String KEY_USER_ID = "uid";
    }

    /**
     * 上报业务信息 数值
     */
    public static final class TrackConstants {

        /**
         * These codes and the action strings are not final, so they are not compile-time constants
         * and cannot serve as switch case labels.
         */
        public static int TRACKER_TYPE_EXCEPTION =1;
        public static int TRACKER_TYPE_NOTIFY = 2;
        public static int TRACKER_TYPE_MODULE = 3;
        public static int TRACKER_TYPE_NETWORK = 11;
        public static int TRACKER_TYPE_PROTOCOL = 12;
        public static int TRACKER_TYPE_EVENT = 0;
        public static int TRACKER_TYPE_WEB_PLUGIN_PERF = 912;

        public final static String SYS_NAME = "Android";

        public static String ACTION_CLICK_POSTFIX = "_click";  //点击事件
        public static String ACTION_APPEAR = "appear"; //页面出现



    }



}
