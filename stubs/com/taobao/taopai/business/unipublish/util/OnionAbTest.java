/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.unipublish.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.unipublish.util;

public class OnionAbTest {
    public static boolean isHitGoodsSelectAbTest(String p0, String p1) {
        return false;
    }
}
