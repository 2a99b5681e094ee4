/*
 * Configures the single Router instance at startup so that later navigation resolves against these
 * registrations. It turns debug off, sets MainActivity as the home screen and registers a series
 * of route providers. Last, it adds a global before-hook that runs ReportSchemaBefore. The hook is
 * added only after every provider is registered. All calls go through the one instance returned by
 * getInstance, so the order here is the order in which registrations reach it.
 */
package com.alibaba.icbu.app.boot.task;

import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.alisupplier.AliSupplierAlivePushRouteProvider;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherSyncTask;
import com.alibaba.icbu.app.boot.router.ReportSchemaBefore;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.intl.android.routes.AliSourcingHermesMediaRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingHermesRouteProvider;
import com.alibaba.intl.android.routes.AliSourcingInformationRouteProvider;
import com.alibaba.intl.android.routes.AliSourcingMediaRouteProvider;
import com.alibaba.intl.android.routes.AliSourcingSellerRouteProvider;
import com.alibaba.intl.android.routes.AliSourcingSupportRouteProvider;
import com.alibaba.intl.android.routes.AliSupplierHermesRouteProvider;
import com.alibaba.intl.android.routes.AlibabaSupplierMemberRouteProvider;
import com.alibaba.intl.android.routes.PriveTecRouteProvider;
import com.alibaba.intl.android.routes.QnModuleRouteProvider;
import com.alibaba.intl.anroid.routes.AliOneTouchFundsRouteProvider;
import com.alibaba.intl.anroid.routes.AliOneTouchOrderRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingInquiryRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingMemberRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingOrderRouteProvider;
import com.alibaba.intl.anroid.routes.AliSourcingRateRouteProvider;

public class SyncInitRouterTask extends QnLauncherSyncTask {

    public SyncInitRouterTask() {
        super("InitRouterTask", 1);
    }

    @Override
    public void run() {
        final Router router = Router.getInstance();
        // Router debug output is fixed off here and does not follow the app's debug flag.
        router.setDebug(false);
        // Back-home jumps and unmatched schemas open the "mainHome" screen.
        router.setAppHomeActivity(MainActivity.class);
        // Providers are attached in two ways: some through a static registerRouteProvider that
        // takes the router, others by creating an instance and passing it to
        // router.registerRouteProvider.
        AliSourcingHermesRouteProvider.registerRouteProvider(router);
        AliSupplierHermesRouteProvider.registerRouteProvider(router);
        AliSourcingMediaRouteProvider.registerRouteProvider(router);
        // This chain works because registerRouteProvider returns a router to call on again; six
        // providers are added this way.
        router.registerRouteProvider(new AliSourcingRateRouteProvider())
                .registerRouteProvider(new AliSourcingMemberRouteProvider())
                .registerRouteProvider(new AliOneTouchFundsRouteProvider())
                .registerRouteProvider(new AliOneTouchOrderRouteProvider())
                .registerRouteProvider(new AliSourcingOrderRouteProvider())
                .registerRouteProvider(new AliSourcingInquiryRouteProvider());
        AliSourcingSellerRouteProvider.registerRouteProvider(router);
        PriveTecRouteProvider.registerRouteProvider(router);
        AliSourcingHermesMediaRouteProvider.registerRouteProvider(router);
        AliSupplierAlivePushRouteProvider.registerRouteProvider(router);
        AlibabaSupplierMemberRouteProvider.registerRouteProvider(router);
        QnModuleRouteProvider.registerRouteProvider(router);
        AliSourcingInformationRouteProvider.registerRouteProvider(router);
        AliSourcingSupportRouteProvider.registerRouteProvider(router);

        // register global before
        router.addGlobalBefore(ReportSchemaBefore.class, true);
    }
}
