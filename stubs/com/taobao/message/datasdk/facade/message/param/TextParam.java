// Stand-in for the message kit SDK: TextParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

public class TextParam {
    public TextParam() {}
    public TextParam(String arg0) {}
}
