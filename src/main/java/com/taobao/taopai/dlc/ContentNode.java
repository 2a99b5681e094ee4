package com.taobao.taopai.dlc;

public interface ContentNode {
    default void notifyChange() {
    }
}
