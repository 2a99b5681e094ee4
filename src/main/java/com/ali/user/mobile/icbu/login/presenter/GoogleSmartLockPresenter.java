// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.login.presenter;

import android.content.Context;

public class GoogleSmartLockPresenter extends SmartLockService {
    public GoogleSmartLockPresenter(Context arg0, boolean arg1) {}
}
