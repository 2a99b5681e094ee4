/*
 * Binds a system note the client wrote into the holder that LocalSystemChattingType builds. The
 * message content becomes the text, and a guarantee icon goes in front of it when the element's
 * extra info has isSecure set to "true".
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

import java.util.Map;

/**
 * A system note the client wrote into the chat. A note marked secure ("isSecure" in its extra
 * info) starts with the guarantee icon.
 */
public class LocalSystemChattingItem extends AbstractChattingItem {

    public LocalSystemChattingItem(Context context, ImMessage imMessage, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessage, viewType, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // A recycled view from another row type carries a different tag; such a view is left
        // untouched instead of being cast.
        if (!(view.getTag() instanceof LocalSystemChattingType.ViewHolder)) {
            return;
        }
        LocalSystemChattingType.ViewHolder holder = (LocalSystemChattingType.ViewHolder) view.getTag();
        // With no message or no element nothing is set, so the row keeps whatever text it had
        // before.
        if (mMessage != null && mMessage.getMessageElement() != null) {
            String content = mMessage.getMessageElement().content();
            Map<String, String> extraInfo = mMessage.getMessageElement().getExtraInfo();
            SpannableStringBuilder msgText = new SpannableStringBuilder();
            // Only the exact string "true" counts; a missing map, a missing key or "TRUE" gives no
            // icon.
            if (extraInfo != null && "true".equals(extraInfo.get("isSecure"))) {
                // leading placeholder replaced by the guarantee icon
                msgText.append("  ");
                ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ic_communication_guarantee, ImageSpan.ALIGN_BOTTOM);
                // The span covers only the first of the two spaces (index 0 to 1), so the icon
                // replaces it and the second space separates icon from text; EXCLUSIVE_EXCLUSIVE
                // keeps the content appended after it out of the span.
                msgText.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // With null content a secure note shows just the icon, and a plain note shows empty
            // text.
            if (content != null) {
                msgText.append(content);
            }
            holder.message.setText(msgText);
        }
    }
}
