package com.alibaba.intl.android.notification.pojo;

import java.io.Serializable;

/**
 * What opening a push does: the page (scheme) it opens, its message type, and the business id.
 */
public class PushActionParam implements Serializable {
    public String SC;
    public String MT;
    public String tid;
}
