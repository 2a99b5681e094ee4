/*
 * Handles router diagnostics differently by build type. In debug builds, failures throw as
 * RouteException and info lines are printed. In release builds, failures are logged and info lines
 * are dropped.
 */
package android.nirvana.core.bus.route;

import android.util.Log;

class Logger {
    private static final String TAG = "RouterLog";

    /**
     * Any non-RouteException is wrapped before the throw. Callers that notify a callback after
     * this call therefore reach it only in release builds.
     */
    public static void logException(Exception e) {
        if (Router.getInstance().isDebug()) {
            if (e instanceof RouteException) {
                throw (RouteException) e;
            } else {
                throw new RouteException(e);
            }
        } else {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void logInfo(String info) {
        if (Router.getInstance().isDebug()) {
            // Info is printed at error level.
            Log.e(TAG, info);
        }

    }

    public static void logJumpAction(ActionContext action, Class targetClass) {
        if (Router.getInstance().isDebug()) {
            Object context;
            // The source shown is the support fragment if present, else the platform fragment,
            // else the context.
            if (action.getSupportFragment() != null) {
                context = action.getSupportFragment();
            } else if (action.getAppFragment() != null) {
                context = action.getAppFragment();
            } else {
                context = action.getContext();
            }
            StringBuilder sb = new StringBuilder()
                    .append("Jump from ")
                    .append(context.getClass().getSimpleName())
                    .append(" to ")
                    .append(targetClass.getSimpleName())
                    .append(" with ")
                    .append(action.getSchema());
            logInfo(sb.toString());
        }

    }

    public Logger() {}
}
