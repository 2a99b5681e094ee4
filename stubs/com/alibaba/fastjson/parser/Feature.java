// Stand-in for fastjson's parser Feature: the reading options callers pass. Gson binds non-public
// fields in any case, so SupportNonPublicField is always in effect.
package com.alibaba.fastjson.parser;

public enum Feature {
    SupportNonPublicField
}
