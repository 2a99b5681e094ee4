// Written from the program's own callers: the members they use.
package com.taobao.android.alimedia.processor;

import android.content.res.AssetManager;
import java.io.File;

public class InitializeFaceModelDir {
    public InitializeFaceModelDir(AssetManager arg0, String arg1, File arg2, File arg3) {}
}
