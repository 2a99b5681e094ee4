/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.component.richtext.node): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.component.richtext.node;

public class RichTextNode {
    public static Object createSpanFlag(int p0) {
        return null;
    }
}
