// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.io.File;

public class Md5Utils {
    public String getMD5(File arg0) {
        return null;
    }
}
