package android.alibaba.businessfriends.utils;

import android.icu.text.Transliterator;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Pinyin of a single character, for sorting and indexing names: a Chinese character gives its
 * pinyin (without tone marks), any other character gives itself.
 */
public final class HGB2PINYIN {

    private static volatile Transliterator sHanToLatin;

    private HGB2PINYIN() {
    }

    public static class PyData {
        /** Whole pinyin in lower case, e.g. "zhang". */
        public String fullPy;
        /** First letter of the pinyin, e.g. "z". */
        public String shortPy;
    }

    @NonNull
    public static PyData getPinyin(char c) {
        PyData data = new PyData();
        String text = String.valueOf(c);
        if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            String latin = toLatin(text);
            if (latin != null && !latin.isEmpty()) {
                text = latin;
            }
        }
        data.fullPy = text.toLowerCase(Locale.ENGLISH);
        data.shortPy = data.fullPy.isEmpty() ? "" : data.fullPy.substring(0, 1);
        return data;
    }

    /**
     * Pinyin of a whole text: fullPy joins the pinyin of every character, shortPy their first
     * letters. A null text gives null.
     */
    public static PyData getPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            PyData one = getPinyin(text.charAt(i));
            full.append(one.fullPy);
            initials.append(one.shortPy);
        }
        PyData data = new PyData();
        data.fullPy = full.toString();
        data.shortPy = initials.toString();
        return data;
    }

    private static String toLatin(String text) {
        try {
            Transliterator transliterator = sHanToLatin;
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                sHanToLatin = transliterator;
            }
            return transliterator.transliterate(text).trim().replace(" ", "");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
