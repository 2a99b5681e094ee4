package com.alibaba.tcms;

public class TcmsIOManager {
}
