// Stand-in for the OpenIM (mobileim) SDK: Contact, written from what the program's callers use.
package com.alibaba.mobileim.channel.model;

public class Contact {
}
