/*
 * Converts Chinese text to pinyin using a lookup table keyed by each character's hex code, which
 * the static initializer loads once and getHanyuPinyins reloads if it is found empty. convert
 * walks the string, swapping each ideograph in range for the first reading in its table entry and
 * copying every other character unchanged. The simple and full entry points, getFirstChar and
 * pinyinCompare all build on convert, so they share the same table and the same pass-through
 * rules.
 */
package com.alibaba.icbu.tango.pinyin;

import android.text.TextUtils;

public class Pinyin {
    private static PinyinTable pinyinTable = new PinyinTable();

    static {
        pinyinTable.init();
    }
    private static String[] getHanyuPinyins(char inputChar) {
        if(pinyinTable.isEmpty()) {
            pinyinTable.init();
        }
        
        // The key is the uppercase hex of the char value with no padding, so '一' looks up "4E00";
        // the entry holds comma-separated readings, and a missing entry yields null.
        String unicode = Integer.toHexString(inputChar).toUpperCase();
        String hanPinyin = (String) pinyinTable.get(unicode);
        String resStrs[] = hanPinyin == null ? null : hanPinyin.split(",");
        return resStrs;
    }
    private static String convert(String hanstr, boolean simple) {
        if(TextUtils.isEmpty(hanstr)) {
            return "";
        }
        int length = hanstr.length();
        StringBuilder py = new StringBuilder();
        for(int i = 0; i < length; i++) {
            char curchar = hanstr.charAt(i);
            // Only the ideographic zero and chars from '一' to '龥' go to the table; letters, digits
            // and punctuation are copied as they are.
            if('〇' != curchar && (curchar < '一' || curchar > '龥')) {
                py.append(curchar);                  //英文、数字等不处理，原样拼上
                continue;
            }
            String aryPinyin[] = getHanyuPinyins(curchar);
            if(aryPinyin == null || aryPinyin.length == 0) {
                py.append(curchar);                  //无拼音对照的，原样拼上
                continue;
            }
            if(aryPinyin.length > 0) {
                // Simple mode keeps just the first letter of the first reading; an empty reading
                // is appended as is, adding nothing.
                if(simple && !"".equals(aryPinyin[0])) {
                    py.append(aryPinyin[0].charAt(0));
                } else {
                    py.append(aryPinyin[0]);
                }
            }
        }
        return py.toString();
    }
    public static String getSimplePinyin(String hanstr) {
        return convert(hanstr, true);
    }
    public static String getFullPinyin(String hanstr) {
        return convert(hanstr, false);
    }
    public static char getFirstChar(String hanstr) {
        if(TextUtils.isEmpty(hanstr)) {
            return '#';
        }
        String simplePinyin = getSimplePinyin(hanstr);
        char firstChar = Character.toUpperCase(simplePinyin.charAt(0));
        // Anything outside A–Z after uppercasing, such as a leading digit in "3D", gives the '#'
        // bucket.
        if(firstChar < 'A' || firstChar > 'Z') {
            firstChar = '#';
        }
        return firstChar;
    }

    /**
     * 比较两个中文字符串大小
     * @param str1
     * @param str2
     * @return 当str1大于str2时，返回true。否则返回false
     */
    public static boolean pinyinCompare(String str1,String str2){
        String py1,py2;
        char c1,c2;
        if(str1==null||str1.length()==0){
            return true;
        }
        if(str2==null||str2.length()==0){
            return false;
        }
        py1=Pinyin.getFullPinyin(str1.substring(0,1)).toUpperCase();
        py2=Pinyin.getFullPinyin(str2.substring(0,1)).toUpperCase();
        // When the first character's pinyin is empty, the raw character stands in for its initial.
        c1=py1.length()==0?str1.charAt(0):py1.charAt(0);
        c2=py2.length()==0?str2.charAt(0):py2.charAt(0);
        //无法识别的拼音始终排在最后
        if(!(c1>='A'&&c1<='Z'||c2<'A'||c2>'Z')){
            return true;
        }
        if(!(c2>='A'&&c2<='Z'||c1<'A'||c1>'Z')){
            return false;
        }
        if(c1!=c2){             //首字母不相同时，直接比较
            return c1>c2;
        }
        // With the same initial, a reading that extends the other ranks higher, e.g. "XIANG" over
        // "XIAN"; identical readings fall back to raw char codes.
        if(!py1.equals(py2)){
            if(py1.startsWith(py2)){
                return true;
            }
            if(py2.startsWith(py1)){
                return false;
            }
        }else{
            //拼音全同时
            c1=str1.charAt(0);
            c2=str2.charAt(0);
            if(c1 != c2) {
                return c1 > c2;
            }
        }
        int i=py1.compareTo(py2);
        if(i!=0){
            return i>0;
        }
        // Ties on the first character move on to the whole strings' pinyin, then to the raw
        // strings, where equal strings return true.
        i=Pinyin.getFullPinyin(str1).toUpperCase().compareTo(Pinyin.getFullPinyin(str2).toUpperCase());
        if(i!=0){
            return i>0;
        }
        i=str1.compareTo(str2);
        return i>=0;
    }
}
