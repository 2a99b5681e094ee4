/*
 * Paging state of a remote search: whether more hits remain, and an untyped cursor.
 */
package com.alibaba.dingpaas.aim;

public class AIMSearchRemoteExtraInfo {
    public boolean hasMore;
    public Object nextCursor;
}
