// Stand-in for fastjson's JSONToken: the token kinds a deserializer can name as its first token.
package com.alibaba.fastjson.parser;

public class JSONToken {

    /** '{', the start of an object. */
    public static final int LBRACE = 12;
}
