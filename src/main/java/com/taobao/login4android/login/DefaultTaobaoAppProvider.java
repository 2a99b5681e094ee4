// Written from the program's own callers: the members they use.
package com.taobao.login4android.login;

import android.content.Context;
import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {
    public Context context;
}
