// Stand-in for fastjson's SerializerFeature: the writing options callers pass. WriteMapNullValue and
// PrettyFormat change the output; the others are accepted and have no effect on the Gson writer.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCheckSpecialChar,
    DisableCircularReferenceDetect,
    PrettyFormat,
    WriteClassName,
    WriteMapNullValue
}
