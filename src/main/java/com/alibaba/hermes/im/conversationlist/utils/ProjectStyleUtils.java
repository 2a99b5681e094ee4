/*
 * Maps the AI mode style string from the A/B test helper onto one of four visual style groups.
 */
package com.alibaba.hermes.im.conversationlist.utils;

import android.text.TextUtils;

import com.alibaba.hermes.im.util.ImBizAbUtils;

public class ProjectStyleUtils {
    /**
     * 项目视觉风格组
     * 对应abtest逻辑组
     */
    public enum AIModeStyleGroup {
        STYLE_GROUP_DEFAULT,
        STYLE_GROUP_A,
        STYLE_GROUP_B,
        STYLE_GROUP_C
    }

    /**
     * 获取AI模式项目改版 分组
     * style(1/2/3/4/5/6)
     * style1/4 -> A
     * style2/5 -> B
     * style3/6 -> C
     * default -> default
     * @return AIModeStyleGroup
     */
    public static AIModeStyleGroup getAIModeStyleGroup() {
        String aiModeStyle = ImBizAbUtils.getAIModeStyle();
        if (TextUtils.isEmpty(aiModeStyle)) {
            return AIModeStyleGroup.STYLE_GROUP_DEFAULT;
        } else {
            // Matching ignores case, so "STYLE4" and "style4" both give group A. An empty value or
            // any other string, such as "style7", gives the default group.
            switch (aiModeStyle.toLowerCase()) {
                case "style1":
                case "style4":
                    return AIModeStyleGroup.STYLE_GROUP_A;
                case "style2":
                case "style5":
                    return AIModeStyleGroup.STYLE_GROUP_B;
                case "style3":
                case "style6":
                    return AIModeStyleGroup.STYLE_GROUP_C;
                default:
                    return AIModeStyleGroup.STYLE_GROUP_DEFAULT;
            }
        }
    }

}
