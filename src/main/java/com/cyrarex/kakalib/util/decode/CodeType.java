package com.cyrarex.kakalib.util.decode;

/**
 * Names of the one-dimensional code formats, as the look-up API takes them in its "type" field.
 */
public interface CodeType {
    String[] strTypes = {
            "EAN13",
            "EAN8",
            "UPCA",
            "UPCE",
            "CODE39",
            "CODE128"
    };
}
