/*
 * Decides whether a URL must be kept out of monkey test runs by matching it as a substring against
 * a lazily built list. The check only runs when both the static switch set through
 * setEnableMonkeyController and the runtime context's monkey flag are on.
 */
package android.alibaba.support.hybird;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 猴子压测控制类
 */

public class HybridMonkeyController {

    private static List<String> sForbiddenUrl;
    /**
     * Initialises the list first, so added entries sit beside the five defaults instead of
     * starting a list without them.
     */
    public static void addMonkeyForbiddenUrl(String url) {
        initMonkeyForbiddenUrl();
        sForbiddenUrl.add(url);
    }

    private static void initMonkeyForbiddenUrl() {
        // Lazy creation: the defaults are added once, on the first call from either public method.
        if (sForbiddenUrl == null) {
            sForbiddenUrl = new ArrayList<>();
            sForbiddenUrl.add("service.alibaba.com");
            sForbiddenUrl.add("survey.alibaba.com");
            sForbiddenUrl.add("ai.alimebot.alibaba.com");
            sForbiddenUrl.add("market.m.taobao.com/app/rax-app/icbu-feedback");
            sForbiddenUrl.add("icbu-feedback");
        }
    }

    public static boolean isForbiddenForMonkeyTest(String url) {
        if (ENABLE_MONKEY_CONTROLLER &&
                SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()) {
            if (url == null) {
                return false;
            }
            initMonkeyForbiddenUrl();
            if (sForbiddenUrl != null && sForbiddenUrl.size() > 0) {
                for (String forbiddenUrl : sForbiddenUrl) {
                    // Plain substring test, so an entry matches anywhere in the URL, host or path
                    // alike.
                    if (url.contains(forbiddenUrl)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    ////////// CONFIG ////////////
    private static boolean ENABLE_MONKEY_CONTROLLER = false;

    /**
     * The switch defaults to false, so isForbiddenForMonkeyTest returns false for every URL until
     * this is called with true.
     */
    public static void setEnableMonkeyController(boolean enabled) {
        HybridMonkeyController.ENABLE_MONKEY_CONTROLLER = enabled;
    }

}
