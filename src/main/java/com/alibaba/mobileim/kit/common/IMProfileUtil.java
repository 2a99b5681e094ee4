package com.alibaba.mobileim.kit.common;

public interface IMProfileUtil {
}
