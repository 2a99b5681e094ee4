/*
 * Route interceptor that lets a routed action continue only for a signed-in account, and otherwise
 * sends the user to sign-in.
 */
package android.alibaba.member;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Before;
import android.nirvana.core.bus.route.InvokeHandler;

public class MemberSignInBefore implements Before{

    @Override
    public void before(InvokeHandler handler, ActionContext context) {
        if(MemberInterface.getInstance().hasAccountLogin()){
            handler.invokeNext(context);
        }else{
            // The chain stops here without invokeNext; schema, args and request code are handed to
            // the sign-in page.
            MemberInterface.getInstance().startMemberSignInPage(context.getContext(),context.getSchema(),context.getArgs(),context.getRequestCode());
        }
    }
}
