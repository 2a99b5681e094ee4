/*
 * Maps integer traffic tags to named modules and to display labels, and keeps a set of tags that
 * belong to one group. Each TrafficModule constant stores its tag, valueOf(int) turns a tag back
 * into a constant, and getReadableName turns a tag into a label. Both lookups are switches on the
 * same literal tags and do not read the constants' tag fields. When the class is first
 * initialized, the static block fills sNetworkTrafficGroupSet with the tags of QAP_DOWNLOAD,
 * QAP_TOP, QAP_HTTP, QAP_MTOP and QN_QAP_IMAGE.
 */
package com.alibaba.icbu.alisupplier.network.net.monitor;

import java.util.HashSet;
import java.util.Set;

public class TrafficConstants {

    /**
     * Holds exactly the five group tags after static initialization; it is public and not final,
     * so other code can change its contents.
     */
    public static Set<Integer> sNetworkTrafficGroupSet = new HashSet<>();
    /**
     * Each constant carries one int tag; ALL uses 0, DOWNLOAD_SYS uses -255, and no two constants
     * share a tag, so a tag identifies one constant.
     */
    public enum TrafficModule {
        ALL(0),
        IMSocket(1465399808),
        WXSDK_THREADPOOL_MGR(1465399809),
        WXSDK_HTTP_THREAD(1465399810),
        IM_VIDEOCHAT(1465433089),
        QN_HTTP(1486487553),
        QN_IMAGE(1502281729),
        IM_IMAGE(1502281731),
        QAP_DOWNLOAD(1518403584),
        QAP_TOP(1518469120),
        QAP_HTTP(1518534656),
        QAP_MTOP(1518600192),
        QN_QAP_IMAGE(1518665728),
        QN_MTOP(1486553089),
        UC_WEBVIEW(1550516225),
        DOWNLOAD_AD(1535180801),
        DOWNLOAD_APK(1535180802),
        DOWNLOAD_JSSDK(1535180803),
        DOWNLOAD_H5JS(1535180804),
        DOWNLOAD_QAPDEBUG(1535180805),
        DOWNLOAD_QNAUDIO(1535180806),
        DOWNLOAD_H5RES(1535180807),
        DOWNLOAD_OTHERS(1535180808),
        DOWNLOAD_SYS(-255),
        TNET(1570373633),
        OTHERS(-84148995);

        /**
         * Not final, so it can be reassigned; getValue returns this same field.
         */
        public int tag;

        TrafficModule(int tag) {
            this.tag = tag;
        }

        public int getValue() {
            return tag;
        }

        /**
         * An int overload next to the enum's built-in valueOf(String). A new constant needs a case
         * here and in getReadableName, because neither switch reads the tag fields. For example,
         * valueOf(1535180802) gives DOWNLOAD_APK and valueOf(42) falls to the default and gives
         * OTHERS. OTHERS's own tag has no case and reaches OTHERS only through that default.
         */
        public static TrafficModule valueOf(int tag) {
            switch (tag) {
                case 1465399808:
                    return IMSocket;
                case 1465399809:
                    return WXSDK_THREADPOOL_MGR;
                case 1465399810:
                    return WXSDK_HTTP_THREAD;
                case 1465433089:
                    return IM_VIDEOCHAT;
                case 1486487553:
                    return QN_HTTP;
                case 1502281729:
                    return QN_IMAGE;
                case 1502281731:
                    return IM_IMAGE;
                case 1518403584:
                    return QAP_DOWNLOAD;
                case 1518469120:
                    return QAP_TOP;
                case 1518534656:
                    return QAP_HTTP;
                case 1518600192:
                    return QAP_MTOP;
                case 1486553089:
                    return QN_MTOP;
                case 1518665728:
                    return QN_QAP_IMAGE;
                case 1550516225:
                    return UC_WEBVIEW;
                case 1535180801:
                    return DOWNLOAD_AD;
                case 1535180802:
                    return DOWNLOAD_APK;
                case 1535180803:
                    return DOWNLOAD_JSSDK;
                case 1535180804:
                    return DOWNLOAD_H5JS;
                case 1535180805:
                    return DOWNLOAD_QAPDEBUG;
                case 1535180806:
                    return DOWNLOAD_QNAUDIO;
                case 1535180807:
                    return DOWNLOAD_H5RES;
                case 1535180808:
                    return DOWNLOAD_OTHERS;
                case 1570373633:
                    return TNET;
                case -255:
                    return DOWNLOAD_SYS;
                case 0:
                    return ALL;
                default: return OTHERS;
            }
        }

        /**
         * Returns a display label for a tag, using the same literals as valueOf; any tag without a
         * case, OTHERS's tag included, gets the default label.
         */
        public static String getReadableName(int code) {
            switch (code) {
                case 0:
                    return "总量";
                case 1465399808:
                    return "IM通道";
                case 1465399809:
                    return "IM线程";
                case 1465399810:
                    return "IMhttp请求";
                case 1465433089:
                    return "音视频聊天";
                case 1486487553:
                    return "千牛http请求";
                case 1502281729:
                    return "千牛图片下载";
                case 1502281731:
                    return "IM图片下载";
                case 1518403584:
                    return "QAP包下载";
                case 1518469120:
                    return "QAPTop请求";
                case 1518534656:
                    return "QAPHttp请求";
                case 1518600192:
                    return "QAPMtop请求";
                case 1486553089:
                    return "千牛Mtop请求";
                case 1518665728:
                    return "QAP图片下载";
                case 1550516225:
                    return "UC内核";
                case 1535180801:
                    return "下载广告图";
                case 1535180802:
                    return "下载安装包";
                case 1535180803:
                    return "下载jssdk内置包";
                case 1535180804:
                    return "下载H5内置js文件";
                case 1535180805:
                    return "下载qap应用调试离线包";
                case 1535180806:
                    return "下载千牛语音";
                case 1535180807:
                    return "下载h5缓存资源下载";
                case 1535180808:
                    return "下载其他";
                case 1570373633:
                    return "TNET流量";
                case -255:
                    return "下载通过系统";
                default: return "未命名";
            }
        }
    }

    static {
        // The set already exists here because its field initializer comes earlier in the class
        // text and runs first; reading TrafficModule initializes the enum before its tags are
        // added.
        sNetworkTrafficGroupSet.add(TrafficModule.QAP_DOWNLOAD.tag);
        sNetworkTrafficGroupSet.add(TrafficModule.QAP_TOP.tag);
        sNetworkTrafficGroupSet.add(TrafficModule.QAP_HTTP.tag);
        sNetworkTrafficGroupSet.add(TrafficModule.QAP_MTOP.tag);
        sNetworkTrafficGroupSet.add(TrafficModule.QN_QAP_IMAGE.tag);
    }

    /**
     * A separate constant whose value differs from TrafficModule.OTHERS.tag; valueOf maps it to
     * OTHERS only through the default branch, and getReadableName gives it the default label.
     */
    public static int TAG_OTHER = -352584451;
}
