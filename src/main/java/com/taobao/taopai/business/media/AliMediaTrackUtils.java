/*
 * Static hooks that take a share page plus a name or a property map. Both methods have empty
 * bodies.
 */
package com.taobao.taopai.business.media;

import com.taobao.taopai.business.ShareBaseActivity;
import java.util.HashMap;

public class AliMediaTrackUtils {
    public static void updatePageName(ShareBaseActivity shareBaseActivity, String p1) {
    }

    public static void updatePageProperties(ShareBaseActivity shareBaseActivity, HashMap<String,String> p1) {
    }
}
