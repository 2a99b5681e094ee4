// Stand-in for the message kit SDK: AccountProvider, written from what the program's callers use.
package com.taobao.message.account;

public class AccountProvider {
}
