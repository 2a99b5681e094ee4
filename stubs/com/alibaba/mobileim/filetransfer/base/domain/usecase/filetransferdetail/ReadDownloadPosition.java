// Stand-in for the OpenIM (mobileim) SDK: ReadDownloadPosition, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

public class ReadDownloadPosition {
    public ReadDownloadPosition() {}
    public ReadDownloadPosition(Object arg0) {}
    public Long getReadDownLoadPosition(com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition arg0) { return null; }
}
