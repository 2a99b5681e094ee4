// Stand-in for the message kit SDK: CommandTaskFactory, written from what the program's callers use.
package com.taobao.message.launcher.init.sync.datatype.imcmd;

public class CommandTaskFactory {
    public CommandTaskFactory() {}
    public CommandTaskFactory(String arg0) {}
}
