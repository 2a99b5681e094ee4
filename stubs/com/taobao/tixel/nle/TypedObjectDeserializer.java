/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.nle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.ParserConfig;
import java.util.HashMap;

public class TypedObjectDeserializer {
    public TypedObjectDeserializer(HashMap<Class<?>,Class<?>> p0) {
    }

    public void apply(ParserConfig p0) {
    }
}
