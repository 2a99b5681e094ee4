/*
 * Turns price markup made of <symbol>, <integer> and <decimal> tags into a TextView whose parts
 * each have their own text size. onMeasure parses the current text into a SpannableString, caches
 * it, and measures it with a StaticLayout that uses the same typeface and base size as rendering.
 * onRenderView then applies weight, size and color and shows the cached spannable, parsing again
 * only when the cache is empty. Attributes therefore need to be set before measuring for the cache
 * to reflect them. If the markup lacks a non-blank symbol and a non-blank integer part,
 * defaultPriceString is shown instead.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.intl.android.font.FontCompat;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DXALILocalPriceViewWidgetNode extends DXWidgetNode {

    /**
     * Attribute keys compared with attrID in onSetIntAttribute and onSetStringAttribute below.
     */
    public final static long DXALILOCALPRICEVIEW_FONTWEIGHT = -1589356413427545047L;
    public final static long DXALILOCALPRICEVIEW_ALILOCALPRICEVIEW = 7771916267421655136L;
    public final static long DXALILOCALPRICEVIEW_TEXT = 38178040921L;
    public final static long DXALILOCALPRICEVIEW_INTEGERTEXTSIZE = 6106854842033224765L;
    public final static long DXALILOCALPRICEVIEW_TEXTSIZE = 6751005219504497256L;
    public final static long DXALILOCALPRICEVIEW_TEXTCOLOR = 5737767606580872653L;
    public final static long DXALILOCALPRICEVIEW_DECIMALTEXTSIZE = 8099276472859871518L;
    public final static long DXALILOCALPRICEVIEW_SYMBOLTEXTSIZE = 3098029584545754596L;
    public final static long DXALILOCALPRICEVIEW_DEFAULTPRICESTRING = 2220842400938133089L;

    private int fontWeight;
    private int integerTextSize;
    private int textSize;
    private int decimalTextSize;
    private int symbolTextSize;
    private String text;
    private int textColor;
    private String defaultPriceString;

    /**
     * Built in onMeasure and reused in onRenderView; stays null when neither the markup nor
     * defaultPriceString yields text.
     */
    private SpannableString cachedSpannableString;

    private static final Pattern PRICE_XML_PATTERN;
    /**
     * Fraction of the larger part's ascent that TopAlignSpan adds back, so a smaller part is
     * raised slightly less than full top alignment.
     */
    private static final float VISUAL_ADJUST_RATIO = 0.15f;
    static {
        // Group 1 is the tag name and \1 forces the closing tag to match it; the lazy group 2
        // keeps "<integer>9</integer><decimal>.5</decimal>" as two matches. Nested or mismatched
        // tags do not match and are kept as plain text.
        PRICE_XML_PATTERN = Pattern.compile("<(symbol|integer|decimal)>(.*?)</\\1>");
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object obj) {
            return new DXALILocalPriceViewWidgetNode();
        }
    }
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // For a source of another type the method returns before super.onClone, so nothing at all
        // is copied.
        if (!(dxWidgetNode instanceof DXALILocalPriceViewWidgetNode)) {
            return;
        }

        super.onClone(dxWidgetNode, b);
        DXALILocalPriceViewWidgetNode node = (DXALILocalPriceViewWidgetNode) dxWidgetNode;
        this.decimalTextSize = node.decimalTextSize;
        this.fontWeight = node.fontWeight;
        this.integerTextSize = node.integerTextSize;
        this.symbolTextSize = node.symbolTextSize;
        this.textSize = node.textSize;
        this.text = node.text;
        this.textColor = node.textColor;
        this.defaultPriceString = node.defaultPriceString;
        // The clone shares the parsed spannable until its own onMeasure replaces it.
        this.cachedSpannableString = node.cachedSpannableString;
    }

    @Override
    public View onCreateView(Context context) {
        return new TypefaceTextView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parsing on every measure makes changed text or size attributes show up in the cache.
        SpannableString spannable = parseAndBuildSpannable(this.text);
        this.cachedSpannableString = spannable;

        // Null means neither usable markup nor a default string exists, so base measurement
        // applies and no text is measured here.
        if (spannable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int[] dimensions = measureSpannableString(spannable);
        int measuredWidth = dimensions[0];
        int measuredHeight = dimensions[1];

        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        // For example, with content measured at 80 px wide: EXACTLY 100 gives 100, AT_MOST 60
        // gives 60, and UNSPECIFIED keeps 80; height follows the same rules.
        int finalWidth = measuredWidth;
        if (widthMode == View.MeasureSpec.EXACTLY) {
            finalWidth = availableWidth;
        } else if (widthMode == View.MeasureSpec.AT_MOST) {
            finalWidth = Math.min(measuredWidth, availableWidth);
        }
        int finalHeight = measuredHeight;
        if (heightMode == View.MeasureSpec.EXACTLY) {
            finalHeight = availableHeight;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            finalHeight = Math.min(measuredHeight, availableHeight);
        }
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        // Matches setIncludePad(true) in measureSpannableString, so rendered and measured heights
        // agree.
        textView.setIncludeFontPadding(true);
        if (fontWeight > 0) {
            setTextViewFontWeight(textView);
        }
        // Applied only when positive; each part inside the text carries its own AbsoluteSizeSpan.
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
        // Set unconditionally, so an unset color is the int default 0.
        textView.setTextColor(textColor);

        // 使用缓存的SpannableString，避免重复解析
        if (cachedSpannableString != null) {
            textView.setText(cachedSpannableString);
        } else {
            // 如果缓存不存在，重新解析
            SpannableString spannable = parseAndBuildSpannable(text);
            if (spannable != null) {
                textView.setText(spannable);
                cachedSpannableString = spannable;
            }
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onSetIntAttribute(long attrID, int attrValue) {
        // Values are stored as given; parsing treats zero or negative sizes as unset.
        if (attrID == DXALILOCALPRICEVIEW_DECIMALTEXTSIZE) {
            this.decimalTextSize = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_FONTWEIGHT) {
            this.fontWeight = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_INTEGERTEXTSIZE) {
            this.integerTextSize = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_SYMBOLTEXTSIZE) {
            this.symbolTextSize = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_TEXTSIZE) {
            this.textSize = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_TEXTCOLOR) {
            this.textColor = attrValue;
        } else {
            super.onSetIntAttribute(attrID, attrValue);
        }
    }

    @Override
    public void onSetStringAttribute(long attrID, String attrValue) {
        // text holds the tagged markup parsed by parseAndBuildSpannable.
        if (attrID == DXALILOCALPRICEVIEW_TEXT) {
            this.text = attrValue;
        } else if (attrID == DXALILOCALPRICEVIEW_DEFAULTPRICESTRING) {
            this.defaultPriceString = attrValue;
        } else {
            super.onSetStringAttribute(attrID, attrValue);
        }
    }

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALILocalPriceViewWidgetNode();
    }

    /**
     * Lays out at Integer.MAX_VALUE width so nothing wraps and lines break only at explicit
     * newlines. Width is the widest line rounded up, and height includes font padding. The paint
     * carries the base size and typeface, while the spans override size for each run.
     */
    private int[] measureSpannableString(SpannableString spannable) {
        if (spannable == null || spannable.length() == 0) {
            return new int[]{0, 0};
        }

        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);

        Typeface typeface = createTypeface();
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (this.textSize > 0) {
            paint.setTextSize(this.textSize);
        }

        StaticLayout layout;
        // StaticLayout.Builder exists from API 23; older devices use the constructor with the same
        // alignment, spacing and padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(spannable, 0, spannable.length(), paint, Integer.MAX_VALUE)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0, 1.0f)
                    .setIncludePad(true)
                    .build();
        } else {
            layout = new StaticLayout(
                    spannable, paint, Integer.MAX_VALUE,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        }

        float maxWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxWidth = Math.max(maxWidth, layout.getLineWidth(i));
        }

        return new int[]{(int) Math.ceil(maxWidth), layout.getHeight()};
    }

    private SpannableString parseAndBuildSpannable(String xmlText) {
        if (xmlText == null || xmlText.isEmpty()) {
            return createFallbackSpannable();
        }

        Matcher matcher = PRICE_XML_PATTERN.matcher(xmlText);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int lastEnd = 0;

        // A part without its own size falls back to textSize, e.g. symbolTextSize 0 with textSize
        // 14 gives 14. If both are 0 the part gets no size span.
        int resolvedSymbolSize = symbolTextSize > 0 ? symbolTextSize : textSize;
        int resolvedDecimalSize = decimalTextSize > 0 ? decimalTextSize : textSize;
        int resolvedIntegerSize = integerTextSize > 0 ? integerTextSize : textSize;

        // Only symbol and integer are tracked, so a decimal part is optional.
        boolean hasInteger = false, hasSymbol = false, integerHasText = false, symbolHasText = false;

        while (matcher.find()) {
            String tag;
            String content;
            // When group extraction fails, the match is logged and skipped without advancing
            // lastEnd, so its raw characters are copied as plain text with the next gap or the
            // tail.
            try {
                tag = matcher.group(1);
                content = matcher.group(2);

                if (tag == null || content == null) {
                    continue;
                }
            } catch (IllegalStateException | IndexOutOfBoundsException e) {
                Log.w("DXALILocalPriceView",
                        "Failed to extract matcher groups: " + e.getMessage());
                continue;
            }

            // Text between tags is copied literally and sized with textSize when that is positive.
            if (matcher.start() > lastEnd) {
                int start = builder.length();
                builder.append(xmlText.substring(lastEnd, matcher.start()));
                int end = builder.length();
                if (textSize > 0) {
                    builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Tag markers are dropped; only the inner content enters the builder, and start/end
            // bound it for the spans below.
            int start = builder.length();
            builder.append(content);
            int end = builder.length();

            switch (tag) {
                case "symbol":
                    hasSymbol = true;
                    if (!content.trim().isEmpty()) symbolHasText = true;
                    if (resolvedSymbolSize > 0) {
                        builder.setSpan(new AbsoluteSizeSpan(resolvedSymbolSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Raised only when smaller than the integer part, e.g. symbol 12 with
                        // integer 24; an equal or larger symbol stays on the baseline.
                        if (resolvedIntegerSize > 0 && resolvedSymbolSize < resolvedIntegerSize) {
                            builder.setSpan(new TopAlignSpan(resolvedSymbolSize, resolvedIntegerSize, VISUAL_ADJUST_RATIO),
                                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                case "integer":
                    hasInteger = true;
                    if (!content.trim().isEmpty()) integerHasText = true;
                    if (resolvedIntegerSize > 0) {
                        builder.setSpan(new AbsoluteSizeSpan(resolvedIntegerSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case "decimal":
                    if (resolvedDecimalSize > 0) {
                        builder.setSpan(new AbsoluteSizeSpan(resolvedDecimalSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Same rule as the symbol: a decimal smaller than the integer gets its top
                        // raised toward the integer's top.
                        if (resolvedIntegerSize > 0 && resolvedDecimalSize < resolvedIntegerSize) {
                            builder.setSpan(new TopAlignSpan(resolvedDecimalSize, resolvedIntegerSize, VISUAL_ADJUST_RATIO),
                                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
            }

            // Advanced only after a handled match, so the next gap starts right after this closing
            // tag.
            lastEnd = matcher.end();
        }
        // Copies any text after the last match, such as a unit suffix, at textSize.
        if (lastEnd < xmlText.length()) {
            int start = builder.length();
            builder.append(xmlText.substring(lastEnd));
            int end = builder.length();
            if (textSize > 0) {
                builder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // For example, "<integer>12</integer>" alone, "<symbol> </symbol><integer>5</integer>" or
        // untagged text all fall back, and the partly built spans are discarded.
        if (!hasInteger || !hasSymbol || !integerHasText || !symbolHasText) {
            return createFallbackSpannable();
        }

        return new SpannableString(builder);
    }

    /**
     * On API 28 and newer the numeric weight is applied to the regular face; on older versions any
     * positive weight maps to bold. A zero or negative weight gives regular.
     */
    private Typeface createTypeface() {
        if (fontWeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Typeface.create(FontCompat.getRegularTypeface(), fontWeight, false);
        } else if (fontWeight > 0) {
            return FontCompat.getBoldTypeface();
        }
        return FontCompat.getRegularTypeface();
    }

    /**
     * Returns null when there is no default string; callers treat null as "nothing to show".
     */
    private SpannableString createFallbackSpannable() {
        if (defaultPriceString == null || defaultPriceString.isEmpty()) {
            return null;
        }
        SpannableString fallback = new SpannableString(defaultPriceString);
        if (textSize > 0) {
            fallback.setSpan(new AbsoluteSizeSpan(textSize), 0, defaultPriceString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return fallback;
    }

    /**
     * Called only when fontWeight is positive, so the TextView's existing typeface is left alone
     * otherwise.
     */
    private void setTextViewFontWeight(TextView textView) {
        Typeface typeface = createTypeface();
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Moves the baseline of a smaller run so its ascent lines up with that of the larger size.
     * With ascents -24 and -12, the base offset is -24 - (-12) = -12 and the adjustment is 24 *
     * 0.15 = 3.6. The total of -8.4 truncates to -8, which raises the run 8 px instead of 12.
     */
    public static class TopAlignSpan extends MetricAffectingSpan {
        private final int smallSize;
        private final int largeSize;
        private final float visualAdjustRatio;

        public TopAlignSpan(int smallSize, int largeSize, float visualAdjustRatio) {
            this.smallSize = smallSize;
            this.largeSize = largeSize;
            this.visualAdjustRatio = visualAdjustRatio;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            Paint.FontMetrics smallMetrics = new Paint.FontMetrics();
            Paint.FontMetrics largeMetrics = new Paint.FontMetrics();
            // Both sizes are measured with the same paint and typeface, then the original size is
            // restored so the run keeps the size set by its AbsoluteSizeSpan.
            float originalTextSize = tp.getTextSize();

            tp.setTextSize(smallSize);
            tp.getFontMetrics(smallMetrics);

            tp.setTextSize(largeSize);
            tp.getFontMetrics(largeMetrics);

            tp.setTextSize(originalTextSize);

            float baseOffset = largeMetrics.ascent - smallMetrics.ascent;
            float visualAdjust = Math.abs(largeMetrics.ascent) * visualAdjustRatio;
            float offset = baseOffset + visualAdjust;

            // Adding to baselineShift keeps shifts from other spans; a negative value moves the
            // text up.
            tp.baselineShift += (int) offset;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            // Drawing uses the same shift as measuring, so the run is painted where the layout
            // measured it.
            updateMeasureState(tp);
        }
    }
}
