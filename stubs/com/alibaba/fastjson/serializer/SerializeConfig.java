// Stand-in for fastjson's SerializeConfig: holds the serializers registered per type; the global
// instance's are used by every write (see GsonBinding).
package com.alibaba.fastjson.serializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerializeConfig {

    private static final SerializeConfig GLOBAL = new SerializeConfig();

    private final Map<Type, ObjectSerializer> serializers = new ConcurrentHashMap<>();

    public static SerializeConfig getGlobalInstance() {
        return GLOBAL;
    }

    /** @return whether a serializer was registered for the type before */
    public boolean put(Type type, ObjectSerializer serializer) {
        return serializers.put(type, serializer) != null;
    }

    public ObjectSerializer get(Type type) {
        return serializers.get(type);
    }
}
