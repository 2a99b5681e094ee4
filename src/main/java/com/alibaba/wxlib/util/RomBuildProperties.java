/*
 * Lazily built singleton through a holder class. getProperty and getRomLauncher return null, and
 * close does nothing.
 */
package com.alibaba.wxlib.util;

public class RomBuildProperties {
    public void close() {}
    public static com.alibaba.wxlib.util.RomBuildProperties getInstance() { return RomBuildPropertiesHolder.INSTANCE; }
    public Object getProperty(String arg0, Object arg1) { return null; }
    public static String getRomLauncher() { return null; }

    private static final class RomBuildPropertiesHolder {
        static final RomBuildProperties INSTANCE = new RomBuildProperties();
    }
}
