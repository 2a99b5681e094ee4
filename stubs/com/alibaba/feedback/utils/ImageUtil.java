// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import java.io.File;

public class ImageUtil {
    public static File compressImage(boolean arg0, File arg1) {
        return null;
    }
}
