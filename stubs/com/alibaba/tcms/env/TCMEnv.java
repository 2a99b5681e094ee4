// Stand-in for the TCMS push-channel SDK: TCMEnv, written from what the program's callers use.
package com.alibaba.tcms.env;

public class TCMEnv {
}
