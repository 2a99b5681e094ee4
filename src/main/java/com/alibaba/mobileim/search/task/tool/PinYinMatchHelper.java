/*
 * Finds search items whose pinyin forms contain a typed key, and highlights every match of a key
 * inside a display title. findPinYinsMatch checks each pinyin pair, records where the key falls in
 * the first short form, and appends the item to the caller's list on a match. matcherSearchTitle
 * is independent: it colours each literal occurrence of the key in the text. Neither method keeps
 * state.
 */
package com.alibaba.mobileim.search.task.tool;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.mobileim.search.SearchResultData;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinYinMatchHelper {
    static {
        // Runs once when the class loads, passing a fixed code to ReportUtil.
        ReportUtil.by(-364368578);
    }

    /**
     * 匹配拼音
     */
    public static boolean findPinYinsMatch(String[] shortPinYins, String[] fullPinYins, String key, List<SearchResultData> dataList, SearchResultData itemData) {
        /**
         * 1.拼音匹配……
         */
        if(null != shortPinYins && shortPinYins.length > 0 && null!= fullPinYins && shortPinYins.length == fullPinYins.length) {
            // Both arrays must be non-null and of equal non-zero length; otherwise the method
            // returns false without touching the list. Index i in one array pairs with index i in
            // the other.
            int itemSize = shortPinYins.length;
            boolean isMatch = false;
            for(int i=0;i<itemSize;++i) {
                // A hit in either the short or the full form of an entry counts; the scan stops at
                // the first matching index.
                if((null != shortPinYins[i] && shortPinYins[i].contains(key))
                        ||(null != fullPinYins[i] && fullPinYins[i].contains(key))) {//匹配到。
                    isMatch = true;
                    // The keyword position is recorded only when the match is at index 0. For
                    // example, shortPinYins[0] = "zs abc" and key "s" give token "zs", start 1,
                    // and position (1, 2). If only the full form matched there, indexOf returns -1
                    // and no position is set.
                    if(0 == i && null != shortPinYins[i]) {
                        String[] pinyinList = shortPinYins[i].split(" ");
                        if(pinyinList!=null && pinyinList.length> 0) {
                            String tempName = pinyinList[0];
                            int start = tempName.indexOf(key);
                            if(start!=-1) {
                                itemData.setKeywordPos(start, start+key.length());
                            }
                        }
                    }
                    break;
                }
            }
            if(isMatch) {
                // The item is appended only on a match, so the caller's list collects hits in call
                // order.
                dataList.add(itemData);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    public static SpannableString matcherSearchTitle(int color, String text, String key) {
        SpannableString spannableString = new SpannableString(text);
        // Quoting makes regex characters in the key literal, so "a.b" matches only the text "a.b".
        // A null key is not quoted, and Pattern.compile then throws; that is caught, and the text
        // comes back without spans.
        if(!TextUtils.isEmpty(key))
            key = Pattern.quote(key);
        try {
            Pattern pattern = Pattern.compile(key);
            Matcher matcher = pattern.matcher(spannableString);
            while(matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Each match gets a new span, because setting the same span object again would
                // move it rather than add a second highlight.
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        }
        return spannableString;
    }
}
