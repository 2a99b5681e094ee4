package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "user_action_history_card_review"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "user_action_history_card_review")
public class ActivityUserActionCard extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_user_action_card);
    }

    @Override
    protected String getPageName() {
        return "UserActionCard";
    }
}
