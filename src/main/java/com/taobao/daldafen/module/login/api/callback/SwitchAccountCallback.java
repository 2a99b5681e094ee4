/*
 * Host hooks used during an account switch, to configure modules and to open the main activity.
 */
package com.taobao.daldafen.module.login.api.callback;

import android.content.Context;

public interface SwitchAccountCallback {
    void configModuleStep(boolean switchFromLogin);

    //打开首页
    void openMainActivty(Context context);
}
