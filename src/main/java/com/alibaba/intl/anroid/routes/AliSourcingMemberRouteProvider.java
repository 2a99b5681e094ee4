/*
 * Registers qr_profile, signin and autoSignIn as leaf routes to three member activities. Each
 * passes null as its third argument, so none is given the MemberSignInBefore list that several
 * other providers attach.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityMyQRCode;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

public final class AliSourcingMemberRouteProvider extends ModuleRouteProvider {

    public AliSourcingMemberRouteProvider() {
        addRouteProvider(new LeafRouteProvider("qr_profile", ActivityMyQRCode.class, null));
        addRouteProvider(new LeafRouteProvider("signin", ActivityMemberSignIn.class, null));
        addRouteProvider(new LeafRouteProvider("autoSignIn", ActivityAutoMemberSignIn.class, null));
    }
}
