// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable; the register and web pages it opens are the program's own (AliUserRegisterActivity, the sign-in screens' WebViewActivity), as the default navigator opens them. Only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.navigation;

import android.content.Context;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;

public class NavigatorServiceImpl {
    public void openRegisterPage(Context context, RegistParam param) {
        new com.ali.user.mobile.navigation.NavigatorServiceImpl().openRegisterPage(context, param);
    }
    public void openWebViewPage(Context context, UrlParam param) {
        new com.ali.user.mobile.navigation.NavigatorServiceImpl().openWebViewPage(context, param);
    }
}
