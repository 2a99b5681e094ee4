/*
 * One change to a provider's JSON data, shaped like a JSON Patch operation.
 */
package com.alibaba.icbu.tango.provider;

import java.io.Serializable;

public class JsonPatchItem implements Serializable {
    /**
     * add/remove/replace/move/copy等
     */
    public String op;
    /**
     * 新数据替换字段路径
     */
    public String path;
    public Object value;
    /**
     * 数据移动原始字段路径
     */
    public String from;
}
