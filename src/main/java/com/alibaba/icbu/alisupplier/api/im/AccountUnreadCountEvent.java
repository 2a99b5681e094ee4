/*
 * Unread-count result: two String-to-Long maps, plus a success flag that starts false.
 */
package com.alibaba.icbu.alisupplier.api.im;

import java.util.HashMap;

/**
 * 咨询和阿里号未读消息数
 */
public class AccountUnreadCountEvent {
    public boolean isSuccess = false;
    public HashMap<String, Long> wwMap;
    public HashMap<String, Long> msgMap;
}
