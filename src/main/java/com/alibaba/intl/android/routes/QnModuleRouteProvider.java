/*
 * Registers five workbench-module screens with the router through single-name LeafRouteProviders.
 * The two transfer-to-reception routes carry a befores list holding MemberSignInBefore, and the
 * other three pass null.
 */
package com.alibaba.intl.android.routes;

import android.alibaba.member.MemberSignInBefore;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.daldafen.module.settings.bussiness.view.DarkModeActivity;
import com.taobao.qianniu.module.im.ui.openim.chat.TransferToReceptionActivity;
import com.taobao.qianniu.module.im.ui.openim.chat.TransferToReceptionConfirmActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the workbench module screens (com.taobao.daldafen.module, com.taobao.qianniu.module), from
 * their RouteScheme annotations, with the befores that the annotations list.
 */
public final class QnModuleRouteProvider {

    public static final void registerRouteProvider(Router router) {
        // Built once and handed to both TransferToReception routes, so those two providers receive
        // the same list object, not a copy each.
        List<Class> signIn = new ArrayList<>();
        signIn.add(MemberSignInBefore.class);
        router.registerRouteProvider(new LeafRouteProvider("darkmode", DarkModeActivity.class, null));
        // contact_net_search and contact_add both open WWContactProfileActivity, each through a
        // provider of its own.
        router.registerRouteProvider(new LeafRouteProvider("contact_net_search", WWContactProfileActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("contact_add", WWContactProfileActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("TransferToReception", TransferToReceptionActivity.class, signIn));
        router.registerRouteProvider(new LeafRouteProvider("TransferToReceptionConfirm", TransferToReceptionConfirmActivity.class, signIn));
    }
}
