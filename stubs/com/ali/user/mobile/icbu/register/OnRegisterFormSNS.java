// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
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
