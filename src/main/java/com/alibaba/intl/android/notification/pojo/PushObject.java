package com.alibaba.intl.android.notification.pojo;

import java.io.Serializable;

/**
 * A push as the app hands it to the handler of its type when the user opens it.
 */
public class PushObject implements Serializable {
    public String title;
    public String messageId;
    public String agooMessageType;
    public boolean readStatus;
    public PushMessageExts exts;
    public PushActionParam actionParam;
}
