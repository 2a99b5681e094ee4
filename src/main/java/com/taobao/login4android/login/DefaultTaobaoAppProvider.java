// Written from the program's own callers: the members they use.
package com.taobao.login4android.login;

import android.content.Context;

public class DefaultTaobaoAppProvider {
    public Context context;
}
