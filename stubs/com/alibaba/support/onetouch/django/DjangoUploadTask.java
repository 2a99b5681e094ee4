// Stand-in for the outside library com.alibaba.support.onetouch.django (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.support.onetouch.django;

import java.io.File;

public class DjangoUploadTask {
    private File uploadFile;

    public void setUploadFile(File arg0) { this.uploadFile = arg0; }
    public void start() {}
}
