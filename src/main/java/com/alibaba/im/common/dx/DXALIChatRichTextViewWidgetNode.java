/*
 * Renders a DinamicX chat rich-text node onto a TextView. Integer and list attributes arrive keyed
 * by fixed long constants and are kept in lineBreakMode and source, which onClone copies to a new
 * node. Later, setNativeText turns source into one styled run per entry, and onRenderView maps
 * lineBreakMode onto the view's ellipsize setting. When FontCompat is enabled, text styles 0 to 3
 * are given compat typefaces; other styles, and the disabled case, are left to the parent class.
 */
package com.alibaba.im.common.dx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.TypefaceTextView;

import com.alibaba.fastjson.JSONArray;
import android.alibaba.hermes.im.view.EmojiTextView;
import com.alibaba.im.common.dx.pojo.DxRichTextPojo;
import com.alibaba.intl.android.font.FontCompat;
import com.alibaba.intl.android.freeblock.ext.view.TypefaceDXTextViewWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;

/**
 * Text node that renders the "source" list attribute as styled rich text. The plain text handed to
 * setNativeText is shown only when there is no source list.
 */
public class DXALIChatRichTextViewWidgetNode extends TypefaceDXTextViewWidgetNode {

    /**
     * Holds one of the LINEBREAKMODE_* values and starts at NONE, which is also the attribute
     * default. Any other integer is stored but has no effect at render time.
     */
    private int lineBreakMode = 0;

    /**
     * Incoming attribute keys are compared to these constants by equality, so changing a value
     * breaks the match for that attribute.
     */
    public static final long DXALICHATRICHTEXTVIEW_ALICHATRICHTEXTVIEW = 702031149660175919L;
    public static final long DXALICHATRICHTEXTVIEW_LINEBREAKMODE = 1650157837879951391L;
    public static final long DXALICHATRICHTEXTVIEW_SOURCE = 10151057539444055L;

    /**
     * Values for lineBreakMode: START, MIDDLE and END map to the matching TruncateAt, CHAR to no
     * ellipsis, and NONE to no change.
     */
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_CHAR = 4;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_END = 3;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_MIDDLE = 2;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_NONE = 0;
    public static final int DXALICHATRICHTEXTVIEW_LINEBREAKMODE_START = 1;

