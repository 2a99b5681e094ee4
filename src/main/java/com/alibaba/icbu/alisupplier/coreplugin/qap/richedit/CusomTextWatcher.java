/*
 * Continues a bulleted or numbered list when Enter is pressed inside one; RichText registers it as
 * a text watcher. onTextChanged checks whether the newly inserted text begins with a newline. It
 * then searches the leading-margin spans for an OrderListItemSpan or UnorderListItemSpan on the
 * line where the newline went. If one is found, it inserts a space right after the newline and
 * attaches a copy of that span to the space. The before and after callbacks only log.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.styles.OrderListItemSpan;
import com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.styles.UnorderListItemSpan;

import java.util.Arrays;
import java.util.List;

public class CusomTextWatcher implements TextWatcher {

    private static String TAG = "CusomTextWatcher";


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged");
        // The span search and the insertion below need a SpannableStringBuilder, so any other text
        // is ignored.
        if (!(s instanceof SpannableStringBuilder)) {
            return;
        }

        int end = start + count;
        //新输入一个回车
        boolean newInoutEnter = end > 0 && end <= s.length() && end > start
                && s.subSequence(start, end) != null
                && s.subSequence(start, end).charAt(0) == '\n';
        if (!newInoutEnter) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = ((SpannableStringBuilder) s);
        List<Object> listObject = Arrays.asList(spannableStringBuilder.getSpans(0, s.length(), LeadingMarginSpan.class));
        String originStr = s.toString();
        Object copySpan = null;
        for (Object obj : listObject) {
            if (obj.getClass().equals(OrderListItemSpan.class)) {
                //新加的回车,应该在span后面生成，而不是前面
                int spanEndPosition = spannableStringBuilder.getSpanEnd(obj);
                // The new newline sits at start, so the first newline at or after the span's end
                // is found at start or earlier. It is at least start only when no newline lies
                // between the span end and the cursor, so the span is on the line being split.
                // Example: span 0..3 over "abc" and Enter at 3 give indexOf = 3 and spanEnd 3 <=
                // 3, so the list continues.
                boolean preLineHasEnter = originStr.indexOf('\n', spanEndPosition) >= start;
                if (preLineHasEnter && spanEndPosition <= start) {
                    // Only ordered items get enableGap() on the copy, and the first matching span
                    // in getSpans order wins.
                    copySpan = ((OrderListItemSpan) obj).copy();
                    ((OrderListItemSpan) copySpan).enableGap();
                    break;
                }

            } else if (obj.getClass().equals(UnorderListItemSpan.class)) {
                int spanEndPosition = spannableStringBuilder.getSpanEnd(obj);
                boolean preLineHasEnter = originStr.indexOf('\n', spanEndPosition) >= start;
                if (preLineHasEnter && spanEndPosition <= start) {
                    copySpan = ((UnorderListItemSpan) obj).copy();
                    break;
                }

            }
        }

        if (copySpan != null) {
            // The copied span needs a character to cover, so a space goes just after the newline
            // and the copy spans exactly that character, start+1..start+2.
            spannableStringBuilder.insert(start + 1, " ");
            spannableStringBuilder.setSpan(copySpan, start + 1, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged");
    }

}
