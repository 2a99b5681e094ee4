// Stand-in for the outside library com.tencent.tauth (not served by a registry): only the members the program calls, written from its callers.
package com.tencent.tauth;

public interface IUiListener {
    void onCancel();
    void onComplete(Object arg0);
    void onError(UiError arg0);
}
