package com.alibaba.mobileim.utility;

/**
 * Pinyin spelling of names: generateSpell returns null and setMain_pinyin_table keeps nothing.
 * PinYinResult holds two string lists, nameSpellsList and shortNamesList.
 */
public class PinYinUtil {
    public static com.alibaba.mobileim.utility.PinYinUtil.PinYinResult generateSpell(String arg0) { return null; }
    public static void setMain_pinyin_table(char[] arg0) {}

    public static class PinYinResult {
        public java.util.List<String> nameSpellsList;
        public java.util.List<String> shortNamesList;
    }
}
