// Stand-in for the OpenIM (mobileim) SDK: ConfigEvent, written from what the program's callers use.
package com.alibaba.mobileim.config;

public class ConfigEvent {
    public String configFileName;
    public java.util.Map<String, String> configs;
}
