/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu;

import android.content.Intent;

public class ShareBindGoodsActivity {
    public static Object getGoodsList(Intent p0) {
        return null;
    }
}
