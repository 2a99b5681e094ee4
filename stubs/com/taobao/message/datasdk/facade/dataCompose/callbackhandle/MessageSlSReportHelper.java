// Stand-in for the message kit SDK: MessageSlSReportHelper, written from what the program's callers use.
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle;

public class MessageSlSReportHelper {
    public static void loginSlsReport(String arg0, String arg1, String arg2) {}
}
