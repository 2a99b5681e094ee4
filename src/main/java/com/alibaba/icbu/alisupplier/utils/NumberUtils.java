package com.alibaba.icbu.alisupplier.utils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Lenient number parsing for values read from configuration, JSON and server answers.
 */
public class NumberUtils {

    private static final Pattern NUMBER = Pattern.compile(
        "[+-]?(0[xX][0-9a-fA-F]+[lL]?|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?[fFdDlL]?)");

    /**
     * @return the string as a long, or 0 when it is null or no number.
     */
    public static long toLong(String str) {
        if (str == null) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * @return the string as a double, or 0 when it is null or no number.
     */
    public static double toDouble(String str) {
        if (str == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * @return the string as a Long (decimal, or hex with 0x), or null when it is null or blank.
     * @throws NumberFormatException when it holds something else
     */
    public static Long createLong(String str) {
        if (str == null || str.trim().length() == 0) {
            return null;
        }
        return Long.decode(str.trim());
    }

    /**
     * @return true when the string is a number as Java writes one: an optional sign, decimal with
     * an optional fraction and exponent, or hex, with an optional type suffix.
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * @return true when the string is not empty and holds only the digits 0-9.
     */
    public static boolean isDigits(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Folds the UTF-8 bytes of a string into a non-negative int, the same string always giving the
     * same value (used to make a stable id from a name).
     */
    public static int bytesToInt(String str) {
        if (str == null) {
            return 0;
        }
        int value = 0;
        for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
            value = 31 * value + (b & 0xff);
        }
        return value & Integer.MAX_VALUE;
    }
}
