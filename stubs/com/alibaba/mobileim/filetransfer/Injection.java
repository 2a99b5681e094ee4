// Stand-in for the OpenIM (mobileim) SDK: Injection, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer;

public class Injection {
    public static Object provideFileTransferRepository() { return null; }
    public static com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition provideSaveDownloadPosition() { return null; }
}
