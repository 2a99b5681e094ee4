/*
 * Converts editor content between a JSON array of {type, data} objects and spanned text.
 * readContent appends plain text as is. Each image becomes a placeholder character plus an
 * IMG_PREFIX token holding its URL, recorded in the MediaCenter, and each list item becomes a line
 * covered by a list span. formatResult goes the other way: it collects character and
 * leading-margin spans, sorts them by start and walks them with a cursor, emitting text, list-item
 * and image entries in document order. A one-character image span can be turned back into a URL
 * only while its character is still registered in the shared MediaCenter.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.LeadingMarginSpan;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.styles.OrderListItemSpan;
import com.alibaba.icbu.alisupplier.coreplugin.qap.richedit.styles.UnorderListItemSpan;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.QUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseEditorContent implements RichText.ContentParser<List<Map<String, String>>> {
    /**
     * Keys and type values used in each map of the JSON input and of the formatResult output.
     */
    public static String TYPE_IMG = "img";
    public static String TYPE_TEXT = "text";
    public static String DATA = "data";
    public static String TYPE = "type";

    static String TYPE_UNORDERED_LIST_ITEM = "unordered-list-item";
    static String TYPE_ORDERED_LIST_ITEM = "ordered-list-item";

    @Override
    public SpannableStringBuilder readContent(Context context, String originJsonArrayStr, MediaCenter mMediaCenter) {
        // Null or empty input yields null, which RichText.setText treats as nothing to show.
        if (originJsonArrayStr == null || originJsonArrayStr.length() == 0) {
            return null;
        }

        Random random = new Random();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        //遍历一遍JsonArray字符串
        mMediaCenter.clear();
        // Any exception stops the parse; it is logged, and the builder holding the items read so
        // far is still returned.
        try {
            JSONArray jsonArray = new JSONArray(originJsonArrayStr);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Entries that lack either key, or hold JSON null for it, are skipped.
                if (jsonObject.isNull(DATA) || jsonObject.isNull(TYPE)) {
                    continue;
                }
                String data = jsonObject.optString(DATA);
                String type = jsonObject.optString(TYPE);
                int start = spannableStringBuilder.length();
                int end = start + data.length();
                if (type != null && type.equals(TYPE_TEXT)) {
                    spannableStringBuilder.append(data);
                } else if (type != null && type.equals(TYPE_IMG) && StringUtils.isNotEmpty(data)) {
                    // Random characters are drawn until one is not yet a key, so each image in the
                    // text gets its own placeholder.
                    char ch = getRandomChar();
                    while (mMediaCenter.get(ch) != null) {
                        ch = getRandomChar();
                    }
                    // replaceImage later reads the URL back out of such a token, starting after
                    // IMG_PREFIX.
                    spannableStringBuilder.append(ch).append(TextFilter.IMG_PREFIX).append(data).append(")");
                    mMediaCenter.add(ch, data);

                } else if (TYPE_UNORDERED_LIST_ITEM.equalsIgnoreCase(type) && StringUtils.isNotEmpty(data)) {
                    // isAppendBreakLine is true, so every list item starts on its own line.
                    addBulletSpan(context,
                            spannableStringBuilder,
                            data,
                            new UnorderListItemSpan(QUI.dp2px(context, 18), UnorderListItemSpan.DEFAULT_DOT_COLOR, QUI.dp2px(context, 14))
                            , true);
                } else if (TYPE_ORDERED_LIST_ITEM.equalsIgnoreCase(type) && StringUtils.isNotEmpty(data)) {

                    // Ordered items reuse the unordered dot color, and only the span class decides
                    // which type formatResult writes back.
                    addBulletSpan(context,
                            spannableStringBuilder,
                            data,
                            new OrderListItemSpan(QUI.dp2px(context, 18), UnorderListItemSpan.DEFAULT_DOT_COLOR, QUI.dp2px(context, 14)),
                            true);
                }
            }

        } catch (Exception e) {
            Log.e("QNRichEditor", e.getMessage() + "", e);
        }
        return spannableStringBuilder;
    }

    /**
     * The span covers exactly the appended data. A newline is added only when the builder is
     * non-empty and does not already end with one. Example: builder length 5 and data "abc" gives a
     * newline, then a span over 6..9. Empty data yields a zero-length span at the end.
     */
    protected void addBulletSpan(Context context, SpannableStringBuilder spannableStringBuilder, String data, Object o, boolean isAppendBreakLine) {
        if (isAppendBreakLine && spannableStringBuilder.length() > 0
                && spannableStringBuilder.charAt(spannableStringBuilder.length() - 1) != '\n') {
            spannableStringBuilder.append("\n");
        }

        int start = spannableStringBuilder.length();
        int end = spannableStringBuilder.length() + data.length();
        if (data != null && data.length() > 0) {
            spannableStringBuilder.append(data);
        }
        spannableStringBuilder.setSpan(o, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    // 指定某一类， 保存开始和结束 及数据
    static class StyleContent {
        /**
         * Holds one span as collected: its range at that moment, the span object and the text it
         * covered. sortValue orders by start.
         */
        public StyleContent(int start, int end, Object spanObj, CharSequence dataValue) {
            this.start = start;
            this.end = end;
            this.spanObj = spanObj;
            this.dataValue = dataValue;
        }

        int start;
        int end;
        Object spanObj;
        CharSequence dataValue;

        public int sortValue() {
            return this.start;
        }

    }

    /**
     * Flattens any number of span arrays into StyleContent records, in array order and then span
     * order, reading each range and covered text from the given Editable. Passing no arrays gives
     * an empty list.
     */
    List<StyleContent> addSpans(Editable text, Object[]... objects) {
        List<StyleContent> styleContentList = new ArrayList<>();
        if (objects.length <= 0) {
            return styleContentList;
        }
        for (Object[] spans : objects)
            for (Object obj : spans) {
                int start = text.getSpanStart(obj);
                int end = text.getSpanEnd(obj);
                styleContentList.add(
                        new StyleContent(start, end, obj, text.subSequence(start, end))
                );
            }
        return styleContentList;
    }

    @Override
    public List<Map<String, String>> formatResult(Editable text, MediaCenter mMediaCenter) {
        if (text == null) {
            return null;
        }
        // Character styles are listed before leading-margin spans. Collections.sort is stable, so
        // a character span and a list span that start at the same index keep that order after
        // sorting.
        List<StyleContent> styleList = addSpans(text, text.getSpans(0, text.length(), CharacterStyle.class), text.getSpans(0, text.length(), LeadingMarginSpan.class));

        Collections.sort(styleList, new Comparator<StyleContent>() {
            @Override
            public int compare(StyleContent o1, StyleContent o2) {
                // Starts are non-negative text indices, so the subtraction cannot overflow.
                return o1.sortValue() - o2.sortValue();
            }
        });

        Log.d("QNRichEditor", styleList.toString());


        String originText = text.toString();
        List<Map<String, String>> jsonResult = new ArrayList<>();
        StyleContent prevObj = null;
        StyleContent nextObj = null;
        // 定义一个索引 作为开始   最开始是0 或者每一次的
        int startIndex = 0;

        // startIndex is the cursor: everything before it has been emitted, and each branch below
        // advances it past what it consumed.
        for (int i = 0; i < styleList.size(); i++) {
            if (i > 0) {
                prevObj = styleList.get(i - 1);
            }
            StyleContent obj = styleList.get(i);
            if (i + 1 < styleList.size()) {
                nextObj = styleList.get(i + 1);
            } else {
                nextObj = null;
            }

            if (obj == null) continue;

            try {
                // Text between the cursor and this span's start is emitted first as a plain text
                // entry.
                if (startIndex < obj.start) {
                    addResultItem(jsonResult, TYPE_TEXT, originText.substring(startIndex, obj.start));
                    startIndex = obj.start;
                }

                if (obj.spanObj instanceof OrderListItemSpan || obj.spanObj instanceof UnorderListItemSpan) {
                    // A list item runs from its span start to just past the next newline, stopping
                    // earlier at the next span's start, and a trailing newline is then dropped.
                    // Example: "ab\ncd" with a list span at 0 gives endIndex 3 and item "ab", and
                    // the cursor moves to 3 so the newline is not repeated as text.
                    int nextBreakIndex = originText.indexOf("\n", obj.start);
                    int endIndex;
                    if (nextBreakIndex >= 0) {
                        endIndex = Math.min(nextBreakIndex + 1, originText.length());
                        if (nextObj != null) {
                            endIndex = Math.min(endIndex, nextObj.start);
                        }

                    } else {
                        // With no later newline, the item runs to the end of the text.
                        endIndex = originText.length();

                    }

                    /// 这里减一 是去除多余一个换行符
                    String itemValue = originText.substring(obj.start, endIndex);
                    if (itemValue.endsWith("\n")) {
                        itemValue = itemValue.substring(0, itemValue.length() - 1);
                    }
                    addResultItem(jsonResult,
                            obj.spanObj instanceof OrderListItemSpan ? TYPE_ORDERED_LIST_ITEM : TYPE_UNORDERED_LIST_ITEM, itemValue);
                    startIndex = endIndex;
                } else if (obj.spanObj instanceof CharacterStyle ) {
                    // 处理 图片, 且文字 光标未到当前处的字符 才需要处理
                    if(startIndex == obj.start){
                        // Only spans starting exactly at the cursor are emitted as images. A span
                        // the cursor has already passed lay inside a list item or an earlier image
                        // and is skipped.
                        String value = replaceImage(obj.dataValue.toString(), mMediaCenter);
                        // An unresolvable span throws, is caught below and leaves the cursor in
                        // place, so its characters end up in a following text entry.
                        if(value == null){
                            throw new Exception(AppContext.getInstance().getContext().getString(R.string.parse_editor_unable_to_find_picture_resources) + originText);
                        }
                        Map<String, String> map = new HashMap<>();
                        map.put(DATA, value);
                        map.put(TYPE, TYPE_IMG);
                        jsonResult.add(map);
                        startIndex = obj.end;
                    }
                }
            } catch (Exception e) {
                // Failures are caught per span, so one bad span does not stop the rest of the
                // walk.
                Log.e("QNRichEditor", e.getMessage() + "", e);
            }

        }

        // Whatever follows the last consumed span becomes a final text entry.
        if (startIndex < originText.length()) {
            Map<String, String> map = new HashMap<>();
            map.put(DATA, originText.substring(startIndex));
            map.put(TYPE, TYPE_TEXT);
            jsonResult.add(map);
        }


        return jsonResult;
    }


    void addResultItem(List<Map<String, String>> jsonResult, String type, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(DATA, value);
        map.put(TYPE, type);
        jsonResult.add(map);
    }

    /// 替换图片占位 为真实字符串
    String replaceImage(String content, MediaCenter mMediaCenter) {
        // Returns null when there is nothing to look up, including an empty MediaCenter, which
        // formatResult turns into an error.
        if (content == null || mMediaCenter == null || mMediaCenter.size() == 0) {
            return null;
        }
        // A one-character span is a bare placeholder resolved through the MediaCenter, while a
        // longer span holds the URL inline between IMG_PREFIX and IMG_END.
        if (content.length() == 1) {
            return mMediaCenter.get(content.charAt(0));
        }
        int startCharIndex = content.indexOf(TextFilter.IMG_PREFIX);
        int endIndex = content.indexOf(TextFilter.IMG_END);
        return content.substring(startCharIndex + TextFilter.IMG_PREFIX.length(), endIndex);
    }


    /**
     * Each call makes a new Random and returns a character with a code from 1164 to 8072. Callers
     * retry until the character is not already a MediaCenter key.
     */
    public static char getRandomChar() {
        return (char) (new Random().nextInt(6909) + 1164);
    }

}
