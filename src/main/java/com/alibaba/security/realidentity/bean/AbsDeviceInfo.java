// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.bean;

public class AbsDeviceInfo {
}