    /**
     * Raw list of rich-text entries; null means plain-text mode. It is converted to DxRichTextPojo
     * objects on each setNativeText call, not when it is set.
     */
    private JSONArray source;

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        // A null source node, or one of another type, is ignored entirely, including the parent
        // class's copy.
        if (dxWidgetNode == null) {
            return;
        }
        if (dxWidgetNode instanceof DXALIChatRichTextViewWidgetNode) {
            super.onClone(dxWidgetNode, deepClone);
            DXALIChatRichTextViewWidgetNode dxaliChatRichTextViewWidgetNode = (DXALIChatRichTextViewWidgetNode) dxWidgetNode;
            this.lineBreakMode = dxaliChatRichTextViewWidgetNode.lineBreakMode;
            // The array is assigned, not copied, so the clone and the original share one
            // JSONArray.
            this.source = dxaliChatRichTextViewWidgetNode.source;
        }
    }

    @Override
    public void onSetIntAttribute(long key, int attr) {
        // Only the line-break key is handled here; every other int key goes to the parent class.
        if (key == DXALICHATRICHTEXTVIEW_LINEBREAKMODE) {
            this.lineBreakMode = attr;
        } else {
            super.onSetIntAttribute(key, attr);
        }
    }

    @Override
    public void onSetListAttribute(long key, JSONArray attr) {
        // Only the source key is kept locally; other list keys go to the parent class.
        if (key == DXALICHATRICHTEXTVIEW_SOURCE) {
            this.source = attr;
        } else {
            super.onSetListAttribute(key, attr);
        }
    }

    @Override
    public void setNativeText(TextView textView, CharSequence charSequence) {
        // Without a source list the plain text is shown as it is. Otherwise each list entry
        // becomes one run of text, appended in list order. Null entries and entries with empty
        // text are dropped.
        if (source == null) {
            super.setNativeText(textView, charSequence);
            return;
        }
        List<DxRichTextPojo> list = source.toJavaList(DxRichTextPojo.class);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for (DxRichTextPojo dxRichTextPojo : list) {
            if (dxRichTextPojo == null || TextUtils.isEmpty(dxRichTextPojo.text)) {
                continue;
            }

            SpannableString spannableString = new SpannableString(dxRichTextPojo.text);

            // An emoji entry is appended as the span built by EmojiTextView.getSmilySpan and skips
            // every styling flag below, including colors and size.
            if (dxRichTextPojo.emoji) {
                spannableStringBuilder.append(EmojiTextView.getSmilySpan(getDXRuntimeContext().getContext(), dxRichTextPojo.text));
                continue;
            }

            if (!TextUtils.isEmpty(dxRichTextPojo.textColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as "red1", so one such color stops the whole text update.
                ForegroundColorSpan textColor = new ForegroundColorSpan(Color.parseColor(dxRichTextPojo.textColor));
                spannableString.setSpan(textColor, 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(dxRichTextPojo.backgroundColor)) {
                BackgroundColorSpan backgroundColor = new BackgroundColorSpan(Color.parseColor(dxRichTextPojo.backgroundColor));
                spannableString.setSpan(backgroundColor, 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A fontSize of 0 keeps the view's own size; a nonzero value is applied in dip because
            // of the true flag.
            if (dxRichTextPojo.fontSize != 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(dxRichTextPojo.fontSize, true)
                        , 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dxRichTextPojo.underLine) {
                spannableString.setSpan(new UnderlineSpan()
                        , 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dxRichTextPojo.strikeThrough) {
                spannableString.setSpan(new StrikethroughSpan()
                        , 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            StyleSpan styleSpan = null;
            if (dxRichTextPojo.bold && dxRichTextPojo.italic) {
                // These are the Typeface style values (3 BOLD_ITALIC, 1 BOLD, 2 ITALIC), so bold
                // plus italic gives one combined span rather than two.
                styleSpan = new StyleSpan(3);
            } else if (dxRichTextPojo.bold) {
                styleSpan = new StyleSpan(1);
            } else if (dxRichTextPojo.italic) {
                styleSpan = new StyleSpan(2);
            }
            if (styleSpan != null) {
                spannableString.setSpan(styleSpan
                        , 0, dxRichTextPojo.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Each span covers the whole entry, from 0 to the text length, with
            // EXCLUSIVE_EXCLUSIVE, so styling does not spread into the next appended entry.
            spannableStringBuilder.append(spannableString);

        }

        // The result goes both to the view and to the node through setText. If every entry is
        // skipped, the view shows empty text rather than the plain fallback.
        textView.setText(spannableStringBuilder);
        setText(spannableStringBuilder);
    }

    @Override
    public void setNativeTextStyle(TextView textView, int textStyle) {
        // The second argument carries the Typeface style (0 NORMAL, 1 BOLD, 2 ITALIC, 3
        // BOLD_ITALIC); styles outside 0 to 3 defer to the parent class.
        if (FontCompat.isEnableFontCompat()){
            switch (textStyle) {
                case 0:
                    textView.setTypeface(FontCompat.getTextViewTypeface(Typeface.SANS_SERIF, 0, 0, getFontWeightValue()));
                    break;
                case 1:
                    textView.setTypeface(FontCompat.getTextViewTypeface(Typeface.SANS_SERIF, 1, 1, getFontWeightValue()));
                    break;
                case 2:
                    textView.setTypeface(FontCompat.getTextViewTypeface(Typeface.SANS_SERIF, 2, 3, getFontWeightValue()));
                    break;
                case 3:
                    textView.setTypeface(FontCompat.getTextViewTypeface(Typeface.SANS_SERIF, 3, 4, getFontWeightValue()));
                    break;
                default:
                    super.setNativeTextStyle(textView, textStyle);
                    break;
            }
        } else{
            super.setNativeTextStyle(textView, textStyle);
        }
    }

    @Override
    public DXWidgetNode build(Object obj) {
        // Returns a fresh node with default fields and ignores its argument; state moves between
        // nodes only through onClone.
        return new DXALIChatRichTextViewWidgetNode();
    }

    @Override
    public int getDefaultValueForIntAttr(long key) {

        // Matches the field's initial value, so an unset attribute and the default both mean no
        // ellipsize change.
        if (key == DXALICHATRICHTEXTVIEW_LINEBREAKMODE) {
            return DXALICHATRICHTEXTVIEW_LINEBREAKMODE_NONE;
        }

        return super.getDefaultValueForIntAttr(key);
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public View onCreateView(Context context) {
        // A TypefaceTextView is a TextView, so the instanceof check in onRenderView holds for
        // views created here.
        return new TypefaceTextView(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRenderView(Context context, View view) {
        // The parent renders first, so any ellipsize set below is applied after it. NONE and
        // unrecognized modes leave the view's current ellipsize untouched.
        super.onRenderView(context, view);
        if (view instanceof TextView) {
            switch (lineBreakMode) {
                case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_START:
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_MIDDLE:
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_END:
                    ((TextView) view).setEllipsize(TextUtils.TruncateAt.END);
                    break;
                case DXALICHATRICHTEXTVIEW_LINEBREAKMODE_CHAR:
                    ((TextView) view).setEllipsize(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Factory form of build: it likewise ignores its argument and returns a node with default
     * fields.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXALIChatRichTextViewWidgetNode();
        }
    }
}
