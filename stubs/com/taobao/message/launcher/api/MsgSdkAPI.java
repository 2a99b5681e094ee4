// Stand-in for the message kit SDK: MsgSdkAPI, written from what the program's callers use.
package com.taobao.message.launcher.api;

public class MsgSdkAPI {
}
