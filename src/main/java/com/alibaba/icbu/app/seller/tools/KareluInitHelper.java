/*
 * Holds an init hook that takes a Context and does nothing.
 */
package com.alibaba.icbu.app.seller.tools;

import android.content.Context;

public class KareluInitHelper {

    /**
     * 默认为空实现
     */
    public static void init(Context context) {

    }
}
