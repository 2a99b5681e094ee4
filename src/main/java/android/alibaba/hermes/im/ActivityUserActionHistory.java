package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "keyActivityInformation"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "keyActivityInformation")
public class ActivityUserActionHistory extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_user_action_history);
    }

    @Override
    protected String getPageName() {
        return "UserActionHistory";
    }
}
