package com.alibaba.tcms.utils;

public class TcmsTimeUtils {
}
