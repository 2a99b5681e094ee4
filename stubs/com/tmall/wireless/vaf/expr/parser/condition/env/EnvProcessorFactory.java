// Stand-in for the outside library com.tmall.wireless.vaf.expr.parser.condition.env (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.expr.parser.condition.env;

public class EnvProcessorFactory {
    public static void registerEnvProcessor(String arg0, MemoryEnvProcessor arg1) {}
    public static void registerEnvProcessor(String arg0, ScreenWidthEnvProcessor arg1) {}
}
