/*
 * Implements the Before interface with an empty before method, so a call to it does nothing.
 */
package android.alibaba.orders.form;

import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

public class TadBefore implements Before {
    @Override
    public void before(InvokeHandler invokeHandler, ActionContext context) {
	}
}
