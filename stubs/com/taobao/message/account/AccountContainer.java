// Stand-in for the message kit SDK: AccountContainer, written from what the program's callers use.
package com.taobao.message.account;

public class AccountContainer {
}
