/*
 * Builds two fixed login UI configurations once, when the class is first loaded, and returns one
 * of them by type. NORMAL gets custom full and small login fragments plus foreign and China
 * registration fragments. ADDACCOUNT uses AddAccountLoginFragment, sets no small-login fragment,
 * and has the same registration fragments. Both pass MyDialogHelper as the dialog helper class.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.taobao.daldafen.module.login.aliuser.mvp.view.AddAccountLoginFragment;
import com.taobao.daldafen.module.login.aliuser.mvp.view.ChinaRegFragment;
import com.taobao.daldafen.module.login.aliuser.mvp.view.CustomRegForeignFragment;
import com.taobao.qianniu.module.login.aliuser.mvp.view.SmallLoginFragment;
import com.taobao.qianniu.module.login.aliuser.mvp.view.TaobaoLoginFragment;

public class TaobaoUIConfig {
    /**
     * The null initializer runs before the static block in textual order, so the block's value is
     * what stays.
     */
    private static LoginApprearanceExtensions addLoginApprearanceExtensions = null;
    private static LoginApprearanceExtensions loginApprearanceExtensions;

    public enum LoginUIType {
        NORMAL,
        ADDACCOUNT
    }

    static {
        LoginApprearanceExtensionsForICBU.Builder builder = new LoginApprearanceExtensionsForICBU.Builder();
        LoginApprearanceExtensionsForICBU.Builder withLoginFragment = builder.customLoginFragment(TaobaoLoginFragment.class);
        LoginApprearanceExtensionsForICBU.Builder withSmallLoginFragment = withLoginFragment.customSmallLoginFragment(SmallLoginFragment.class);
        LoginApprearanceExtensionsForICBU.Builder withForeignRegister = withSmallLoginFragment.customRegisterForeignFragment(CustomRegForeignFragment.class);
        LoginApprearanceExtensionsForICBU.Builder withChinaRegister = withForeignRegister.customRegisterChinaFragment(ChinaRegFragment.class);
        // build() comes last so the dialog helper is part of the finished extensions.
        loginApprearanceExtensions = withChinaRegister.dialogHelper(MyDialogHelper.class).build();
        LoginApprearanceExtensionsForICBU.Builder addBuilder = new LoginApprearanceExtensionsForICBU.Builder();
        LoginApprearanceExtensionsForICBU.Builder addWithLoginFragment = addBuilder.customLoginFragment(AddAccountLoginFragment.class);
        LoginApprearanceExtensionsForICBU.Builder addWithForeignRegister = addWithLoginFragment.customRegisterForeignFragment(CustomRegForeignFragment.class);
        LoginApprearanceExtensionsForICBU.Builder addWithChinaRegister = addWithForeignRegister.customRegisterChinaFragment(ChinaRegFragment.class);
        addLoginApprearanceExtensions = addWithChinaRegister.dialogHelper(MyDialogHelper.class).build();
    }

    public static LoginApprearanceExtensions getALoginApprearanceExtensions(LoginUIType type) {
        // Any type other than NORMAL, including null, gets the add-account configuration.
        if (type == LoginUIType.NORMAL) {
            return loginApprearanceExtensions;
        }
        return addLoginApprearanceExtensions;
    }
}
