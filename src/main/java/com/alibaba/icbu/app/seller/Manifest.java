/*
 * Holds the app's custom permission names as string constants in a nested permission class. Both
 * the outer and inner class register a ReportUtil id when they load.
 */
package com.alibaba.icbu.app.seller;

import com.taobao.codetrack.sdk.util.ReportUtil;

public final class Manifest {
    static {
        ReportUtil.by(-193941776);
    }

    /**
     * Each constant is the full permission string under the app package. THUMBNAIL_PROVIDER uses a
     * taopai segment where the others use permission or push.permission.
     */
    public static final class permission {
        public static final String SYNC_ADAPTER = "com.alibaba.icbu.app.seller.permission.SYNC_ADAPTER";
        public static final String MESSAGE = "com.alibaba.icbu.app.seller.push.permission.MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.alibaba.icbu.app.seller.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.alibaba.icbu.app.seller.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.alibaba.icbu.app.seller.permission.PUSH_WRITE_PROVIDER";
        public static final String QN_DATA = "com.alibaba.icbu.app.seller.permission.QN_DATA";
        public static final String C2D_MESSAGE = "com.alibaba.icbu.app.seller.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.alibaba.icbu.app.seller.permission.MIPUSH_RECEIVE";
        public static final String THUMBNAIL_PROVIDER = "com.alibaba.icbu.app.seller.taopai.THUMBNAIL_PROVIDER";

        static {
            ReportUtil.by(-1412398077);
        }
    }
}
