// Stand-in for the outside library com.taobao.android.testutils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.testutils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.network.UppRequestParams;
import java.util.Map;

public class DebugUtil {
    /** Real-time upload of tracks for preview: nothing is uploaded here, so it stays off. */
    public static class RuntimeUploadDelegate {
        private static boolean sEnabled;

        public static void turnOnRealTimeLogUpload(String previewParam, boolean enable) {
            sEnabled = enable;
        }

        public static void turnOffRealTimeLogUpload() {
            sEnabled = false;
        }

        public static boolean isEnableRealTimeUtDebug() {
            return sEnabled;
        }
    }

    public static void uploadServiceForwardRequestToMTop(String arg0, String arg1, UppRequestParams arg2, Map<String, String> arg3, JSONObject arg4) {}
    public static void uploadTrackToMTop(String arg0, String arg1, String arg2, String arg3) {}
}
