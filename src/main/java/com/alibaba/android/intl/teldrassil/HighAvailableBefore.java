/*
 * Route interceptor whose before hook has an empty body and does not call handler.invokeNext.
 */
package com.alibaba.android.intl.teldrassil;

import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

public class HighAvailableBefore implements Before {
  @Override
  public void before(InvokeHandler handler, ActionContext context) {
  }
}
