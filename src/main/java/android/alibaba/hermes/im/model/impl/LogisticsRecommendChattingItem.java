/*
 * Draws a logistics recommendation notice with a leading logistics icon, a localized title and a
 * trailing unsubscribe icon that can be tapped. It also shows a "compare" button taken from the
 * message's actions. All of it is driven by the IcbuExtData attached to the message. The
 * unsubscribe tap goes to PresenterChat.unsubscribeLogisticsRecommend. The compare button opens
 * the action's scheme as a VIEW intent. Nothing is bound unless chatEvent is present.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.widget.VerticalImageSpan;

public class LogisticsRecommendChattingItem extends AbsIcbuChattingItem {

    public LogisticsRecommendChattingItem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo);
    }

    @Override
    public void bindToView(View view) {
        LogisticsRecommendChattingType.ViewHolder holder = (LogisticsRecommendChattingType.ViewHolder) view.getTag();

        // The title stays null unless a content key exists. It is the resource string for that
        // key, filled with contentMcmsParams by replaceText.
        CharSequence mainTitle = null;
        IcbuExtData icbuExtData = this.getIcbuExtData();
        if (icbuExtData != null && !TextUtils.isEmpty(icbuExtData.contentMcmsKey)) {
            mainTitle = replaceText(getResString(icbuExtData.contentMcmsKey), icbuExtData.contentMcmsParams);
        }

        // Without ext data or a chatEvent, the row is not bound at all and no show event is
        // tracked.
        if (icbuExtData != null && icbuExtData.chatEvent != null) {
            SpannableStringBuilder msgText = new SpannableStringBuilder();
            // The logistics icon covers the first of these two spaces, from index 0 to 1.
            msgText.append("  ");

            VerticalImageSpan logistics = new VerticalImageSpan(mContext, R.drawable.ic_logistics);
            msgText.setSpan(logistics, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (mainTitle != null) {
                msgText.append(mainTitle);
            }

            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_unsubscribe);
            if (drawable != null) {
                // An ImageSpan built from a Drawable sizes itself from the drawable's bounds.
                // Without setBounds the icon would have zero size. Here it is 40×40 pixels.
                drawable.setBounds(0, 0, 40, 40);
                // trailing clickable unsubscribe icon
                msgText.append("  ");
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                // The icon and the click target both cover only the last character, which is the
                // second of the two spaces just appended.
                msgText.setSpan(imageSpan, msgText.length() - 1, msgText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // Tapping the icon logs the unsubscribe click first, then asks the presenter to
                // unsubscribe.
                msgText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Freightos_Unsubscribe_Click");
                        mPresenterChat.unsubscribeLogisticsRecommend();
                    }
                }, msgText.length() - 1, msgText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // A TextView only sends taps to a ClickableSpan when LinkMovementMethod is set on
                // it.
                holder.message.setMovementMethod(LinkMovementMethod.getInstance());
            }
            holder.message.setText(msgText);


            // The button is cleared on every bind, so a reused row does not keep an earlier
            // message's label or click handler.
            holder.learnMore.setOnClickListener(null);
            holder.learnMore.setText("");
            // With no actions, the button stays blank and trackMCMessageShow is skipped.
            if (icbuExtData.actions == null || icbuExtData.actions.size() == 0) {
                return;
            }

            for (IcbuExtData.Action action : icbuExtData.actions) {
                if (action == null)
                    continue;

                // Only actions of type "APP" are considered; any other type is skipped.
                if (!"APP".equals(action.type)) {
                    continue;
                }

                String mcmsValue = getResString(action.actionMcmsKey);
                // A lookup that comes back empty, or that returns the key itself, is treated as
                // unresolved. For example, a result equal to
                // "chat.tips.logistics.recommend.button.compare" gives an empty label.
                if (TextUtils.isEmpty(mcmsValue) || mcmsValue.equals(action.actionMcmsKey)) {
                    mcmsValue = "";
                }
                // Only the compare key wires up the button. If several actions carry it, the last
                // one's scheme and label win.
                if ("chat.tips.logistics.recommend.button.compare".equals(action.actionMcmsKey)) {
                    holder.learnMore.setOnClickListener(v -> {
                        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Freightos_CompareRates_Click");
                        String scheme = action.scheme;
                        if (!TextUtils.isEmpty(scheme)) {
                            Uri uri = Uri.parse(scheme);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // The intent starts only if some activity can handle it, so a scheme
                            // with no handler does nothing instead of throwing
                            // ActivityNotFoundException.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    holder.learnMore.setText(mcmsValue);
                }
            }
            // This is reached only when at least one action exists, even if none of them matched.
            trackMCMessageShow(view);
        }
    }
}
