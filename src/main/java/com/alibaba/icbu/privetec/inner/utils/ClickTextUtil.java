/*
 * Builds a SpannableString from text and two parallel lists. The i-th link text is paired with the
 * i-th URL, and a ClickableSpan goes on that text's first occurrence. A tap sends the URL through
 * the app Router with the given Context.
 */
package com.alibaba.icbu.privetec.inner.utils;

import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Makes text with links: each link text, where it first occurs in the text, opens its URL when
 * tapped. The view that shows it needs LinkMovementMethod.
 */
public class ClickTextUtil {

    private ClickTextUtil() {
    }

    public static CharSequence createClickableText(String text, List<String> linkTexts, List<String> linkUrls,
                                                   final Context context) {
        // null text becomes an empty string, so the result is never null.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (linkTexts == null || linkUrls == null) {
            return spannable;
        }
        // Lists of different lengths are paired only up to the shorter one; with 3 texts and 2
        // urls, the third text gets no span.
        int count = Math.min(linkTexts.size(), linkUrls.size());
        for (int i = 0; i < count; i++) {
            String linkText = linkTexts.get(i);
            final String url = linkUrls.get(i);
            if (linkText == null || linkText.isEmpty()) {
                continue;
            }
            // Only the first match is linked; a text that does not occur in the string is skipped.
            int start = spannable.toString().indexOf(linkText);
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Router.getInstance().getRouteApi().jumpPage(context, url);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Keeps the default link drawing but drops the underline.
                    ds.setUnderlineText(false);
                }
            }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
