package android.alibaba.im.common.model.search;

import android.text.SpannableStringBuilder;

/**
 * A text with the words of a search marked, and whether any word was found in it.
 */
public class SearchKeySpan {
    public final SpannableStringBuilder spannableStringBuilder;
    public boolean hasMatch;

    public SearchKeySpan(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
}
