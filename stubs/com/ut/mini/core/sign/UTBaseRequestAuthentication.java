// Stand-in for the analytics SDK's app-key-and-secret signing: uploads are not made, so nothing is
// signed.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {

    public UTBaseRequestAuthentication(String appKey, String appSecret) {
    }
}
