/*
 * Display data for a vertical card: a title and content text.
 */
package com.taobao.msg.common.customize.model;

public class VerticalCardVO {

    public String title;
    public String content;
}
