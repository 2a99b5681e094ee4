// Stand-in for the OpenIM (mobileim) SDK: PluginSettingsModel, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.settings.plugin;

public class PluginSettingsModel {
}
