// Stand-in for the message kit SDK: IFileSyncOpenPoint, written from what the program's callers use.
package com.taobao.message.datasdk.facade.openpoint;

public interface IFileSyncOpenPoint extends IBaseSdkPoint {
    default void downloadFile(String arg0, String arg1, com.taobao.message.kit.provider.listener.FileDownloadListener arg2, java.util.Map<String, Object> arg3) {}
    default void onInitContext(com.taobao.message.datasdk.facade.openpoint.UserContext arg0) {}
    default void uploadFile(com.taobao.message.kit.provider.FileSyncProvider.FileUploadType arg0, String arg1, com.taobao.message.kit.provider.listener.FileUpdateListener arg2, java.util.Map<String, Object> arg3) {}
}
