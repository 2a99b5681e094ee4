// Stand-in for the OpenIM (mobileim) SDK: TemplateMessage, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.message;

public class TemplateMessage {
}
