/*
 * Route interceptor that sends a user who is not logged in to the sign-in page when the target
 * schema contains any entry of FlutterMainActivity.SIGN_IN_SCHEME_LISTS. In every other case,
 * including a null MemberInterface instance, it passes the route on with invokeNext.
 */
package com.alibaba.android.intl.teldrassil;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;

public class FlutterSignInBefore implements Before {

  @Override
  public void before(InvokeHandler handler, ActionContext context) {
    if (MemberInterface.getInstance() == null) {
      handler.invokeNext(context);
      return;
    }

    if (MemberInterface.getInstance().hasAccountLogin()) {
      handler.invokeNext(context);
    } else {
      for (String schemeUrl : FlutterMainActivity.SIGN_IN_SCHEME_LISTS) {
        // This is a substring match, so a listed entry found anywhere in the schema counts.
        if (context.getSchema().contains(schemeUrl)) {
          MemberInterface.getInstance().startMemberSignInPage(context.getContext(), context.getSchema(),
            context.getArgs(), context.getRequestCode());
          return;
        }
      }
      handler.invokeNext(context);

    }
  }
}
