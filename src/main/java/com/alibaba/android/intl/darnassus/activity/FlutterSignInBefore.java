/*
 * Route pre-handler for logged-out users. It opens the sign-in page in place of any schema whose
 * host matches an entry in the sign-in scheme list, passing along the original schema, args and
 * request code and stopping the chain. Logged-in users and unmatched schemas go to the next
 * handler.
 */
package com.alibaba.android.intl.darnassus.activity;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

import java.net.URI;

public class FlutterSignInBefore implements Before {
    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        boolean isSignInNeeded = !MemberInterface.getInstance().hasAccountLogin();
        if(isSignInNeeded) {
            for (String scheme : DarnassusActivity.SIGN_IN_SCHEME_LISTS) {
                String host = "";
                try {
                    // The schema is reparsed for each listed scheme. URI.create throws
                    // IllegalArgumentException on malformed syntax, which switches that scheme to
                    // a plain substring test.
                    URI uri = URI.create(context.getSchema());
                    host = uri.getHost();
                } catch (IllegalArgumentException e) {
                    // eh...some cannot tolerant schemes
                    boolean isContains = context.getSchema().contains(scheme);
                    if (isContains) {
                        MemberInterface.getInstance().startMemberSignInPage(context.getContext(),context.getSchema(),context.getArgs(),context.getRequestCode());
                        return;
                    } else {
                        continue;
                    }
                }
                // desired behavior - sign in needed
                if (scheme.equalsIgnoreCase(host)) {
                    MemberInterface.getInstance().startMemberSignInPage(context.getContext(),context.getSchema(),context.getArgs(),context.getRequestCode());
                    return;
                }
            }
        }
        handler.invokeNext(context);
    }
}
