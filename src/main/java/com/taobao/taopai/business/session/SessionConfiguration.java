/*
 * Reads typed settings through one string lookup function given at construction. Each typed getter
 * passes the key's name to getString(String) and takes the key's default, or the given default,
 * when the lookup returns null or throws. Otherwise it parses the text as a boolean, an integer or
 * a comma-separated set of named bit flags. Lookup and parse failures are logged, not thrown, so
 * callers get a default instead of an exception.
 */
package com.taobao.taopai.business.session;

import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.IntegerKey;
import com.taobao.tixel.configuration.StringKey;
import com.taobao.tixel.logging.Log;

import java.util.StringTokenizer;

public final class SessionConfiguration {
    private static final String TAG = "SessionConfig";

    /**
     * Maps a key name to its raw text, or to null when unset; getString(String) catches any
     * exception it throws.
     */
    private final Function<String, String> mSource;

    public SessionConfiguration(Function<String, String> source) {
        mSource = source;
    }

    public boolean getBoolean(BooleanKey key) {
        return getBoolean(key, key.defaultValue);
    }

    public int getInteger(IntegerKey key) {
        return getInteger(key, key.defaultValue);
    }

    @Nullable
    public String getString(StringKey key) {
        return getString(key, key.defaultValue);
    }

    public boolean getBoolean(BooleanKey key, boolean defaultValue) {
        final String string = getString(key.name);
        if (null == string) {
            return defaultValue;
        }
        try {
            // parseBoolean never throws, so text other than "true" (ignoring case), such as "yes",
            // yields false rather than defaultValue.
            return Boolean.parseBoolean(string);
        } catch (Throwable t) {
            Log.e(TAG, "failed to get boolean configuration", t);
            return defaultValue;
        }
    }

    public int getInteger(IntegerKey key, int defaultValue) {
        final String string = getString(key.name);
        if (null == string) {
            return defaultValue;
        }
        try {
            // Text such as "12a" or "" throws NumberFormatException, which is caught here and
            // turned into defaultValue.
            return Integer.parseInt(string);
        } catch (Throwable t) {
            Log.e(TAG, "failed to get integer configuration", t);
            return defaultValue;
        }
    }

    public int getBitSet32(BitSet32Key key) {
        return parseBitSet(key.name, key.defaultValue, key.bitNames, key.bitValues);
    }

    @Nullable
    public String getString(StringKey key, @Nullable String defaultValue) {
        final String string = getString(key.name);
        return string != null ? string : defaultValue;
    }

    @Nullable
    public String getString(String key) {
        try {
            // An exception from the source becomes null, so every typed getter then falls back to
            // its default.
            return mSource.apply(key);
        } catch (Throwable t) {
            Log.e(TAG, "failed to retrieve configuration", t);
            return null;
        }
    }

    /**
     * Only a null lookup uses defaultValue; any present text, even empty, is parsed, and yields 0
     * if no names match.
     */
    private int parseBitSet(String key, int defaultValue, String[] flagNames, int[] flagValues) {
        final String string = getString(key);
        if (null == string) {
            return defaultValue;
        }
        return parseBitSet(string, flagNames, flagValues);
    }

    private static int parseBitSet(
        String s,
        String[] flagNames,
        int[] flagValues
    ) {
        int bits = 0;
        // Tokens are split on commas only and not trimmed, so " b" does not match "b"; unknown
        // names are ignored. Example: names {"a","b"} with values {1,4} turn "a,b,x" into 1|4 = 5.
        StringTokenizer st = new StringTokenizer(s, ",");
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            for (int i = 0; i < flagNames.length; ++i) {
                if (flagNames[i].equals(token)) {
                    bits |= flagValues[i];
                    break;
                }
            }
        }
        return bits;
    }

    public Function<String, String> getSource() {
        return mSource;
    }
}
