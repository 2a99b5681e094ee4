/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.unipublish.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.unipublish.util;

import android.content.Context;
import java.util.List;

public class OnionSharedPreference {
    public static void putList(Context p0, String p1, List p2) {
    }

    public static List getList(Context p0, String p1, Class p2) {
        return null;
    }
}
