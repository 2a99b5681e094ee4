/*
 * Binds a welcome message in the chat: a title, a body with a clickable "learn more" phrase, and
 * the sender's portrait. It reads the views from the WelcomeChattingTypeNew.ViewHolder stored as
 * the view's tag. getContent builds the body by putting the learn-more string in place of the
 * {{0}} placeholder and attaching a ClickableSpan over that text. A click routes to a fixed deep
 * link and records a click event with the same URI. getMessageBizType takes the biz type from the
 * message's extra info when present and otherwise falls back to the parent's value.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.nirvana.core.bus.route.Router;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class WelcomeChattingItemNew extends AbsIcbuChattingItem {

    public WelcomeChattingItemNew(Context context, ImMessage msg, int type, PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        super(context, msg, type, presenter, pageTrackInfo);
    }

    @Override
    public void bindToView(final View convertView) {
        // The base class binds first, so the fields set below take effect after its binding.
        super.bindToView(convertView);
        // The tag must be a WelcomeChattingTypeNew.ViewHolder, or this cast throws
        // ClassCastException.
        WelcomeChattingTypeNew.ViewHolder viewHolder = (WelcomeChattingTypeNew.ViewHolder) convertView.getTag();
        CharSequence content = getContent();
        viewHolder.tvContent.setText(content);
        // Without LinkMovementMethod the span from getContent is drawn but never receives taps.
        viewHolder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        String title = mContext.getString(R.string.chat_new_welcome_1);
        // An empty title string hides the title row instead of leaving a blank gap.
        if (TextUtils.isEmpty(title)){
            viewHolder.tvTitle.setVisibility(View.GONE);
        }else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.tvTitle.setText(title);
        }
        IcbuMessageExtraInfo extraInfo = getExtraInfo();
        // iconUrl stays "" when the message has no extra info.
        String iconUrl = "";
        if (extraInfo != null){
            iconUrl = extraInfo.getMessageDisplayInfo().getIconUrl();
        }
        String defaultNick = "";
        // The local "defaultNick" is read only when there is no icon URL, so a URL always takes
        // priority.
        if (TextUtils.isEmpty(iconUrl) && mMessage.getMessageElement() != null && mMessage.getMessageElement().getLocalExtra() != null){
            defaultNick = mMessage.getMessageElement().getLocalExtra().get("defaultNick");
        }
        // With neither source, the bundled default avatar is shown; otherwise loadAvatar gets both
        // values, e.g. ("", a non-empty nick) when only the nick exists.
        if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(defaultNick)){
            viewHolder.ivPortrait.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        }else {
            viewHolder.ivPortrait.loadAvatar(iconUrl, defaultNick);
        }
    }

    public CharSequence getContent(){
        String title = mContext.getString(R.string.im_msg_tab_conversation_prevent_offline_title);
        String learnMore = mContext.getString(R.string.im_msg_tab_conversation_prevent_offline_learn_more);
        // Every {{0}} occurrence is replaced, but only the first match of learnMore receives the
        // link.
        String fullString = title.replace("{{0}}", learnMore);
        Spannable spannable  = new SpannableString(fullString);
        // 获取超链接开始和结束的位置索引
        int start = fullString.indexOf(learnMore);
        int end = start + learnMore.length();
        // start is -1 only when learnMore does not appear in the result, and then the text is
        // returned without a link.
        if (start < 0){
            return spannable;
        }
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The deep link is a fixed literal and does not depend on the message being shown.
                String uri = "enalibaba://trade_assurance_modal?assurancePageType=summary&request=%7B%22sellerAdminAliId%22%3A2556077838%2C%22paymentMethodLogoList%22%3A%5B%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01dsw9V61Lbh0D1f9JG_%21%216000000001318-2-tps-205-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01sXbha020agNJcLC4l_%21%216000000006866-2-tps-148-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01F2dH281hwEJACdKgv_%21%216000000004341-2-tps-113-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN017IIzE71MpGLv2nxMd_%21%216000000001483-2-tps-260-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01nXwvxv1y6Ktth82ah_%21%216000000006529-2-tps-222-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01aIvoFW1ZDKbpAZEjM_%21%216000000003160-2-tps-244-84.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01lX0cCy1PTgXZw0XZK_%21%216000000001842-2-tps-324-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01Wv6lOf1OTOfx5Dppk_%21%216000000001706-2-tps-171-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01yLWgha1BtsZXZDDih_%21%216000000000004-2-tps-158-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01EXUFiW1EgXt8o8Ev9_%21%216000000000381-2-tps-125-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01tkTNhl1ZaEMHoGWsA_%21%216000000003210-2-tps-137-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN010I5eGr1aDcQ82EcRH_%21%216000000003296-2-tps-169-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01EF6Zjm21spgURRwKI_%21%216000000007041-2-tps-138-112.png%22%5D%2C%22productId%22%3A1601523337939%2C%22isCoreCountriesSemiHosted%22%3Afalse%2C%22payeeSite%22%3A%22CN%22%2C%22source%22%3A%22trade%22%2C%22userId%22%3A133439526981%2C%22scene%22%3A%22PRODUCT_REFUNDS_SECOND_PAGE%22%2C%22userCountry%22%3A%22US%22%2C%22isAgProduct%22%3Afalse%2C%22assuranceTypeParamList%22%3A%5B%7B%22assuranceType%22%3A%22guaranteeDispatch%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22customAssurance%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22refundPolicy%22%7D%2C%7B%22assuranceType%22%3A%22safePayment%22%7D%2C%7B%22assuranceType%22%3A%22fullCoverageSupport%22%7D%2C%7B%22assuranceType%22%3A%22dataPrivacy%22%7D%5D%2C%22isLogisticsServiceTrade%22%3Afalse%2C%22spotTradeUpgrade%22%3Afalse%2C%22productType%22%3A%22RTS%22%2C%22categoryId%22%3A%223%22%7D&wx_navbar_transparent=true&wx_swipe_close=true&assuranceScence=assurance_upgrade&wx_popup=true&wx_popPercent=0.9";
                Router.getInstance().getRouteApi().jumpPage(mContext, uri);
                // The click is tracked after navigation, with the same URI attached under the
                // "url" key.
                ImUtils.trackClick2101("chat", "clickLearnMore", new TrackMap("url", uri));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling, and the two lines below then override
                // the colour while keeping the underline.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#444444"));
                ds.setUnderlineText(true); // 设置下划线
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the phrase outside the
        // clickable range.
        spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  );
        return spannable;
    }

    @Override
    public long getMessageBizType() {
        // Uses the biz type from the message's own extra info when it exists, and otherwise the
        // base class decides.
        IcbuMessageExtraInfo extraInfo = getExtraInfo();
        if (extraInfo != null) {
            return extraInfo.getBasicMessageInfo().getBizType();
        }
        return super.getMessageBizType();
    }
}
