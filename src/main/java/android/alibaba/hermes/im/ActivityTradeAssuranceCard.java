package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "trade_assurance_card_review"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "trade_assurance_card_review")
public class ActivityTradeAssuranceCard extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_trade_assurance_card);
    }

    @Override
    protected String getPageName() {
        return "TradeAssuranceCard";
    }
}
