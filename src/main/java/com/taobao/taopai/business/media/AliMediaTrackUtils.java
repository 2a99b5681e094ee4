package com.taobao.taopai.business.media;

import com.taobao.taopai.business.ShareBaseActivity;
import java.util.HashMap;

public class AliMediaTrackUtils {
    public static void updatePageName(ShareBaseActivity p0, String p1) {
    }

    public static void updatePageProperties(ShareBaseActivity p0, HashMap<String,String> p1) {
    }
}
