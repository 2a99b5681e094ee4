package com.alibaba.hermes.im.aimode.biz.model;

/**
 * One message of the notification preview.
 */
public class NotificationMessageModel {
    public String title;
    public String content;
    public String actionUrl;
    public long gmtCreate;
}
