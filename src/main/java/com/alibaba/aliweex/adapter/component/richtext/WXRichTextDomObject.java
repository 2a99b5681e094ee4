/*
 * Text DOM node that builds its Spanned content by parsing the text into rich-text nodes for the
 * current Weex instance. It then applies the base text spans over the parsed result.
 */
package com.alibaba.aliweex.adapter.component.richtext;

import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import com.alibaba.aliweex.adapter.component.richtext.node.RichTextNode;
import com.taobao.weex.dom.WXTextDomObject;

public class WXRichTextDomObject extends WXTextDomObject {

    @NonNull
    @Override
    protected Spanned createSpanned(String text) {
        Spanned spanned;
        // Parsing needs both a UI context and a non-empty instance id; otherwise the text renders
        // as empty.
        if (getDomContext().getUIContext() != null && !TextUtils.isEmpty(getDomContext().getInstanceId())) {
            spanned = RichTextNode.parse(getDomContext().getUIContext(),
                    getDomContext().getInstanceId(), text);
            updateSpannable((Spannable) spanned, RichTextNode.createSpanFlag(0));
        } else {
            spanned = new SpannedString("");
        }
        return spanned;
    }
}
