// Stand-in for the message kit SDK: JSICallback, written from what the program's callers use.
package com.taobao.message.kit.jsi.bean;

public interface JSICallback {
}
