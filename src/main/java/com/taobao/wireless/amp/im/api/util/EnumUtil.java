package com.taobao.wireless.amp.im.api.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnumUtil {

    static {
        ReportUtil.by(202278329);
    }

    /**
     * getEnum from toString.
     *
     * @param toStringString Value of the desired enum.
     * @param enumClass Class type of the Enum.
     * @return Enum object or null.
     */
    public static <E extends Enum<?>> E fromToString(Object toStringString, Class<E> enumClass) {
        // This compares against toString(), which an enum may override, so it can differ from
        // fromName. It returns null when nothing matches, including for null input.
        for (E e: enumClass.getEnumConstants()) {
            if (e.toString().equals(toStringString)) {
                return e;
            }
        }
        return null;
    }

    /**
     * 根据字符创enum
     */
    public static <E extends Enum<?>> E fromName(String enumName, Class<E> eClass) {
        for (E e: eClass.getEnumConstants()) {
            // This matches the declared constant name and returns null when no constant matches.
            if (StringUtil.equals(e.name(), enumName)) {
                return e;
            }
        }
        return null;
    }

}
