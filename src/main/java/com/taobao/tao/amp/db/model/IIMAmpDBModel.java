package com.taobao.tao.amp.db.model;

public interface IIMAmpDBModel {
    default String getCcode() { return null; }
    default void setCcode(String arg0) {}
}
