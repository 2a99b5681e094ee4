package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.cloudmeeting.inner.ui.CallMakeWaitingActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.inner.ui.CallWaitingAnswerActivityForAliRtc;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.AnswerMultiMeetingActivity;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.StartMultiMeetingActivity;
import com.alibaba.icbu.cloudmeeting.multimeeting.ui.StartMultiMeetingBefore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes of the meeting screens (cloudmeeting), from their RouteScheme annotations.
 * Each route gets a list of its own, as LeafRouteProvider takes its observable befores out of
 * the list it is given.
 */
public final class PriveTecRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("multiMeeting", AnswerMultiMeetingActivity.class, befores(StartMultiMeetingBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("videoMeetingSetting", StartMultiMeetingActivity.class, befores(StartMultiMeetingBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("callMakeWaiting", CallMakeWaitingActivityForAliRtc.class, null));
        router.registerRouteProvider(new LeafRouteProvider("callWaitingAnswer", CallWaitingAnswerActivityForAliRtc.class, null));
    }

    private static List<Class> befores(Class... classes) {
        return new ArrayList<>(Arrays.asList(classes));
    }
}

