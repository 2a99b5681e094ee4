// Stand-in for fastjson's ParserConfig: holds the deserializers registered per type; the global
// instance's are used by every binding (see GsonBinding).
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParserConfig {

    private static final ParserConfig GLOBAL = new ParserConfig();

    private final Map<Type, ObjectDeserializer> deserializers = new ConcurrentHashMap<>();

    public static ParserConfig getGlobalInstance() {
        return GLOBAL;
    }

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        deserializers.put(type, deserializer);
    }

    public ObjectDeserializer getDeserializer(Type type) {
        return deserializers.get(type);
    }
}
