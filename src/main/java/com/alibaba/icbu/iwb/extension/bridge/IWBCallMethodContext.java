package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Intent;

/**
 * Everything one api call carries from the bridge to the thread that runs it: the request, where
 * its result goes, the plugin instance and, for results of started activities, their codes and
 * data.
 */
public class IWBCallMethodContext {

    public RequestContext requestContext;
    public CallbackContext callbackContext;
    public Object classinstance;
    public int requestCode;
    public int resultCode;
    public Intent data;
}
