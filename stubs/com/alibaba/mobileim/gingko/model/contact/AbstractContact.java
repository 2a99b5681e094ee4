// Stand-in for the OpenIM (mobileim) SDK: AbstractContact, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.contact;

public class AbstractContact {
}
