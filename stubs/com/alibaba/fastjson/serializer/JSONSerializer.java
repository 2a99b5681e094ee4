// Stand-in for fastjson's JSONSerializer: a custom ObjectSerializer writes its value through it;
// the JSON text it collects is what stands for the object.
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.JSON;

public class JSONSerializer {

    private final StringBuilder out = new StringBuilder();

    public void write(Object object) {
        out.append(JSON.toJSONString(object));
    }

    /** The JSON text written so far. */
    @Override
    public String toString() {
        return out.toString();
    }
}
