/*
 * Holds an error code and message as strings, bound from same-named JSON keys.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CallbackErrorModel {
    @JSONField(name = "code")
    public String code;

    @JSONField(name = "message")
    public String message;
}
