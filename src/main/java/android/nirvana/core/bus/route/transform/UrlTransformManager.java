package android.nirvana.core.bus.route.transform;

import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the registered transforms, in order, for the native route of a link; the first answer
 * wins.
 */
public class UrlTransformManager {

    private static final UrlTransformManager INSTANCE = new UrlTransformManager();

    private final List<IUrlTransform> mTransforms = new CopyOnWriteArrayList<>();

    public static UrlTransformManager getInstance() {
        return INSTANCE;
    }

    public void registerUrlTransform(IUrlTransform transform) {
        if (transform != null && !mTransforms.contains(transform)) {
            mTransforms.add(transform);
        }
    }

    /**
     * The native route for a link of one of the given schemes; empty when the link has another
     * scheme or no transform takes it.
     */
    public String transform(ActionContext actionContext, String url, Uri uri, String... schemes) {
        if (TextUtils.isEmpty(url) || uri == null) {
            return "";
        }
        boolean accepted = schemes == null || schemes.length == 0;
        if (schemes != null) {
            for (String scheme : schemes) {
                if (TextUtils.equals(scheme, uri.getScheme())) {
                    accepted = true;
                    break;
                }
            }
        }
        if (!accepted) {
            return "";
        }
        for (IUrlTransform transform : mTransforms) {
            String result = transform.transform(actionContext, url, uri);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return "";
    }
}
