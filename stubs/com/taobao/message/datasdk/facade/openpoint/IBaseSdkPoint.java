// Stand-in for the message kit SDK: IBaseSdkPoint, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public interface IBaseSdkPoint {
}
