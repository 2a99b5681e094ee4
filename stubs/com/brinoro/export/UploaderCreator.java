// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

public class UploaderCreator {
    public static IUploaderManager get() {
        return null;
    }
    public void uploadAsync(IUploaderTask arg0, ITaskListener arg1, Object arg2) {}
}
