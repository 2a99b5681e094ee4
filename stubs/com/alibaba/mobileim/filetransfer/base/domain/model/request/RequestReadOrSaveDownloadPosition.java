// Stand-in for the OpenIM (mobileim) SDK: RequestReadOrSaveDownloadPosition, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

public class RequestReadOrSaveDownloadPosition {
    public RequestReadOrSaveDownloadPosition() {}
    public RequestReadOrSaveDownloadPosition(Object arg0, String arg1) {}
    private long mCurrentPosition;

    public void setCurrentPosition(long arg0) { mCurrentPosition = arg0; }
}
