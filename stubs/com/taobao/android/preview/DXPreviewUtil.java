// Stand-in for the outside library com.taobao.android.preview (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.preview;

import android.app.Activity;

public class DXPreviewUtil {
    public static void showPreview(Activity arg0, String arg1) {}
}
