package com.alibaba.tcms.util;

public class PhoneState {
}
