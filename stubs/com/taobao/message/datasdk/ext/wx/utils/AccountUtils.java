// Stand-in for the message kit SDK: AccountUtils, written from what the program's callers use.
package com.taobao.message.datasdk.ext.wx.utils;

public class AccountUtils {
}
