/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.unipublish.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.unipublish.util;

import java.util.List;

public class OnionOrange {
    public static boolean isAbTestDisable() {
        return false;
    }

    public static List getGuideItemList() {
        return null;
    }
}
