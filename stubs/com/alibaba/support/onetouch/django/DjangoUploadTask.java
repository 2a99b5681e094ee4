// Stand-in for the outside library com.alibaba.support.onetouch.django (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.support.onetouch.django;

import java.io.File;

public class DjangoUploadTask {
    private Object callback;
    private File uploadFile;

    public void setCallback(Object arg0) { this.callback = arg0; }
    public void setUploadFile(File arg0) { this.uploadFile = arg0; }
    public void start() {}
}
