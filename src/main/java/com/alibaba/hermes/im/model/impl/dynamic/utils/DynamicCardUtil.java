package com.alibaba.hermes.im.model.impl.dynamic.utils;

public class DynamicCardUtil {

}
