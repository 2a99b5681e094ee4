// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity;

/** Told when a verification ends; the base reacts to nothing. */
public abstract class RPEventListener {
    public void onFinish(RPResult result, ErrorCode errorCode) {
    }
}
