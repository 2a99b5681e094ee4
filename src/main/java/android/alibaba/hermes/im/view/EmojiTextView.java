/*
 * Chat text view that turns smiley codes into inline bitmaps and lets touches outside links fall
 * through. onTouchEvent maps a down or up event to a character offset and declines the event when
 * no ClickableSpan sits there, so the parent can handle it. getSmilySpan is a standalone helper
 * that finds codes with the SmilyUtils pattern and covers each with an ImageSpan.
 */
package android.alibaba.hermes.im.view;

import android.alibaba.openatm.util.SmilyUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;

public class EmojiTextView extends AppCompatTextView {
    private static final String EMOJI_PREFIX = "/:";

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                if (getText() instanceof Spanned) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to layout coordinates: for example, a touch at
                    // x=50 with 10px total left padding and scrollX 0 becomes x=40.
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();

                    x += getScrollX();
                    y += getScrollY();

                    Layout layout = getLayout();
                    int line = layout.getLineForVertical(y);
                    float dx = x;
                    int off = 0;
                    // If the offset lookup throws, off stays 0 and the span check below tests the
                    // start of the text.
                    try {
                        off = layout.getOffsetForHorizontal(line, dx);
                    } catch (Exception e) {
                        // ignore layout errors and fall back to offset 0
                    }
                    ClickableSpan[] link = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);
                    // Returning false leaves the event unconsumed, so a tap on plain text reaches
                    // the parent; text that is not Spanned always goes to the base handling.
                    if (link == null || link.length == 0) {
                        return false;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * <p>Replaces smiley codes with SmilyUtils' smiley images.</p>
     *
     * @param context 上下文对象
     * @param text    输入的文本
     * @return 加载smly后的结果
     */
    public static CharSequence getSmilySpan(Context context, CharSequence text) {
        // 先判断是否为空
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Quick check before the regex: text lacking EMOJI_PREFIX cannot hold a code and is
        // returned as the same object.
        if (!text.toString().contains(EMOJI_PREFIX)) {
            return text;
        }

        SmilyUtils smilyUtils = SmilyUtils.getInstance(context);
        // 进行替换
        SpannableStringBuilder spannableStringBuilder;
        // A SpannableStringBuilder argument is changed in place and returned, so the caller's
        // object gains the spans; any other text is copied first.
        if (text instanceof SpannableStringBuilder) {
            spannableStringBuilder = (SpannableStringBuilder) text;
        } else {
            spannableStringBuilder = new SpannableStringBuilder(text);
        }

        // Matching runs on the original text, and the positions still line up with the builder
        // because spans do not change characters.
        Matcher matcher = smilyUtils.getPattern().matcher(text);
        while (matcher.find()) {
            Bitmap bitmap = smilyUtils.getSmilyByIndex(smilyUtils.smileyIndexMap().get(matcher.group()));
            // A code with no bitmap is left as plain text.
            if (null != bitmap) {
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the code
                // out of the image span.
                spannableStringBuilder.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }
}
