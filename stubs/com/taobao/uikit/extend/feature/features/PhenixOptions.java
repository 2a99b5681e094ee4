/*
 * Stand-in for the UIKit widgets (com.taobao.uikit.extend.feature.features): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.uikit.extend.feature.features;

public class PhenixOptions {
    public PhenixOptions bitmapProcessors(Object p0) {
        return this;
    }
}
