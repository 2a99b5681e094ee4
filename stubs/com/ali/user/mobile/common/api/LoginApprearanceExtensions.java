// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

import com.ali.user.mobile.ui.TextStyle;

/**
 * Getters return fixed values and getDialogHelper ignores mDialogHelper. The fragments, menu
 * extensions, texts, style and dialog helper all come back null. The dark status bar flag is
 * false, and the toolbar, help, title and register flags are true.
 */
public class LoginApprearanceExtensions {
    public Class mDialogHelper;

    public Class getCustomChangeBindFragment() {
        return null;
    }
    public Class getCustomEmailLoginFragment() {
        return null;
    }
    public Class getCustomGuideFragment() {
        return null;
    }
    public Class getCustomLoginFragment() {
        return null;
    }
    public Class getCustomOneTapLoginFragment() {
        return null;
    }
    public Class getCustomRecommendLoginFragment() {
        return null;
    }
    public Class getCustomRegisterChinaFragment() {
        return null;
    }
    public Class getCustomRegisterCountryListFragment() {
        return null;
    }
    public Class getCustomRegisterForeignFragment() {
        return null;
    }
    public Class getCustomRegisterSMSChinaFragment() {
        return null;
    }
    public Class getCustomRegisterSMSForeignFragment() {
        return null;
    }
    public Class getDialogHelper() {
        return null;
    }
    public OptionMenuExtension getLoginActivityOptionMenuExtension() {
        return null;
    }
    public CharSequence getLoginButtonText() {
        return null;
    }
    public CharSequence getPasswordInputHint() {
        return null;
    }
    public OptionMenuExtension getRegisterActivityOptionMenuExtension() {
        return null;
    }
    public TextStyle getRegisterStyle() {
        return null;
    }
    public OptionMenuExtension getWebActivityOptionMenuExtension() {
        return null;
    }
    public boolean isNeedDarkStatusBarMode() {
        return false;
    }
    public boolean isNeedToolbar() {
        return true;
    }
    public boolean needHelp() {
        return true;
    }
    public boolean needLoginTitle() {
        return true;
    }
    public boolean needRegister() {
        return true;
    }
}
