/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.common): a plain replacement that lets the
 * program's code run; written from what its callers use. The host program installs an implementation in
 * TPAdapterInstance so that the recorder can ask for a sign-in and for the current user.
 */
package com.taobao.taopai.common;

public interface ITPLoginAdapter {

    void login();

    String getUserId();
}
