// Stand-in for the message kit SDK: IAppBackGroundProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public interface IAppBackGroundProvider {
    boolean isAppBackGround();
}
