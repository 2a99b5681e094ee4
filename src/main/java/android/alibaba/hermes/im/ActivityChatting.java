package android.alibaba.hermes.im;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

/**
 * Opened by the routes "im_chatting" and "atmTalking" and by the business card's chat button
 * ("_target_id", "_from_page"); shows the chat target in the title and the arguments it was opened
 * with below.
 */
public class ActivityChatting extends ActivityHermesRouteScreen {

    /** The names under which the callers pass the chat target, first found wins. */
    private static final String[] TARGET_NAMES = {"_target_id", "_member_id", "memberId", "targetLoginId", "targetAliId"};

    @Override
    public String getActivityNavTitle() {
        for (String name : TARGET_NAMES) {
            String target = getArgument(name);
            if (!TextUtils.isEmpty(target)) {
                return target;
            }
        }
        return getString(R.string.hermes_route_title_chatting);
    }

    @Override
    protected String getPageName() {
        return "Chat";
    }
}
