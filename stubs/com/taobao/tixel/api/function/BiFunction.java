/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.function): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.function;

import android.net.Uri;
import com.taobao.taopai.api.extension.ExtensionModule;

public class BiFunction<T, U, V> {
    public ExtensionModule apply(Object p0, Uri p1) {
        return null;
    }
}
