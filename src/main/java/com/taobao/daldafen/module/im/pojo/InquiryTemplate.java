/*
 * Plain data holder that pairs an inquiry template's id with its content text.
 */
package com.taobao.daldafen.module.im.pojo;

public class InquiryTemplate {
    public String id;
    public String content;
}
