/*
 * Copies routing parameters from a ChatEvaActivity's intent into its fields. init passes the
 * intent extras and data URI to registerParams. For each field, registerParams resets it to null
 * and then reads each accepted name in turn. A non-empty value overwrites, so the last name
 * present wins.
 */
package com.alibaba.hermes.im;

import android.net.Uri;
import android.os.Bundle;

@SuppressWarnings("ConstantConditions")
public final class ChatEvaActivityParamWorker {
    /**
     * A URI query value has priority. The bundle value is used only when the URI lacks the name or
     * gives an empty string. Example: URI ?conversationId= with extras conversationId=123 returns
     * 123. The bundle value can be any type; callers convert it with String.valueOf.
     */
    private static final Object getParam(Bundle bundle, Uri uri, String name) {
        Object val1 = null;
        if(uri != null) {
            val1 = uri.getQueryParameter(name);
        }

        if(bundle != null && bundle.containsKey(name) && ((val1 == null) || "".equals(val1))) {
            return bundle.get(name);
        }

        return val1;
    }

    public static final void registerParams(ChatEvaActivity obj, Bundle bundle, Uri uri) {
        Object o;

        // Reset first so that a new intent without this key does not keep the previous id.
        obj.mConversationId = null;
        o = getParam(bundle, uri, "conversationId");
        if(o != null && !"".equals(o)) {
            obj.mConversationId = String.valueOf(o);
        }
        // Example: conversationId=a together with _conversationId=b leaves b in the field.
        o = getParam(bundle, uri, "_conversationId");
        if(o != null && !"".equals(o)) {
            obj.mConversationId = String.valueOf(o);
        }

        obj.mTargetLoginId = null;
        o = getParam(bundle, uri, "targetLoginId");
        if(o != null && !"".equals(o)) {
            obj.mTargetLoginId = String.valueOf(o);
        }

        obj.mTargetAliId = null;
        o = getParam(bundle, uri, "targetAliId");
        if(o != null && !"".equals(o)) {
            obj.mTargetAliId = String.valueOf(o);
        }
        // aliId is read after targetAliId, so it overrides: targetAliId=A with aliId=B gives B.
        o = getParam(bundle, uri, "aliId");
        if(o != null && !"".equals(o)) {
            obj.mTargetAliId = String.valueOf(o);
        }

        obj.mSelfLoginId = null;
        o = getParam(bundle, uri, "selfLoginId");
        if(o != null && !"".equals(o)) {
            obj.mSelfLoginId = String.valueOf(o);
        }

        obj.mSelfAliId = null;
        o = getParam(bundle, uri, "selfAliId");
        if(o != null && !"".equals(o)) {
            obj.mSelfAliId = String.valueOf(o);
        }

        obj.mFromPage = null;
        o = getParam(bundle, uri, "fromPage");
        if(o != null && !"".equals(o)) {
            obj.mFromPage = String.valueOf(o);
        }
        o = getParam(bundle, uri, "_from_page");
        if(o != null && !"".equals(o)) {
            obj.mFromPage = String.valueOf(o);
        }
        o = getParam(bundle, uri, "entrance");
        if(o != null && !"".equals(o)) {
            obj.mFromPage = String.valueOf(o);
        }

        obj.mFromBizType = null;
        o = getParam(bundle, uri, "bizType");
        if(o != null && !"".equals(o)) {
            obj.mFromBizType = String.valueOf(o);
        }
        o = getParam(bundle, uri, "fromBizType");
        if(o != null && !"".equals(o)) {
            obj.mFromBizType = String.valueOf(o);
        }

        obj.mChatToken = null;
        o = getParam(bundle, uri, "chatToken");
        if(o != null && !"".equals(o)) {
            obj.mChatToken = String.valueOf(o);
        }
        checkRequiredParam(obj);
    }

    public static final void checkRequiredParam(ChatEvaActivity obj) {
    }

    public static final void init(ChatEvaActivity obj) {
        registerParams(obj, obj.getIntent().getExtras(), obj.getIntent().getData());
    }
}
