/*
 * Looks up a TaopaiParams by object, key and class; this returns null.
 */
package com.taobao.taopai.utils;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class IntentSupport {
    public static TaopaiParams getSerializableExtra(Object p0, String p1, Class<TaopaiParams> p2) {
        return null;
    }
}
