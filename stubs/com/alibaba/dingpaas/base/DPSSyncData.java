// Stand-in for the DingPaaS AIM messaging SDK: DPSSyncData, written from what the program's callers use.
package com.alibaba.dingpaas.base;

/** One item of data the sync channel delivered: its payload as JSON text. */
public class DPSSyncData {
    public String data;
}
