// Stand-in for the message kit SDK: NewMessageExtUtil, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message;

public class NewMessageExtUtil {
}
