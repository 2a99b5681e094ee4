/*
 * Turns a caller's string map plus an operation code from FileCenterOpt into a Bundle, then
 * launches FileCenterGuideActivity with it.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.filecenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileCenterGuide {
    /**
     * A null map gives a Bundle holding only the operation code. Every listed code sets
     * hasResponse, so the activity starts for result under requestCode; any other code starts it
     * without a result.
     */
    public static void start(long userId,Activity activity, Fragment fragment, int requestCode, Map<String, String> map, int opt) {
        Bundle bundle = new Bundle();
        if (map != null) {
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                bundle.putString(key, map.get(key));
            }
        }
        // Written after the map entries, so a map key equal to KEY_OPT cannot override the
        // operation code.
        bundle.putInt(FileCenterGuideActivity.KEY_OPT, opt);
        boolean hasResponse = false;
        switch (opt) {
            case FileCenterOpt.OPT_TYPE_VIEW:
            case FileCenterOpt.OPT_TYPE_SELECT:
            case FileCenterOpt.OPT_TYPE_UPLOAD_TO_CDN:
            case FileCenterOpt.OPT_TYPE_GET_FILE_DATA:
            case FileCenterOpt.OPT_TYPE_GET_FILE_INFO:
            case FileCenterOpt.OPT_TYPE_UPLOAD_FILE_TO_PERSONAL:
            case FileCenterOpt.OPT_TYPE_SHARE_FILE:
            case FileCenterOpt.OPT_TYPE_TRANSFER_SHARE_FILE:
            case FileCenterOpt.OPT_TYPE_GET_FILE_DOWNLOAD_URL:
            case FileCenterOpt.OPT_TYPE_MK_DIR:
            case FileCenterOpt.OPT_TYPE_SAVE_FILE_TO_CACHE:
            case FileCenterOpt.OPT_TYPE_JDY_SELECT:
            case FileCenterOpt.OPT_TYPE_UPLOAD_FILE_TO_OOS:
                hasResponse = true;
                break;
            case FileCenterOpt.OPT_TYPE_GET_VIDEO_DATA:
                hasResponse = true;
                break;
        }
        FileCenterGuideActivity.start(userId, activity, fragment, requestCode, bundle, hasResponse);
    }

}
