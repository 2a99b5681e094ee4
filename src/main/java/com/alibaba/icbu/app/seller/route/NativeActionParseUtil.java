/*
 * Decodes a URL query string such as a=1&b=x%2Fy into a map from each key to an array of String
 * values. It treats + as a space and expands %XX escapes byte by byte, then builds the strings in
 * the given charset.
 */
package com.alibaba.icbu.app.seller.route;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class NativeActionParseUtil {


    /**
     * Encodes the string with the given charset, or with the platform default when the charset is
     * null. If the charset is unsupported, the bytes stay null and nothing is parsed. getBytes
     * returns a new array, so the in-place decoding below leaves the caller's string untouched.
     */
    public static void parseParameters(Map map, String iString, String iEncode) throws UnsupportedEncodingException {
        if (iString != null && iString.length() > 0){
            byte[] bytes = null;
            try {
                bytes = iEncode == null ? iString.getBytes() : iString.getBytes(iEncode);
            } catch (UnsupportedEncodingException e) {
            }
            parseParameters(map, bytes, iEncode);
        }
    }

    /**
     * Decodes in place. ox is a write index that never passes the read index ix, so decoded bytes
     * overwrite input that has already been read, and the caller's array is changed. For example,
     * a=1&b=x+y%2F gives a mapped to [1] and b mapped to [x y/].
     */
    public static void parseParameters(Map map, byte[] iData, String iEncode) throws UnsupportedEncodingException {
        if (iData != null && iData.length > 0){
            int ix = 0;
            int ox = 0;
            String key = null;
            String value = null;
            while (ix < iData.length) {
                byte c = iData[ix++];
                switch ((char) c) {
                    case '&':
                        value = new String(iData, 0, ox, iEncode);
                        // A segment with no = has no key, so its text is dropped.
                        if (key != null) {
                            putMapEntry(map, key, value);
                            key = null;
                        }
                        ox = 0;
                        break;
                    case '=':
                        if (key == null) {
                            key = new String(iData, 0, ox, iEncode);
                            ox = 0;
                        } else {
                            // Only the first = splits the key from the value; any later ones stay
                            // in the value, so a=b=c gives a mapped to [b=c].
                            iData[ox++] = c;
                        }
                        break;
                    case '+':
                        iData[ox++] = (byte)' ';
                        break;
                    case '%':
                        iData[ox++] = (byte)((convertHexDigit( iData[ix++] ) << 4)
                                + convertHexDigit( iData[ix++]));
                        break;
                    default:
                        iData[ox++] = c;
                }
            }
            //The last value does not end in '&'.  So save it now.
            if (key != null) {
                value = new String(iData, 0, ox, iEncode);
                putMapEntry(map, key, value);
            }
        }
    }

    /**
     * Appends rather than replaces, so a=1&a=2 stores [1, 2] in query order.
     */
    private static void putMapEntry( Map map, String name, String value) {
        String[] newValues = null;
        String[] oldValues = (String[]) map.get( name );
        if (oldValues == null) {
            newValues = new String[1];
            newValues[0] = value;
        } else {
            newValues = new String[oldValues.length+1];
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            newValues[oldValues.length] = value;
        }
        map.put( name, newValues);
    }

    /**
     * Any character that is not a hex digit counts as 0.
     */
    private static byte convertHexDigit( byte iDigit ) {
        if ((iDigit >= '0') && (iDigit <= '9')) return (byte)(iDigit - '0');
        if ((iDigit >= 'a') && (iDigit <= 'f')) return (byte)(iDigit - 'a' + 10);
        if ((iDigit >= 'A') && (iDigit <= 'F')) return (byte)(iDigit - 'A' + 10);
        return 0;
    }
}
