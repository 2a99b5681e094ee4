/*
 * Three static helpers, each null-checking the Application and its Resources, then calling
 * Resources.getInteger with a fixed id (0, -1 or -2) and swallowing Resources.NotFoundException.
 * Each helper returns its own fallback when the lookup fails.
 */
package android.taobao.util;

import android.app.Application;
import android.content.res.Resources;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Dump {
    static {
        ReportUtil.by(-37831680);
    }

    /**
     * The result of the lookup is discarded, so the only effect is whatever the getInteger call
     * itself triggers.
     */
    public static void startMonitor(Application application) {
        if (application != null) {
            Resources r = application.getResources();
            if (r != null) {
                try {
                    r.getInteger(0);
                } catch (Resources.NotFoundException e) {
                }
            }
        }
    }

    /**
     * Returns true only when getInteger(-1) completes without throwing NotFoundException. A null
     * Application or null Resources gives false.
     */
    public static boolean dumpResource(Application application) {
        if (application == null) {
            return false;
        }
        Resources r = application.getResources();
        if (r != null) {
            try {
                r.getInteger(-1);
                return true;
            } catch (Resources.NotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Returns the integer resolved for id -2, and 0 for a null Application, null Resources or a
     * failed lookup, so 0 cannot be told apart from failure.
     */
    public static int getResourceMemorySize(Application application) {
        if (application == null) {
            return 0;
        }
        Resources r = application.getResources();
        if (r != null) {
            try {
                return r.getInteger(-2);
            } catch (Resources.NotFoundException e) {
            }
        }
        return 0;
    }
}
