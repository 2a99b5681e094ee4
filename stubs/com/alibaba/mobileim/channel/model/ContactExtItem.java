// Stand-in for the OpenIM (mobileim) SDK: ContactExtItem, written from what the program's callers use.
package com.alibaba.mobileim.channel.model;

public class ContactExtItem {
}
