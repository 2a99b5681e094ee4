// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.io.ByteArrayInputStream;
import java.io.File;

public class MultipartBuilder {
    public void addPart(String arg0, File arg1) {}
    public void addPart(String arg0, String arg1) {}
    public void addPart(String arg0, String arg1, ByteArrayInputStream arg2, Object arg3) {}
    public ByteArrayEntity build(ProgressListener arg0, int arg1) {
        return null;
    }
}
