// Stand-in for the message kit SDK: IAppLoginStateProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public interface IAppLoginStateProvider {
}
