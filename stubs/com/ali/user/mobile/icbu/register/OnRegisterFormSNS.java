// Stand-in for the outside library com.ali.user.mobile.icbu.register (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register;

import com.ali.user.mobile.model.SNSSignInAccount;

public class OnRegisterFormSNS {
    public SNSSignInAccount getSNSSignInAccount() {
        return null;
    }
    public boolean isRegisterWithSNS() {
        return false;
    }
}
