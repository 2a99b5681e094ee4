/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.impl): parses the values of the document\n * that are written as text.
 */
package com.taobao.tixel.dom.impl;

import android.graphics.Color;

import com.taobao.tixel.dom.animation.TimingFunction;
import com.taobao.tixel.dom.text.TextTransform;
import com.taobao.tixel.dom.variable.ColorVariable;
import com.taobao.tixel.dom.variable.ObjectVariable;

import java.util.Locale;

public class Elements {
    /** The CSS names linear, ease, ease-in, ease-out, ease-in-out, or cubic-bezier(x1,y1,x2,y2). */
    public static TimingFunction parseAnimationTimingFunction(String s) {
        String v = s.trim().toLowerCase(Locale.ROOT);
        switch (v) {
            case "linear":
                return TimingFunction.LINEAR;
            case "ease":
                return new TimingFunction(0.25f, 0.1f, 0.25f, 1f);
            case "ease-in":
                return new TimingFunction(0.42f, 0f, 1f, 1f);
            case "ease-out":
                return new TimingFunction(0f, 0f, 0.58f, 1f);
            case "ease-in-out":
                return new TimingFunction(0.42f, 0f, 0.58f, 1f);
            default:
                break;
        }
        if (v.startsWith("cubic-bezier(") && v.endsWith(")")) {
            String[] p = v.substring(13, v.length() - 1).split(",");
            if (4 == p.length) {
                return new TimingFunction(Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()),
                    Float.parseFloat(p[2].trim()), Float.parseFloat(p[3].trim()));
            }
        }
        throw new IllegalArgumentException("bad timing function: " + s);
    }

    /** #RRGGBB, #AARRGGBB or a colour name. */
    public static ColorVariable parseColorValue(String s) {
        return new ColorVariable(Color.parseColor(s.trim()));
    }

    public static ObjectVariable parseStringValue(String s) {
        return new ObjectVariable(s);
    }

    public static TextTransform parseTextTransform(String s) {
        return TextTransform.valueOf(s.trim().toUpperCase(Locale.ROOT));
    }
}
