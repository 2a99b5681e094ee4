// Stand-in for fastjson's ObjectSerializer: a writer for one type, registered through
// SerializeConfig.put; GsonBinding calls it when a value of that type is written.
package com.alibaba.fastjson.serializer;

import java.io.IOException;
import java.lang.reflect.Type;

public interface ObjectSerializer {

    void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType) throws IOException;
}
