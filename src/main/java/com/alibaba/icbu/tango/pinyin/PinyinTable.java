package com.alibaba.icbu.tango.pinyin;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Table from a character's code point, as uppercase hex with no prefix (e.g. "4E2D"), to its
 * comma-separated pinyin readings in lowercase ASCII. Readings come from the platform's ICU
 * Han-to-Latin transliteration and are kept once looked up.
 */
public class PinyinTable {
    private static final String TRANSLITERATION = "Han-Latin; Latin-ASCII; Lower";

    private final Map<String, String> readings = new HashMap<>();
    private Transliterator transliterator;

    public synchronized void init() {
        if (transliterator != null) {
            return;
        }
        try {
            transliterator = Transliterator.getInstance(TRANSLITERATION);
        } catch (RuntimeException e) {
            transliterator = null;
        }
    }

    public synchronized boolean isEmpty() {
        return transliterator == null && readings.isEmpty();
    }

    public synchronized Object get(String unicode) {
        if (unicode == null) {
            return null;
        }
        String reading = readings.get(unicode);
        if (reading != null || transliterator == null) {
            return reading;
        }
        int codePoint;
        try {
            codePoint = Integer.parseInt(unicode, 16);
        } catch (NumberFormatException e) {
            return null;
        }
        String han = new String(Character.toChars(codePoint));
        String latin = transliterator.transliterate(han).trim();
        if (latin.isEmpty() || latin.equals(han)) {
            return null;
        }
        readings.put(unicode, latin);
        return latin;
    }
}
