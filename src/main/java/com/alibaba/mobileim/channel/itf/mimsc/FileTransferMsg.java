package com.alibaba.mobileim.channel.itf.mimsc;

public class FileTransferMsg {
    public Object getMd5() { return null; }
    public Object getNodeId() { return null; }
    public Object getNodeName() { return null; }
    public Object getNodeSize() { return null; }
    public Object getNodeType() { return null; }
    public Object getParentId() { return null; }
    public int unpackData(String arg0) { return 0; }
}
