/*
 * Wraps a single tag string, the shape that PushMessageExts reads from its AGOO_EXTINFO JSON key.
 */
package com.alibaba.icbu.app.seller.accs.message;

public class AgooExtInfoWrapper {
    public String tag;
}
