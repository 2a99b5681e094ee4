/*
 * Renders a local system notice row in the chat list. It reads the message element's content and
 * extra-info map. When the map's "isSecure" entry is "true", it puts a guarantee icon in front of
 * the text. The result is set on the message view of the holder that LocalSystemChattingType
 * tagged onto the row.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

import java.util.Map;

public class LocalSystemChattingItem extends AbstractChattingItem {

    public LocalSystemChattingItem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // The tag must be a LocalSystemChattingType.ViewHolder, so the view has to come from that
        // type's newItemView or the cast throws.
        LocalSystemChattingType.ViewHolder holder = (LocalSystemChattingType.ViewHolder) view.getTag();
        // With no message or no element, the holder's text is left untouched.
        if (mMessage != null && mMessage.getMessageElement() != null) {
            String content = mMessage.getMessageElement().content();
            Map<String, String> extarInfo = mMessage.getMessageElement().getExtraInfo();
            SpannableStringBuilder msgText = new SpannableStringBuilder();
            // The check is an exact string match, so "TRUE", "1" or a missing key all give plain
            // text with no icon.
            if (extarInfo != null && "true".equals(extarInfo.get("isSecure"))) {
                // leading placeholder replaced by the guarantee icon
                msgText.append("  ");
                // The span runs from index 0 to 1, which covers only the first of the two appended
                // spaces. The second space stays as a gap between the icon and the content.
                int imageSize = 1;
                ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ic_communication_guarantee, ImageSpan.ALIGN_BOTTOM);

                msgText.setSpan(imageSpan, 0, imageSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            msgText.append(content);
            holder.message.setText(msgText);
        }
    }

}
