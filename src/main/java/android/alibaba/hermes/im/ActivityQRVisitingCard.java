package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "qr_visiting_card"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "qr_visiting_card")
public class ActivityQRVisitingCard extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_qr_visiting_card);
    }

    @Override
    protected String getPageName() {
        return "QRVisitingCard";
    }
}
