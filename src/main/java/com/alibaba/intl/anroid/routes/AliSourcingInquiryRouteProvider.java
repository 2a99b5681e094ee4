/*
 * Maps five inquiry screens to route keys in the constructor. myMessage and myMessageDetail each
 * get their own one-element list holding MemberSignInBefore as the third argument. inquiryAssign,
 * inquiryReply and message_send pass null.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.inquiry.activity.ActivityInquiryAssign;
import android.alibaba.inquiry.activity.ActivityInquiryEditor;
import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.inquiry.activity.ActivityInquiryReply;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.member.MemberSignInBefore;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import java.util.ArrayList;
import java.util.List;

public final class AliSourcingInquiryRouteProvider extends ModuleRouteProvider {

    public AliSourcingInquiryRouteProvider() {
        // A capacity of 1 fits the single class added, and each route builds its own list.
        List<Class> _ActivityList = new ArrayList<Class>(1);
        _ActivityList.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("myMessage", ActivityInquiryList.class, _ActivityList));
        List<Class> _ActivitySubList = new ArrayList<Class>(1);
        _ActivitySubList.add(MemberSignInBefore.class);
        addRouteProvider(new LeafRouteProvider("myMessageDetail", ActivityInquirySubList.class, _ActivitySubList));
        // From this route on no list is supplied, so these three routes are not given the
        // MemberSignInBefore class that the first two carry.
        addRouteProvider(new LeafRouteProvider("inquiryAssign", ActivityInquiryAssign.class, null));
        addRouteProvider(new LeafRouteProvider("inquiryReply", ActivityInquiryReply.class, null));
        addRouteProvider(new LeafRouteProvider("message_send", ActivityInquiryEditor.class, null));
    }
}
