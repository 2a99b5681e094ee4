// Stand-in for the message kit SDK: IJSICustomService, written from what the program's callers use.
package com.taobao.message.kit.jsi.api;

import android.content.Context;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSValue;

/** The host's functions for script contexts: it installs them and answers the open-API calls. */
public interface IJSICustomService {
    void registerJSFunc(JSContext context);

    JSValue callOpenAPI(Context context, JSContext jsContext, Arguments arguments);
}
