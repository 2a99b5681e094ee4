// Stand-in for the OpenIM (mobileim) SDK: SaveDownloadPosition, written from what the program's callers use.
package com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail;

public class SaveDownloadPosition {
}
