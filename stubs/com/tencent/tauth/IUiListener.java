// Stand-in for the Tencent (QQ/WeChat) SDK: no app to share to or sign in with is present. Only the members the program calls, written from its callers.
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();
    void onComplete(Object arg0);
    void onError(UiError arg0);
}
