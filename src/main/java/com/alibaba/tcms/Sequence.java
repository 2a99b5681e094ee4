package com.alibaba.tcms;

public class Sequence {
}
