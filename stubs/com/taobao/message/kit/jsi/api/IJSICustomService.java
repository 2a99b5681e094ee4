// Stand-in for the message kit SDK: IJSICustomService, written from what the program's callers use.
package com.taobao.message.kit.jsi.api;

public interface IJSICustomService {
}
