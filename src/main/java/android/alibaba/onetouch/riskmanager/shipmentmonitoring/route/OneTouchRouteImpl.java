/*
 * Navigates between shipment-monitoring screens through one shared router built on the scheme
 * route base class. Most jumps hand a scheme URL to the inherited route bus, which opens the page
 * for it. jumpTaskList instead parses the URL into an Intent itself and starts the member sign-in
 * activity with it. Four activity classes are reported to the base class through the overridden
 * class list, and sign-in state is read from the member SDK.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.route;

import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskDetailOld;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoriesList;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringTaskListOld;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import com.pnf.dex2jar0;

import java.util.ArrayList;

public class OneTouchRouteImpl extends SchemeRouteImpl {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed router.
     */
    private static volatile OneTouchRouteImpl sInstanceRouteImpl = null;

    public static OneTouchRouteImpl getInstance(){
        // Double-checked: the outer test skips locking once the router exists, and the inner test
        // stops two racing threads from both constructing one.
        if(sInstanceRouteImpl == null){
            synchronized (OneTouchRouteImpl.class){
                if(sInstanceRouteImpl == null){
                    sInstanceRouteImpl = new OneTouchRouteImpl();
                }
            }
        }
        return sInstanceRouteImpl;
    }

    public void jumpToPageByScheme(Context context, String schemeUrl){
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, schemeUrl);
    }

    public void jumpTaskList(Context context, String uriPath){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Intent data = onParseSchemeUrlAction(uriPath);
        // The parsed Intent's target class is replaced, so the sign-in screen opens with
        // everything else the parsed Intent holds.
        data.setClass(context, ActivityMemberSignIn.class);
        context.startActivity(data);

    }


    public void jumpToChat(Context context,String memberId,String targetName,String fromPage){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        StringBuilder sb = new StringBuilder("enalibaba://im_chatting");
        sb.append("?");
        sb.append("memberId").append("=").append(memberId);
        sb.append("&");
        sb.append("targetName").append("=").append(targetName);
        sb.append("&");
        sb.append("fromPage").append("=").append(fromPage);

        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, sb.toString());

    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A new list is built on each call, so changes a caller makes to it do not carry into
        // later calls.
        ArrayList<Class<?>> classArrayList = new ArrayList();

        classArrayList.add(ActivityShipmentMonitoringTaskListOld.class);
        classArrayList.add(ActivityShipmentMonitoringTaskFactoriesList.class);
        classArrayList.add(ActivityShipmentMonitoringTaskDetailOld.class);
        classArrayList.add(ActivityShipmentMonitoringTaskFactoryDetail.class);
        return classArrayList;
    }

    public boolean isMemberSignIn(){
        return BizMember.getInstance().isAccountLogin();
    }
    public void jumpToPageProductOverview(Context context,String url){
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context,url);
    }
}
