/*
 * getCustomProfileInfo returns null for every input, so callers must treat "no profile" as the
 * normal result.
 */
package com.alibaba.mobileim.kit.common;

public class IMProfileUtil {
    public static com.alibaba.mobileim.contact.IYWContact getCustomProfileInfo(com.alibaba.mobileim.utility.UserContext arg0, com.alibaba.mobileim.conversation.YWMessage arg1, Object arg2) { return null; }
}
