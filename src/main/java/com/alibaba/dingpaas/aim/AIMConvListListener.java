package com.alibaba.dingpaas.aim;

public class AIMConvListListener {
}
