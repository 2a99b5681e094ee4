package com.alibaba.tcms;

public class VConnManager {
}
