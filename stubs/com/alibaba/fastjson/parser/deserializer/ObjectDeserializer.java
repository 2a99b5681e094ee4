// Stand-in for fastjson's ObjectDeserializer: a reader for one type, registered through
// ParserConfig.putDeserializer; GsonBinding calls it when that type is bound.
package com.alibaba.fastjson.parser.deserializer;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public interface ObjectDeserializer {

    <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName);

    int getFastMatchToken();
}
