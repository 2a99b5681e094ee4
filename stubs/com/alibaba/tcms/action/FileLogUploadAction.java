// Stand-in for the TCMS push-channel SDK: FileLogUploadAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class FileLogUploadAction extends com.alibaba.tcms.action.Action {
}
