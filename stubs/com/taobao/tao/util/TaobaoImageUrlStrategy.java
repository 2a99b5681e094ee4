/*
 * Stand-in for the UIkit image URL strategy (com.taobao.tao.util): the quality levels a sizing
 * strategy can ask for; written from what the program's callers use.
 */
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    /** Picture quality in percent; non keeps the original. */
    public enum ImageQuality {
        q50, q75, q90, non
    }
}
