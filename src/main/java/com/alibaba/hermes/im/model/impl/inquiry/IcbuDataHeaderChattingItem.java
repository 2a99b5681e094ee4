/*
 * Renders the header line of an inquiry message: the localized content text with its parameters
 * filled in and each inserted value coloured. Transfer receipts fill placeholders in sequence from
 * every parameter. Other messages fill a single name placeholder from the first parameter.
 */
package com.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.Map;

public class IcbuDataHeaderChattingItem extends AbsIcbuChattingItem {

    public IcbuDataHeaderChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        // The tag is the Holder set by the header view type.
        final IcbuDataHeaderChattingType.Holder holder = (IcbuDataHeaderChattingType.Holder) view.getTag();
        IcbuMessageExtraInfo extraInfo = getExtraInfo();
        if (extraInfo == null || TextUtils.isEmpty(extraInfo.getMessageDisplayInfo().getContentMcmsKey())) {
            holder.mTextView.setText("");
            return;
        }
        String contentMcmsKey = extraInfo.getMessageDisplayInfo().getContentMcmsKey();
        // An empty localized string clears the view, as does a missing content key.
        String contentMcmsParamsText = getResString(contentMcmsKey);
        if (TextUtils.isEmpty(contentMcmsParamsText)) {
            holder.mTextView.setText("");
            return;
        }
        Map<String, String> mcmsParams = extraInfo.getMessageDisplayInfo().getContentMcmsParams();
        // With no parameters the raw text is shown, and the method returns before show tracking
        // runs.
        if (mcmsParams == null || mcmsParams.isEmpty()) {
            holder.mTextView.setText(contentMcmsParamsText);
            return;
        } else {
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(contentMcmsParamsText);
            String tempEmptyKey = "{{}}";

            // Transfer receipts look for "{{0}}" in the buyer app and "{{}}" in the seller app.
            if (extraInfo.getBasicMessageInfo().isTransferReceipt()) {
                if(ImUtils.buyerApp()){
                    tempEmptyKey = "{{0}}";
                }
                // Each entry, in map iteration order, replaces the first remaining placeholder.
                // Refreshing the plain text from the builder moves the search past filled ones,
                // e.g. "{{}} passed to {{}}" with values A then B gives "A passed to B", both
                // coloured. Null values are skipped, leaving their placeholder for the next entry.
                for (Map.Entry<String, String> item : mcmsParams.entrySet()) {
                    int flag = contentMcmsParamsText.indexOf(tempEmptyKey);
                    if (flag >= 0) {
                        String player = mcmsParams.get(item.getKey());
                        if (player == null) {
                            continue;
                        }
                        spanBuilder.replace(flag, flag + tempEmptyKey.length(), player);
                        int setTextColorEnd = flag + player.length();
                        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_standard_N2_4)), flag, setTextColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentMcmsParamsText = spanBuilder.toString();
                    }
                }
            } else {
                // Only the first entry in iteration order is used, and only the first "{{name}}",
                // or else "{{}}", is replaced.
                Map.Entry<String, String> item = mcmsParams.entrySet().iterator().next();
                int flag = contentMcmsParamsText.indexOf("{{name}}");
                if (flag < 0) {
                    flag = contentMcmsParamsText.indexOf("{{}}");
                } else {
                    tempEmptyKey = "{{name}}";
                }
                if (flag >= 0) {
                    String player = item.getValue();
                    if (player != null) {
                        spanBuilder.replace(flag, flag + tempEmptyKey.length(), player);
                        int setTextColorEnd = flag + player.length();
                        spanBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_standard_N2_4)), flag, setTextColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            holder.mTextView.setText(spanBuilder);
        }
        trackMCMessageShow(view);
    }
}
