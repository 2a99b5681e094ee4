/*
 * Route pre-handler for share pages. For a share_xpage schema carrying wx_popup or sx_login, it
 * sends logged-out users to sign-in when sx_login is true and redirects to the popup variant when
 * wx_popup is true; otherwise it hands the context to the next handler.
 */
package com.alibaba.android.intl.darnassus.activity;

import android.alibaba.member.base.MemberInterface;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

public class FlutterSharePageBefore implements Before {

    /**
     * Returns null for null or empty input and when parsing throws, so the caller falls through to
     * the next handler.
     */
    private Uri stringToUri(String url) {
        Uri uri = null;
        if(url == null || TextUtils.isEmpty(url)) {
            return uri;
        }
        try{
            uri = Uri.parse(url);
        }catch (Exception ex) {
        }
        return uri;
    }

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        String uri = context.getSchema();
        Uri mUri = stringToUri(uri);
        if(mUri == null) {
            handler.invokeNext(context);
        }else {
            if(uri.startsWith("enalibaba://share_xpage?") && (uri.contains("wx_popup") || uri.contains("sx_login"))){
                // Android reads any present value other than false or 0 as true, and a missing
                // parameter gives false.
                Boolean sx_loginBool = mUri.getBooleanQueryParameter("sx_login", false);
                if(sx_loginBool && !MemberInterface.getInstance().hasAccountLogin()) {
                    MemberInterface.getInstance().startMemberSignInPage(context.getContext(), uri, context.getArgs(), context.getRequestCode());
                    return;
                }
                Boolean wx_popupBool = mUri.getBooleanQueryParameter("wx_popup", false);
                if(wx_popupBool) {
                    String newUrl = uri.replace("share_xpage?", "share_xpage_pop?");
                    Router.getInstance().getRouteApi().jumpPage(context.getContext(), newUrl);
                }else {
                    handler.invokeNext(context);
                }
            }else {
                handler.invokeNext(context);
            }
        }
    }
}
