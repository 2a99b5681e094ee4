package com.alibaba.hermes.im.conversationlist.model;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Snackbar content: a localized text with two clickable links embedded in it.
 */
public class ConversationListDingTalkSnakBarModel {

    /**
     * These are the placeholder numbers in the text. They are also passed to the listener to tell
     * which link was tapped. Because they are static and not final, reassigning one changes both
     * the matching and the callback value.
     */
    public static String mDingTalkServiceTerms = "1";

    public static String mDingTalkPrivacy = "2";

    /**
     * Matches placeholders such as {{1}} and captures only the digits.
     */
    private static Pattern replacePattern = Pattern.compile("\\{\\{(\\d+)\\}\\}");

    public int backgroundResourceId;

    public int closeResourceId;

    public int contentResourceId;

    public SpannableStringBuilder showContent;

    private CLDingTalkClickOperationListener onDingTalkClickOperationListener;

    private ConversationListDingTalkSnakBarModel(SpannableStringBuilder content,
                                                 int backgroundId,
                                                 int closeIconId,
                                                 int contentIconId,
                                                 CLDingTalkClickOperationListener listener) {
        showContent = content;
        backgroundResourceId = backgroundId;
        closeResourceId = closeIconId;
        contentResourceId = contentIconId;
        onDingTalkClickOperationListener = listener;
    }

    /**
     * Builds the text by replacing each {{n}} in the title string with its link text. For example,
     * "Read {{1}} and {{2}}." becomes "Read " + terms link + " and " + privacy link + ".". A
     * placeholder with any other number is dropped from the output. Text with no placeholders is
     * copied unchanged.
     */
    public static ConversationListDingTalkSnakBarModel create(Context context, CLDingTalkClickOperationListener listener) {
        String content = context.getResources().getString(R.string.im_cl_compliance_notify_title);
        String serviceAgreementText = context.getResources().getString(R.string.im_cl_compliance_notify_action_1);
        String privacyText = context.getResources().getString(R.string.im_cl_compliance_notify_action_2);

        Matcher matcher = replacePattern.matcher(content);
        int start = 0;
        SpannableStringBuilder showContent = new SpannableStringBuilder();
        while (matcher.find()) {
            // Copies the plain text between the previous placeholder and this one.
            CharSequence prefixText = content.subSequence(start, matcher.start());
            showContent.append(prefixText);
            String type = matcher.group(1);
            if (mDingTalkServiceTerms.equals(type)) {
                SpannableString ss = new SpannableString(serviceAgreementText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // With a null listener, the link still renders, but a tap does nothing.
                        if (listener != null) {
                            listener.clickPrivacyAndPolicyOperation(mDingTalkServiceTerms);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Set after super so the fixed color and underline replace the default
                        // link color.
                        ds.setColor(Color.parseColor("#222222"));
                        ds.setUnderlineText(true);
                    }
                };
                // The span covers the whole link text. Exclusive on both ends, so text appended
                // afterwards does not join the link.
                ss.setSpan(clickableSpan, 0, serviceAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showContent.append(ss);

            } else if (mDingTalkPrivacy.equals(type)) {
                SpannableString ss = new SpannableString(privacyText);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.clickPrivacyAndPolicyOperation(mDingTalkPrivacy);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#222222"));
                        ds.setUnderlineText(true);
                    }
                };
                ss.setSpan(clickableSpan, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showContent.append(ss);
            }
            // The next plain segment starts after this placeholder.
            start = matcher.end();
        }

        // Appends the text after the last placeholder, or the whole string if nothing matched.
        showContent.append(content.substring(start));

        return new ConversationListDingTalkSnakBarModel(showContent, R.drawable.ic_conversation_hint_backgrounds, R.drawable.cl_chat_close, R.drawable.cl_chat_volume, listener);
    }

    public interface CLDingTalkClickOperationListener {

        void clickPrivacyAndPolicyOperation(String type);
    }
}
