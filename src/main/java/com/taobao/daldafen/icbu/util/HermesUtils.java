/*
 * Prepares chat text for translation by wrapping each smiley match in an ALIMT tag.
 * wrapSmileyForTranslate removes the matches one at a time, keeping the original position of each,
 * then reinserts the wrapped forms into the remaining text. Text made only of smileys is returned
 * unchanged with the true flag set.
 */
package com.taobao.daldafen.icbu.util;

import android.alibaba.openatm.util.SmilyUtils;
import android.content.Context;

import com.taobao.daldafen.icbu.im.translate.model.TranslateSmileyText;
import com.taobao.daldafen.icbu.im.translate.model.TranslateWrapSmiley;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class HermesUtils {

	public final static int TIME_SECOND = 1*1000;
	private static final String TRANSLATE_WRAP = "<ALIMT srcout=\\\\\\\"true\\\\\\\">%s</ALIMT>";
	/**
	 * The tag with an empty body. Its length is the number of extra characters each inserted wrap
	 * adds beyond the smiley itself.
	 */
	private static final String TRANSLATE_WRAP_OFFSET = "<ALIMT srcout=\\\\\\\"true\\\\\\\"></ALIMT>";

	private HermesUtils(){}


	public static boolean isDebug() {
		return false;
	}

	public static TranslateSmileyText wrapSmileyForTranslate(Context context, CharSequence content) {

		List<TranslateWrapSmiley> listSmiley = new ArrayList<TranslateWrapSmiley>();

		try {
			StringBuilder stringBuilder = new StringBuilder(content);

			SmilyUtils smilyUtils = SmilyUtils.getInstance(context);
			int length = 0;
			while (true) {
				// A new matcher is built on each pass because the builder shrinks after each
				// removal.
				Matcher matcher = smilyUtils.getPattern().matcher(stringBuilder);
				if(!matcher.find()){
					break;
				}

				int start = matcher.start();
				int end = matcher.end();

				String key = stringBuilder.substring(start, end);
				String wrapTxt = TRANSLATE_WRAP.replace("%s", key);
				// Adding the characters removed so far turns the index in the shrunken text back
				// into the original index. Example: two 2-char smileys at original positions 1 and
				// 4 are stored as 1, and then as 2+2=4.
				listSmiley.add(new TranslateWrapSmiley(wrapTxt,start + length));//存储的是原始的index

				stringBuilder.replace(start, end, "");
				length += end - start;
			}

			if (stringBuilder.length() == 0) {
				return new TranslateSmileyText(content.toString(),true);
			} else {
				int rinsert = 0;
				//补充ALIMT标签
				for (TranslateWrapSmiley emot : listSmiley) {
					// rinsert adds only the tag length because the stored original index already
					// counts the smiley characters. In the example, the second wrap lands at 4
					// plus the tag length, which is right after the reinserted first wrap and the
					// letter that follows it.
					int index = emot.index + rinsert;
					// Wraps whose index lies beyond the current text length are skipped.
					if (stringBuilder.length() >= index) {  //只要判断range在范围内即可
						stringBuilder.insert(index, emot.wrapFlag);
						rinsert += TRANSLATE_WRAP_OFFSET.length();
					}
				}
				return new TranslateSmileyText(stringBuilder.toString());
			}

		}catch (Exception e){
			e.printStackTrace();
			return new TranslateSmileyText(content != null ? content.toString() : "");
		}
	}
}
