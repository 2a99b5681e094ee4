// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import com.alibaba.feedback.bean.WhitePage;
import java.util.List;

public class WhiteCheckUtil {
    public static boolean inForbiddenPage() {
        return false;
    }
    public static Object isHit(List<WhitePage> arg0, String arg1, String arg2) {
        return null;
    }
}
