// Stand-in for the outside library com.ali.user.mobile.common.api (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    public Object mDialogHelper;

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
    public void getLoginButtonText() {}
    public void getPasswordInputHint() {}
    public OptionMenuExtension getRegisterActivityOptionMenuExtension() {
        return null;
    }
    public Object getRegisterStyle() {
        return null;
    }
    public OptionMenuExtension getWebActivityOptionMenuExtension() {
        return null;
    }
    public void needHelp() {}
    public void needLoginTitle() {}
    public void needRegister() {}
}
