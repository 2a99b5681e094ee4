package com.alibaba.tcms;

public class TCMListenerManager {
}
