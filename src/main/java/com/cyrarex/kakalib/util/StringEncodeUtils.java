package com.cyrarex.kakalib.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Tells which charset the raw bytes of a decoded code are written in.
 */
public class StringEncodeUtils {

    private static final String[] CANDIDATES = {"UTF-8", "GBK"};

    /**
     * The first of UTF-8 and GBK that decodes the bytes without error; "" when neither does, so
     * the caller falls back to its default.
     */
    public static String getStringEncode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        for (String name : CANDIDATES) {
            try {
                Charset.forName(name).newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(bytes));
                return name;
            } catch (CharacterCodingException | IllegalArgumentException e) {
                // try the next charset
            }
        }
        return "";
    }
}
