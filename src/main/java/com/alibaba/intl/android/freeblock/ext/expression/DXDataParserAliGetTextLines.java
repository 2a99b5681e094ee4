/*
 * Counts how many lines a piece of text wraps into at a given width by laying it out with a
 * StaticLayout. evalWithArgs turns its single string argument into a map through
 * DXParserUtil.convertStringToMap and creates a fresh TypefaceTextView to supply the paint.
 * calculateLineCount reads text, textSize, width, isBold and supportHtmlStyle from that map, may
 * convert the text from HTML, and measures it. Sizes go through convertStringToPx. Bad arguments
 * give null, and missing required keys give 0.
 */
package com.alibaba.intl.android.freeblock.ext.expression;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.freeblock.util.DXParserUtil;
import com.alibaba.intl.android.freeblock.util.HtmlImageGetterV2;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.Map;

/**
 * 计算传入一段文本所占有的行数， 文本需要支持部分html样式
 */
public class DXDataParserAliGetTextLines extends DXAbsDinamicDataParser {

    public static final long DX_PARSER_ALIGETTEXTLINES = -7401646460369726747L;

    private static final String TEXT_CONTENT = "text";
    private static final String TEXT_WIDTH = "width";
    private static final String TEXT_SIZE = "textSize";
    private static final String TEXT_SUPPORT_HTML_STYLE = "supportHtmlStyle";
    private static final String IS_BOLD = "isBold";

    private int calculateLineCount(TextView textView, Map<String, String> textViewInfo, Context context) {
        if (textView == null || textViewInfo == null || context == null) {
            return 0;
        }

        if (TextUtils.isEmpty(textViewInfo.get(TEXT_CONTENT))
                || TextUtils.isEmpty(textViewInfo.get(TEXT_SIZE))
                || TextUtils.isEmpty(textViewInfo.get(TEXT_WIDTH))) {
            return 0;
        }

        // The paint belongs to a TextView made for this call alone, so changing its size and
        // typeface affects nothing on screen.
        TextPaint paint = textView.getPaint();
        paint.setTextSize(convertStringToPx(context, textViewInfo.get(TEXT_SIZE)));
        boolean isBold = "true".equals(textViewInfo.get(IS_BOLD));
        // With font compatibility on, boldness comes from the compat typeface set on the view;
        // otherwise the paint draws fake bold.
        if (FontCompat.isEnableFontCompat()) {
            textView.setTypeface(FontCompat.getTextViewTypeface(
                    null, isBold ? Typeface.BOLD : Typeface.NORMAL));
        } else {
            paint.setFakeBoldText(isBold);
        }
        // The width is truncated to whole pixels before layout.
        int width = (int) convertStringToPx(context, textViewInfo.get(TEXT_WIDTH));
        CharSequence text = textViewInfo.get(TEXT_CONTENT);

        // Only the exact string "true" turns HTML on; tags then style the text, which can change
        // how wide each line measures.
        if ("true".equals(textViewInfo.get(TEXT_SUPPORT_HTML_STYLE))) {
            // 适配部分文本富文本化的Html支持，例如支持 <b>加粗文本</b> 等
            text = Html.fromHtml(text.toString(), new HtmlImageGetterV2(textView, null, null), null);
        }

        StaticLayout staticLayout = null;
        // StaticLayout.Builder exists from API 23; older versions use the constructor with a
        // spacing multiplier of 1, no extra spacing and no font padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(),
                    paint, width).build();
        } else {
            staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0.0f, false);
        }
        return staticLayout.getLineCount();
    }

    /**
     * A value containing "np" is converted with dip2px, one containing "ap" with ap2px, and a bare
     * number is treated as ap; for example, "14np" becomes 14 dp in pixels. Every occurrence of
     * the unit is removed before parsing, and a number that fails to parse gives 0.
     */
    private float convertStringToPx(Context context, String value) {
        if (TextUtils.isEmpty(value) || context == null) {
            return 0;
        }

        float dimension = 0;
        try {
            if (value.contains("np")) {
                dimension = DXScreenTool.dip2px(context, Float.parseFloat(value.replace("np", "")));
            } else if (value.contains("ap")) {
                dimension = DXScreenTool.ap2px(context, Float.parseFloat(value.replace("ap", "")));
            } else {
                dimension = DXScreenTool.ap2px(context, Float.parseFloat(value));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return dimension;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0 || context == null || context.getContext() == null) {
            return null;
        }

        Object value = args[0];
        if (!(value instanceof String)) {
            return null;
        }

        Map<String, String> params = DXParserUtil.convertStringToMap((String) value);
        TextView textView = new TypefaceTextView(context.getContext());
        // Returns an Integer line count, or 0 when the map lacks text, textSize or width.
        return calculateLineCount(textView, params, context.getContext());
    }
}
