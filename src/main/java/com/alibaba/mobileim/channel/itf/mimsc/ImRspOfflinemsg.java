/*
 * Every getter and unpackData answers null or 0, whatever bytes are given.
 */
package com.alibaba.mobileim.channel.itf.mimsc;

public class ImRspOfflinemsg {
    public String getOperations() { return null; }
    public int getRetcode() { return 0; }
    public String getRspData() { return null; }
    public int unpackData(byte[] arg0) { return 0; }
}
