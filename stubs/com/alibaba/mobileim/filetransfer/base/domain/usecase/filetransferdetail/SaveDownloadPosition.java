// Stand-in for the OpenIM (mobileim) SDK: SaveDownloadPosition, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

public class SaveDownloadPosition {
    public void saveDownloadPosition(com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition.RequestValues arg0) {}

    public static class RequestValues {
        public RequestValues() {}
        public RequestValues(com.alibaba.mobileim.filetransfer.base.domain.model.request.RequestReadOrSaveDownloadPosition arg0) {}
    }
}
