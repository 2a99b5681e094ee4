package android.alibaba.onetouch.biz.flow;

import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

/**
 * Routes to the pages of the one-touch business flows.
 */
public class AliOneTouchFlowRouteImpl extends SchemeRouteImpl {

    private static AliOneTouchFlowRouteImpl sInstance;

    public synchronized static AliOneTouchFlowRouteImpl getInstance() {
        if (null == sInstance) {
            sInstance = new AliOneTouchFlowRouteImpl();
        }
        return sInstance;
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> scheme = new ArrayList<Class<?>>();
        scheme.add(ActivityFlowStatus.class);
        return scheme;
    }

    /**
     * Opens the progress of the flow; from a context that is no activity (a push), in a new task.
     */
    public void jumpToFlowStatusPage(Context context, String bizId, String bizType) {
        Intent intent = new Intent(context, ActivityFlowStatus.class);
        intent.putExtra(ActivityFlowStatus.EXTRA_BIZ_ID, bizId);
        intent.putExtra(ActivityFlowStatus.EXTRA_BIZ_TYPE, bizType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
