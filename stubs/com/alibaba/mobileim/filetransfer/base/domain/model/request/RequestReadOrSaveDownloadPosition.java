// Stand-in for the OpenIM (mobileim) SDK: RequestReadOrSaveDownloadPosition, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.base.domain.model.request;

public class RequestReadOrSaveDownloadPosition {
}
