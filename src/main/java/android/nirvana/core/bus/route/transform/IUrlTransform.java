package android.nirvana.core.bus.route.transform;

import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;

/**
 * Turns a web or scheme link into the route of a native page.
 */
public interface IUrlTransform {

    /**
     * The route for the link, or null or empty when this transform does not take it.
     */
    String transform(ActionContext actionContext, String url, Uri uri);
}
