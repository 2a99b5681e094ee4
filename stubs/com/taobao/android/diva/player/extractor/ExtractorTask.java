// Stand-in for the outside library com.taobao.android.diva.player.extractor (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.player.extractor;

import java.io.File;

public class ExtractorTask {
    public ExtractorTask(File arg0, File arg1) {}

    public void addListener(ExtractListener arg0) {}
}
