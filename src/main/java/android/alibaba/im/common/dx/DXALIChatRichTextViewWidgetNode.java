/*
 * Renders a chat rich-text element in DinamicX as a TextView whose content is built from a list of
 * styled segments. onSetListAttribute and onSetIntAttribute store the source array and the
 * line-break mode in fields, and onClone copies both into clones. During rendering the parent
 * draws first, then the line-break mode sets the ellipsis. When a source array is present,
 * setNativeText builds a SpannableStringBuilder segment by segment, applying emoji, color, size,
 * underline, strike-through and bold or italic spans, and shows that text instead of the plain
 * text.
 */
package android.alibaba.im.common.dx;

import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.im.common.dx.pojo.DxRichTextPojo;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.widget.DXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;

/**
 * 类似文本消息，支持更丰富的文字表达
 */
public class DXALIChatRichTextViewWidgetNode extends DXTextViewWidgetNode {

    /**
     * Keys compared against the index passed to the attribute setters and to
     * getDefaultValueForIntAttr.
     */
    public static final long DXALICHATRICHTEXTVIEW_ALICHATRICHTEXTVIEW = 702031149660175919L;
    public static final long DXALICHATRICHTEXTVIEW_LINEBREAKMODE = 1650157837879951391L;
    public static final long DXALICHATRICHTEXTVIEW_SOURCE = 10151057539444055L;

    /**
     * Starts at NONE (0), which leaves the ellipsis as the parent set it;
     * getDefaultValueForIntAttr also reports this value.
     */
    private int lineBreakMode = DXALICHATRICHTEXTVIEW_LINEBREAKMODE_NONE;
    /**
     * Null until the template sets the source list; while it is null, setNativeText falls back to
     * plain text.
     */
    private JSONArray source;

    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_NONE = 0;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_START = 1;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_MIDDLE = 2;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_END = 3;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_CHAR = 4;

    @Override
    public DXWidgetNode build(Object userContext) {
        return new DXALIChatRichTextViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // Copies only from a node of this same class; for any other node nothing happens, not even
        // the parent's copy. source is shared by reference, so both nodes hold the same JSONArray.
        if (dxWidgetNode != null && dxWidgetNode instanceof DXALIChatRichTextViewWidgetNode) {
            super.onClone(dxWidgetNode, b);
            lineBreakMode = ((DXALIChatRichTextViewWidgetNode) dxWidgetNode).lineBreakMode;
            source = ((DXALIChatRichTextViewWidgetNode) dxWidgetNode).source;
        }
    }

    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        // The parent renders first, so the ellipsis chosen below is the last one set on the view.
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            applyLineBreakMode((TextView) view);
        }
    }

    private void applyLineBreakMode(TextView tv) {
        // Values 1 to 3 map to start, middle and end truncation, 4 clears the ellipsis, and 0 or
        // any other value leaves the view untouched. Example: lineBreakMode 2 sets
        // TruncateAt.MIDDLE.
        switch (lineBreakMode) {
            case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_START:
                tv.setEllipsize(TextUtils.TruncateAt.START);
                break;
            case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_MIDDLE:
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                break;
            case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_END:
                tv.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_CHAR:
                tv.setEllipsize(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void setNativeText(TextView tv, CharSequence text) {
        // Without a source array the plain text is shown as it is. Otherwise each element of the
        // array is mapped to a DxRichTextPojo, the rendered text is built only from these
        // segments, and the text argument is not used.
        if (source == null) {
            super.setNativeText(tv, text);
            return;
        }
        // Each JSON object becomes a DxRichTextPojo; an empty array produces an empty builder and
        // so empty text.
        List<DxRichTextPojo> pojoList = source.toJavaList(DxRichTextPojo.class);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (DxRichTextPojo dxRichTextPojo : pojoList) {
            // Null segments and segments with empty text add nothing to the result.
            if (dxRichTextPojo == null || TextUtils.isEmpty(dxRichTextPojo.text)) {
                continue;
            }
            SpannableString ss = new SpannableString(dxRichTextPojo.text);
            // Emoji segments are appended from getSmilySpan and skip every style step below, so
            // their color, size and font flags have no effect.
            if (dxRichTextPojo.emoji) {
                builder.append(EmojiTextView.getSmilySpan(getDXRuntimeContext().getContext(), dxRichTextPojo.text));
                continue;
            }
            if (!TextUtils.isEmpty(dxRichTextPojo.textColor)) {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, which aborts the whole text build.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(dxRichTextPojo.textColor));
                ss.setSpan(colorSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(dxRichTextPojo.backgroundColor)) {
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor(dxRichTextPojo.backgroundColor));
                ss.setSpan(backgroundColorSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A fontSize of 0 keeps the view's own size; any other value is applied in dp because
            // the span's second argument is true.
            if (dxRichTextPojo.fontSize != 0) {
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dxRichTextPojo.fontSize, true);
                ss.setSpan(absoluteSizeSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dxRichTextPojo.underLine) {
                UnderlineSpan underlineSpan = new UnderlineSpan();
                ss.setSpan(underlineSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dxRichTextPojo.strikeThrough) {
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                ss.setSpan(strikethroughSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            StyleSpan styleSpan = null;
            // Bold and italic together become one BOLD_ITALIC span rather than two separate spans.
            if(dxRichTextPojo.bold && dxRichTextPojo.italic){
                styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
            } else if (dxRichTextPojo.bold){
                styleSpan = new StyleSpan(Typeface.BOLD);
            } else if (dxRichTextPojo.italic){
                styleSpan = new StyleSpan(Typeface.ITALIC);
            }

            if(styleSpan != null){
                ss.setSpan(styleSpan, 0, dxRichTextPojo.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Example: [{text:"Hi",bold:true},{text:""},{text:"you",textColor:"#FF0000"}] yields
            // "Hiyou" with "Hi" bold and "you" red; the empty segment is dropped.
            builder.append(ss);
        }
        // The built text is set on the view and also stored on the node through setText.
        tv.setText(builder);
        setText(builder);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void onSetListAttribute(long index, JSONArray value) {
        // Only the source key is kept here; every other list attribute goes to the parent.
        if (index == DXALICHATRICHTEXTVIEW_SOURCE) {
            source = value;
        } else {
            super.onSetListAttribute(index, value);
        }
    }

    @Override
    public void onSetIntAttribute(long index, int value) {
        // Stores the mode without a range check; applyLineBreakMode ignores values outside 1 to 4.
        if (index == DXALICHATRICHTEXTVIEW_LINEBREAKMODE) {
            lineBreakMode = value;
        } else {
            super.onSetIntAttribute(index, value);
        }
    }

    @Override
    public int getDefaultValueForIntAttr(long index) {
        if (index == DXALICHATRICHTEXTVIEW_LINEBREAKMODE) {
            return DXALICHATRICHTEXTVIEW_LINEBREAKMODE_NONE;
        }
        return super.getDefaultValueForIntAttr(index);
    }

    /**
     * Factory that creates a fresh, empty node, just as the node's own build method does.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object userContext) {
            return new DXALIChatRichTextViewWidgetNode();
        }
    }
}
