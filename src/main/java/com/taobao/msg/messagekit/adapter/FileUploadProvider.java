/*
 * uploadFile does nothing here and never calls the given listener.
 */
package com.taobao.msg.messagekit.adapter;

public class FileUploadProvider {
    public void uploadFile(int arg0, String arg1, com.taobao.msg.messagekit.adapter.listener.FileUpdateListener fileUpdateListener) {}
}
