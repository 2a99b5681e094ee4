// Stand-in for the message kit SDK: ConfigManager, written from what the program's callers use.
package com.taobao.message.kit;

public class ConfigManager {
}
