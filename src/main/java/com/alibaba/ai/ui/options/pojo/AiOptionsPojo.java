/*
 * Turns a block of text into a list of option items, one per question, and also offers a fixed
 * three-item sample list. newByString first splits the text into candidate lines, then strips list
 * markers and drops blank entries before wrapping each remaining line as an item.
 */
package com.alibaba.ai.ui.options.pojo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AiOptionsPojo {

    public List<AiOptionsItemPojo> list;

    public static AiOptionsPojo fakeData() {
        AiOptionsPojo pojo = new AiOptionsPojo();
        pojo.list = new ArrayList<AiOptionsItemPojo>();
        pojo.list.add(new AiOptionsItemPojo("The real MOQ is?"));
        pojo.list.add(new AiOptionsItemPojo("Do you support customization customization customization ?"));
        pojo.list.add(new AiOptionsItemPojo("What is the lowest price please customization customization?"));
        return pojo;
    }

    public static AiOptionsPojo newByString(String data) {

        // Null or empty input yields null, not an empty list.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        AiOptionsPojo pojo = new AiOptionsPojo();
        pojo.list = new ArrayList<AiOptionsItemPojo>();
        String[] split = data.split("\n");
        // Single-line text holding '?' is split per question, with '?' put back on each piece:
        // "A?B?" gives "A?" and "B?", and "A?B" gives "A?" and "B?".
        if (split.length <= 1 && data.contains("?")) {
            String[] arr = Arrays.stream(data.split("\\?")).filter(in -> !TextUtils.isEmpty(in)).map(in -> {
                if (!in.endsWith("?")) {
                    in = in + "?";
                }
                return in;
            }).toArray(String[]::new);
            split = arr;
        }
        Arrays.stream(split).map(in -> {
            // Removes a leading "- " or "1. " marker; if removal leaves nothing, the unstripped
            // line is kept.
            String t = in.replaceAll("^(?:-|\\d+\\.)\\s", "");
            if (!TextUtils.isEmpty(t)) {
                in = t;
            }
            return in;
        }).filter(in -> !TextUtils.isEmpty(in)).map(in -> new AiOptionsItemPojo(in)).forEach(item -> {
            pojo.list.add(item);
        });

        return pojo;
    }

}
