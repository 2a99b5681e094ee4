// Stand-in for the message kit SDK: UserConfigManger, written from what the program's callers use.
package com.taobao.message;

public class UserConfigManger {
}
