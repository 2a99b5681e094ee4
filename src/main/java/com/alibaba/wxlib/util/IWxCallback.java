package com.alibaba.wxlib.util;

public interface IWxCallback {
}
