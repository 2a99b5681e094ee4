package android.alibaba.hermes.im;

import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the route "privacy_content"; shows the arguments it was opened with.
 */
@RouteScheme(scheme_host = "privacy_content")
public class ActivityPrivacyContent extends ActivityHermesRouteScreen {

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_route_title_privacy_content);
    }

    @Override
    protected String getPageName() {
        return "PrivacyContent";
    }
}
