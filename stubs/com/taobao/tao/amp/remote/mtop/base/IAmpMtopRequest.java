// Stand-in for the AMP messaging SDK: IAmpMtopRequest, written from what the program's callers use.
package com.taobao.tao.amp.remote.mtop.base;

public interface IAmpMtopRequest {
    default long getBizId() { return 0; }
    default void setBizId(long arg0) {}
}
