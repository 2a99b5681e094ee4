// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import com.alibaba.feedback.bean.WhitePage;
import java.util.List;

public class WhiteCheckUtil {
    public static boolean inForbiddenPage() {
        return false;
    }

    /**
     * Whether a page of the list has this name and, when it names a keyword, the data string
     * contains it.
     */
    public static boolean isHit(List<WhitePage> whitePages, String pageName, String dataString) {
        if (whitePages == null || pageName == null) {
            return false;
        }
        for (WhitePage page : whitePages) {
            if (page == null || !pageName.equals(page.pageName)) {
                continue;
            }
            if (page.dataKeyword == null || page.dataKeyword.isEmpty()
                    || (dataString != null && dataString.contains(page.dataKeyword))) {
                return true;
            }
        }
        return false;
    }
}
