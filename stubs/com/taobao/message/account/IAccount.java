// Stand-in for the message kit SDK: IAccount, written from what the program's callers use.
package com.taobao.message.account;

public interface IAccount {
}
