/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.component.richtext.node): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.component.richtext.node;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class RichTextNode {
    /** Span flags of the given priority that neither widen at the start nor at the end. */
    public static int createSpanFlag(int priority) {
        return Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | ((priority << Spanned.SPAN_PRIORITY_SHIFT) & Spanned.SPAN_PRIORITY);
    }

    /** The rich text as spanned text; no rich-text markup is read in this build, so it is the plain text. */
    public static Spanned parse(Context context, String instanceId, String text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
