// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import java.util.Locale;

public class SplitInstallRequest {
    public static SplitInstallRequest.Builder newBuilder() {
        return null;
    }

    public static class Builder {
        public void addLanguage(Locale arg0) {}
        public void addModule(String arg0) {}
        public Object build() {
            return null;
        }
    }
}
