/*
 * Describes a page to open, either by Intent or by Uri with a Bundle, with type recording which
 * one. Optional fields request a result and choose enter and exit animations.
 */
package com.taobao.msg.common.customize.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.AnimRes;

import com.taobao.msg.common.listener.OnPageBackListener;

/**
 *
 * 页面信息model
 *
 */

public class PageInfo {

    public static final int TYPE_INTENT = 0;

    public static final int TYPE_URI = 1;

    public int type = TYPE_INTENT;

    //intent
    public Intent intent;

    //url跳转
    public Uri uri;

    public Bundle bundle;

    public boolean isUseBaseAnim = true;

    public OnPageBackListener backListener;

    public boolean isUseDefaultBaseAnim = true;

    public boolean isRequest;

    public int requestCode;

    public @AnimRes
    int enterAnimRes;

    public @AnimRes int exitAnimRes;

    public Object object;

    public PageInfo() {

    }

    public PageInfo(Intent intent) {
        this.type = TYPE_INTENT;
        this.intent = intent;
    }

    public PageInfo(Uri uri, Bundle bundle) {
        this.type = TYPE_URI;
        this.uri = uri;
        this.bundle = bundle;
    }

    /**
     * Sets isRequest together with the code, so a request code of 0 still marks a result request.
     */
    public void setRequest(int requestCode) {
        this.requestCode = requestCode;
        this.isRequest = true;
    }

    /**
     * Choosing custom animations also turns off the default animations while keeping base
     * animation enabled.
     */
    public void setAnim(@AnimRes int enterAnimRes, @AnimRes int exitAnimRes) {
        this.enterAnimRes = enterAnimRes;
        this.exitAnimRes = exitAnimRes;
        this.isUseBaseAnim = true;
        this.isUseDefaultBaseAnim = false;
    }
}
