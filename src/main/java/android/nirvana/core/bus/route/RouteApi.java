/*
 * Defines the jump entry points shared by every router level. Each overload pairs a launch source
 * with a schema: a Context, an Activity, a FragmentActivity, or a platform or support Fragment.
 * Overloads may add an options bundle, a request code for result starts and a call bundle.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public interface RouteApi {
    void jumpPageForResult(ActionContext actionContext);

    void jumpPage(ActionContext actionContext);

    /**
     * Also takes back-home settings. ModuleRouteProvider applies them to the ActionContext, while
     * LeafRouteProvider forwards only context and schema.
     */
    void jumpPage(Context tContext, String schema, String overrideSchema, Bundle backOptions, boolean backHome);

    void jumpPageForResult(Activity tContext, String schema, Bundle options, int requestCode);

    void jumpPageForResult(Fragment tContext, String schema, Bundle options, int requestCode);

    void jumpPage(Context context, String schema, Bundle options, Bundle callOptions);

    void jumpPage(Context activity, String schema);

    void jumpPageForResult(FragmentActivity activity, String schema, Bundle options, int requestCode);

    void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle options, int requestCode);

    void jumpPageForResult(Activity activity, String schema, Bundle options, int requestCode, Bundle callOptions);

    void jumpPageForResult(Fragment activity, String schema, Bundle options, int requestCode, Bundle callOptions);

    void jumpPageForResult(FragmentActivity activity, String schema, Bundle options, int requestCode, Bundle callOptions);

    void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle options, int requestCode, Bundle callOptions);

    void jumpPage(Context activity, String schema, Bundle options);
}
