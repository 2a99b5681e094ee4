package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "tradeAssurance"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "tradeAssurance")
public class ActivityTradeAssuranceHybrid extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_trade_assurance);
    }

    @Override
    protected String getPageName() {
        return "TradeAssurance";
    }
}
