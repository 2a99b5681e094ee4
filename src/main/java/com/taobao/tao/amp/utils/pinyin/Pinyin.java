/*
 * Converts Chinese text to pinyin using a lookup table that maps a character's upper-case hex code
 * to its comma-separated readings. The table is loaded when the class initialises and reloaded if
 * it is found empty. convert walks the string one character at a time and replaces each character
 * it looks up with its first reading, either in full or as just the first letter. Every other
 * character is kept as is. getFirstChar builds an index letter from the first-letter spelling.
 * pinyinCompare builds a sort order from the full spellings.
 */
package com.taobao.tao.amp.utils.pinyin;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 汉字转换为汉语拼音
 * 
 *
 */
public class Pinyin {

	/**
	 * Shared by every call and filled in the static block; getHanyuPinyins reloads it whenever it
	 * reports empty.
	 */
	private static PinyinTable pinyinTable;
	
	static {
		ReportUtil.by(-672154170);
		pinyinTable = new PinyinTable();
		pinyinTable.init();
	}
	
	/**
	 * 获取汉字的拼音列表
	 * @param chinese 汉字
	 * @return 拼音
	 */
	private static String[] getHanyuPinyins(char chinese){
		
		// 拼音表为空时重新加载
		if (pinyinTable.isEmpty()) {
			pinyinTable.init();
		}
		
		// The key is the char's hex code in upper case with no padding, so U+4E2D gives "4E2D"; a
		// character without an entry yields null.
		String hexString = Integer.toHexString(chinese).toUpperCase();
		String pinyins = (String)pinyinTable.get(hexString);
		if (pinyins == null) {
			return null;	
		}
		
		return pinyins.split(",");
	}
	
	/**
	 * 具体拼音转换
	 * 
	 * @param chineseString
	 *            中文字符串
	 * @param isSimpleSpell
	 *            是否简拼
	 * @return 拼音
	 */
	private static String convert(String chineseString, boolean isSimpleSpell) {
		
        if(TextUtils.isEmpty(chineseString)){
        	return "";
        }
		
		StringBuilder resultPinYinBuilder = new StringBuilder();
		
		for (int i = 0; i < chineseString.length(); i++) {
			char chinese = chineseString.charAt(i);
			// Only U+3007 and the range U+4E00 to U+9FA5 are looked up; every other character,
			// letters and digits included, is copied unchanged.
			if (('\u3007' == chinese) || ((chinese >= '\u4E00') && (chinese <= '\u9FA5'))) {
				
			} else {
				resultPinYinBuilder.append(chinese);
				continue;
			}
			
			String pinyins[] = getHanyuPinyins(chinese);
			
			// A character inside the range but missing from the table is also copied unchanged.
			if(pinyins == null || pinyins.length == 0){
				resultPinYinBuilder.append(chinese);
				continue;
			}
			
			int numOfPinyin = pinyins.length;
			
			if(numOfPinyin > 0){
				if(isSimpleSpell){
					// Simple spelling takes the first letter of the first reading only; an empty
					// first reading adds nothing for that character.
					if(!"".equals(pinyins[0])){
						resultPinYinBuilder.append(pinyins[0].charAt(0));
					}
				}else{
					resultPinYinBuilder.append(pinyins[0]);				
				}	
			}
		}		
		return resultPinYinBuilder.toString();
	}

	/**
	 * 简拼
	 * @param chineseString 中文字符串
	 * @return 简拼
	 */
	public static String getSimplePinyin(String chineseString) {
		return Pinyin.convert(chineseString, true);
	}

	/**
	 * 全拼
	 * @param chineseString 中文字符串
	 * @return 全拼
	 */
	public static String getFullPinyin(String chineseString) {
		return Pinyin.convert(chineseString, false);
	}
	
	/**
	 * 获取第一个字符的大写拼音，如果中文字符串为空字符串返回#
	 * @param chineseString
	 * @return 首字符的大写拼音
	 */
	public static char getFirstChar(String chineseString){
		
		// Null or empty input gives '#'; otherwise the first char of the simple spelling is
		// upper-cased, and anything outside A to Z, such as a digit, also gives '#'.
		if(TextUtils.isEmpty(chineseString)){
			return '#';
		}
		
		char first = Character.toUpperCase(Pinyin.getSimplePinyin(chineseString).charAt(0));
		
		if(first >= 'A' && first <= 'Z'){
			return first;
		}
		
		return '#';
	}
	
	/**
	 * 拼音排序默认规则：
	 * 无法转换为字母的非中文字符放到字母后边
	 * @param sample 比较样本
	 * @param compared 待比较对象
	 * @return true 左边大，右边小
	 */
	public static boolean pinyinCompare(String sample, String compared) {

		// A true result means sample sorts after compared; a null or empty sample always does,
		// even when compared is empty too.
		if (sample == null || sample.length() == 0) {
			return true;
		}

		if (compared == null || compared.length() == 0) {
			return false;
		}

		// Only the leading characters are converted here, so their readings decide the order
		// before the rest of either string is looked at.
		String samplePinyin = Pinyin.getFullPinyin(sample.substring(0, 1)).toUpperCase();
		String comparedPinyin = Pinyin.getFullPinyin(compared.substring(0, 1)).toUpperCase();

		char charSample = samplePinyin.charAt(0);
		char charCompared = comparedPinyin.charAt(0);

		// A leading non-letter sorts after any leading letter; when both are non-letters neither
		// branch returns and the checks below decide.
		if (charSample < 'A' || charSample > 'Z') {

			if (charCompared >= 'A' && charCompared <= 'Z') {
				return true;
			}

		} else if (charCompared < 'A' || charCompared > 'Z') {

			return false;
		}

		if (charSample != charCompared)
			return charSample > charCompared ? true : false;

		if (!samplePinyin.equals(comparedPinyin)) {

			// When one reading is a prefix of the other the longer sorts after, so "ZHANG" against
			// "ZHAN" returns true.
			if (samplePinyin.startsWith(comparedPinyin)) {
				return true;
			}

			if (comparedPinyin.startsWith(samplePinyin)) {
				return false;
			}

		} else {

			// Identical readings fall back to the raw char values, so two homophones order by code
			// point.
			int different = sample.charAt(0) - compared.charAt(0);

			if (different != 0) {

				return different > 0 ? true : false;
			}
		}

		int result = samplePinyin.compareTo(comparedPinyin);

		if (result != 0) {
			return result > 0 ? true : false;
		}

		// The leading characters tie, so the whole strings' full spellings decide next, then the
		// raw strings; equal strings return true.
		result = Pinyin.getFullPinyin(sample).toUpperCase().compareTo(Pinyin.getFullPinyin(compared).toUpperCase());

		if (result != 0) {
			return result > 0 ? true : false;
		}

		return sample.compareTo(compared) < 0 ? false : true;
	}
}
