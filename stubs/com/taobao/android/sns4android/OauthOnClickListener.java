// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

import android.view.View;

public interface OauthOnClickListener {
    void onClick(View arg0, SNSPlatform arg1);
}
