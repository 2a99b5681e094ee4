// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

import android.app.Application;
import android.os.Handler;
import com.brinoro.portal.UploaderDependencyImpl;

public class IUploaderManager {
    public void cancelAsync(IUploaderTask arg0) {}
    public void initialize(Application arg0, UploaderDependencyImpl arg1) {
        initialized = true;
    }
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }
    public void uploadAsync(IUploaderTask arg0, ITaskListener arg1, Handler arg2) {}
}
