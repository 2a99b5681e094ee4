// Stand-in for the TCMS push-channel SDK: ResultMessage, written from what the program's callers use.
package com.alibaba.tcms.client;

public class ResultMessage {
    public String getResult() { return null; }
}
