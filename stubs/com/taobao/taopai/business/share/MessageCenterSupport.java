/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.share;

import android.content.Intent;

public class MessageCenterSupport {
    public static Object getShareGoodsList(Intent p0) {
        return null;
    }
}
