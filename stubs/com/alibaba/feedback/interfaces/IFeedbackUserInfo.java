// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import android.content.Context;

public interface IFeedbackUserInfo {
    boolean checkLogin(Context arg0);
    String getNickname();
    default String getPortraitUrl() {
        return null;
    }
}
