// Stand-in for the outside library com.taobao.android.diva.player.extractor (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.player.extractor;

import android.graphics.Bitmap;
import java.io.File;

public interface ExtractListener {
    void onExtract(Bitmap arg0, int arg1);
    void onFinish(File arg0);
}
