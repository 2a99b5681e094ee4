package com.alibaba.fastjson.asm;

import java.util.HashMap;
import java.util.Map;

/**
 * The class being written: its fields as a linked list (FieldWriter adds itself) and the UTF8
 * entries of its constant pool, each text once.
 */
public class ClassWriter {

    FieldWriter firstField;
    FieldWriter lastField;

    private final Map<String, Integer> utf8Entries = new HashMap<>();
    /** Index 0 of a constant pool is unused. */
    private int nextIndex = 1;

    /** @return the constant pool index of the UTF8 entry for the text, added if new */
    int newUTF8(final String value) {
        Integer index = utf8Entries.get(value);
        if (index == null) {
            index = nextIndex++;
            utf8Entries.put(value, index);
        }
        return index;
    }
}
