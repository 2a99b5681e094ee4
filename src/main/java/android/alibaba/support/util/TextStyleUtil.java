/*
 * Turns server card titles marked with <strong>…</strong> into plain text in which the marked
 * parts are coloured orange. replaceCardTitleHighLightMark supplies the colour.
 * replaceHighLightMark strips the tags one pair at a time and records where each marked run starts
 * and ends in the tag-free text. It then builds a new SpannableStringBuilder with one
 * ForegroundColorSpan per recorded run.
 */
package android.alibaba.support.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;

public class TextStyleUtil {

    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER = "<strong>";
    private static final String HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER = "</strong>";

    public static SpannableStringBuilder replaceCardTitleHighLightMark(String content) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
       return replaceHighLightMark(sb, SourcingBase.getInstance().getApplicationContext().getResources().getColor(R.color.orange));
    }

    /**
     * 替换内容中特殊控制符部分，使用指定颜色显示
     *
     * @param builder
     * @param color
     * @return
     */
    private static SpannableStringBuilder replaceHighLightMark(SpannableStringBuilder builder, int color) {
        // Only the builder's text is read, so any spans already on it are not carried over.
        String content = builder.toString();
        ArrayList<Integer> starts = new ArrayList<>();
        ArrayList<Integer> ends = new ArrayList<>();

        int infoStartIndex = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
        while (infoStartIndex >= 0) {
            //删除左分隔符
            content = content.replaceFirst(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER, "");
            // Indices refer to the text after the earlier tags were removed, e.g.
            // "a<strong>bc</strong>d" gives start 1, then "abc</strong>d" gives end 3, leaving
            // "abcd" with "bc" coloured.
            int infoEndIndex = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER, infoStartIndex);
            if (infoEndIndex < 0) {
                // An opening tag with no closing tag has already been removed but gets no colour,
                // and the scan stops here.
                break;
            }
            //删除右分隔符
            content = content.substring(0, infoEndIndex) + content.substring(infoEndIndex + HERMES_CARD_TITLE_HIGH_LIGHT_RIGHT_SERVER.length());

            starts.add(infoStartIndex);
            ends.add(infoEndIndex);
            //获取下一个左分隔符的位置
            infoStartIndex = content.indexOf(HERMES_CARD_TITLE_HIGH_LIGHT_LEFT_SERVER);
            // The scan also stops when the next opening tag lies before the last recorded end.
            if (infoStartIndex < infoEndIndex) {
                break;
            }
        }
        SpannableStringBuilder spannableStringBuild = new SpannableStringBuilder(content);
        //重新变色
        int i = 0;
        for (Integer integer : starts) {
            if (ends.size() > i) {
                // EXCLUSIVE_INCLUSIVE makes text inserted at a run's end take that run's colour.
                spannableStringBuild.setSpan(new ForegroundColorSpan(color), integer, ends.get(i), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            i++;
        }
        return spannableStringBuild;
    }
}
