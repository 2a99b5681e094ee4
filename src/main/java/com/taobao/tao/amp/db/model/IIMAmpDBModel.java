package com.taobao.tao.amp.db.model;

/**
 * A stored model that belongs to one conversation, named by its ccode.
 */
public interface IIMAmpDBModel {

    String getCcode();

    void setCcode(String ccode);
}
