/*
 * Identifies a remote search hit by untyped cid and mid fields.
 */
package com.alibaba.dingpaas.aim;

public class AIMSearchRemoteChatResult {
    public Object cid;
    public Object mid;
}
