// Stand-in for fastjson's JavaBeanDeserializer: binds an object to a bean by its fields through
// Gson, without the custom deserializers (so a subclass can fall back to it).
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.GsonBinding;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

public class JavaBeanDeserializer implements ObjectDeserializer {

    protected final Class<?> clazz;

    public JavaBeanDeserializer(ParserConfig config, Class<?> clazz, Type type) {
        this.clazz = clazz;
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        return GsonBinding.bindTree(parser.parseObject(), type == null ? clazz : type, false);
    }

    @Override
    public int getFastMatchToken() {
        return JSONToken.LBRACE;
    }
}
