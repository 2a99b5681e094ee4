// Stand-in for the analytics SDK's security-guard signing: uploads are not made, so nothing is
// signed.
package com.ut.mini.core.sign;

public class UTSecuritySDKRequestAuthentication implements IUTRequestAuthentication {

    public UTSecuritySDKRequestAuthentication(String appKey) {
    }
}
