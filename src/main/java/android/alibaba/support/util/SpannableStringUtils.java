/*
 * Applies one character style to a range of a string and appends the styled string to a TextView.
 * Each public add method only creates its span and hands it to setContentSpan. setContentSpan
 * clamps the range, wraps the text in a SpannableString and appends it. So each call adds another
 * copy of the text rather than restyling what the view already shows.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class SpannableStringUtils {

    /**
     * 给部分文字添加下划线属性, start<end
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addUnderLineSpan(TextView textView, String context, int start, int end) {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        setContentSpan(textView, underlineSpan, context, start, end);
    }

    /**
     * 给部分文字添加超链接属性, start<end (PS:目前仅测试过给URLSpan设置超链接跳转，
     * 若要添加监听请自行修改代码)
     * <p>
     * SpannableStringUtils.addUrlSpan(textView,
     * "测试测试测试测试测试http://www.baidu.com", clickUrl, 4, 13);
     *
     * @param context
     * @param start
     * @param end
     * @param url
     */
    public static void addUrlSpan(TextView textView, String context, String url, int start, int end) {
        URLSpan urlSpan = new URLSpan(url);
        setContentSpan(textView, urlSpan, context, start, end);
    }

    /**
     * 给部分文字添加删除的特效, start<end
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addStrikeSpan(TextView textView, String context, int start, int end) {
        StrikethroughSpan strikeSpan = new StrikethroughSpan();
        setContentSpan(textView, strikeSpan, context, start, end);
    }

    /**
     * 给部分文字添加颜色, start<end
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addForeColorSpan(TextView textView, String context, int foreColor, int start, int end) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foreColor);
        setContentSpan(textView, foregroundColorSpan, context, start, end);
    }

    /**
     * 给部分文字添加背景色, start<end
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addBackColorSpan(TextView textView, String context, int backColor, int start, int end) {
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backColor);
        setContentSpan(textView, backgroundColorSpan, context, start, end);
    }

    /**
     * 给部分文字设置字体大小, start<end
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addFontSpan(TextView textView, String context, int fontSize, int start, int end) {
        // AbsoluteSizeSpan built from a plain int reads fontSize as pixels, not sp or dp.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize);
        setContentSpan(textView, sizeSpan, context, start, end);
    }

    /**
     * 给部分文字设置字体，start<end
     * style字体风格：Typeface.BOLD(粗体) Typeface.BOLD_ITALIC(粗斜体 )
     * Typeface.ITALIC(斜体)Typeface.NORMAL(正常)
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addStyleSpan(TextView textView, String context, int style, int start, int end) {
        StyleSpan styleSpan = new StyleSpan(style);
        setContentSpan(textView, styleSpan, context, start, end);
    }

    /**
     * 给部分文字设置图片
     *
     * @param context
     * @param start
     * @param end
     */
    public static void addImageSpan(TextView textView, Context context, String content, int resId, int start, int end) {
        // Bounds must be set to the intrinsic size, or the ImageSpan has no area to draw; the
        // image sits on the text baseline and is drawn in place of the characters from start to
        // end.
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        setContentSpan(textView, span, content, start, end);
    }

    private static void setContentSpan(TextView textView, CharacterStyle span, String context, int start, int end) {
        // Empty text returns before the TextView check, so a null TextView throws only when there
        // is text to append.
        if (TextUtils.isEmpty(context)) {
            return;
        }
        if (textView == null) {
            throw new IllegalArgumentException("TextView is null!");
        }
        int contentLength = context.length();
        // A negative start is reset to 0 and end is passed on as given; otherwise start is clamped
        // first, then end is raised to start and capped at the length.
        if (start < 0) {
            start = 0;
        } else {
            // Example: with a length of 10, start 12 becomes 9 and end 15 becomes 10. An end of
            // 10 is kept.
            if (start > contentLength) {
                start = contentLength - 1;
            }
            if (end < start) {
                end = start;
            }
            if (end > contentLength) {
                end = contentLength;
            }
        }
        SpannableString webContent = new SpannableString(context);
        // SpannableString.setSpan throws IndexOutOfBoundsException when end lies past the text or
        // before start.
        webContent.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the text already in the view, so two add calls on one view show the string
        // twice.
        textView.append(webContent);
    }

}
