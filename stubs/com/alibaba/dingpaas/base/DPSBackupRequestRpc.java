// Stand-in for the DingPaaS AIM messaging SDK: DPSBackupRequestRpc, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public class DPSBackupRequestRpc {
    public static final com.alibaba.dingpaas.base.DPSBackupRequestRpc GET_BY_CIDS = null;
    public static final com.alibaba.dingpaas.base.DPSBackupRequestRpc LIST_USER_MESSAGES = null;
    public static final com.alibaba.dingpaas.base.DPSBackupRequestRpc READ = null;
    public static final com.alibaba.dingpaas.base.DPSBackupRequestRpc SEND_BY_RECEIVERSCOPE = null;
}
