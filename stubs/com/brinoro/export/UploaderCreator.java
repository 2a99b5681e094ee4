// Stand-in for the outside library com.brinoro.export (not served by a registry): only the members the program calls, written from its callers.
package com.brinoro.export;

public class UploaderCreator {
    private static final UploaderCreator INSTANCE = new UploaderCreator();
    public static UploaderCreator get() {
        return INSTANCE;
    }
}
