/*
 * Dispatches a schema to the provider registered under its URI host, forming a tree whose leaves
 * are LeafRouteProvider instances. addRouteProvider fills mRouteMap. ModuleRouterApi, returned as
 * the route API, validates each ActionContext and finds the provider by host. It then launches any
 * pre-pages the schema names and delegates the jump. When no provider matches, it falls back to an
 * ACTION_VIEW intent for valid URLs or to the registered home activity. findBeforeInstance walks
 * the same host map down to the owning leaf.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.compat.ICompat;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.Set;

public class ModuleRouteProvider implements RouteProvider {
    private ModuleRouterApi mModuleInnerRouterApi = new ModuleRouterApi();
    /**
     * Maps a route key, matched against the schema host, to its provider. A later registration
     * under the same key replaces the earlier one.
     */
    private Map<String, RouteProvider> mRouteMap;

    public ModuleRouteProvider() {
        mRouteMap = new ArrayMap<>();
    }

    /**
     * A size of zero or less uses a default-capacity map.
     */
    public ModuleRouteProvider(int size) {
        if (size > 0) {
            mRouteMap = new ArrayMap<>(size);
        } else {
            mRouteMap = new ArrayMap<>();
        }
    }

    private String getHostBySchema(ActionContext action) {
        String schema = action.getSchema();
        if (TextUtils.isEmpty(schema)) {
            return null;
        }
        try {
            Uri uri = action.getSchemaUri();
            return uri.getHost();
        } catch (Exception e) {
            // In debug builds logException throws here, so the callback below runs only in release
            // builds.
            Logger.logException(new RouteException("cannot parse schema: " + schema, e));
            if (action.getRouteCallback() != null) {
                action.getRouteCallback().onException(action, e);
            }
        }
        return null;
    }

    /**
     * Registers a provider under each of its routes, skipping null routes. A leaf built by the
     * constructor is registered under mRoute alone. A leaf built by newInstance uses its mRouteSet
     * field. Any other provider contributes getSupportedRoute(); for a nested module, that is the
     * key set of its own map.
     */
    public void addRouteProvider(RouteProvider provider) {
        Set<String> set;
        if (provider == null) {
            return;
        }
        if (provider instanceof LeafRouteProvider) {
            LeafRouteProvider leafRouteProvider = ((LeafRouteProvider) provider);
            // The leaf's fields are read directly rather than through getSupportedRoute, and the
            // non-null mRoute returns early.
            if (leafRouteProvider.mRoute != null) {
                mRouteMap.put(leafRouteProvider.mRoute, provider);
                return;
            } else {
                set = leafRouteProvider.mRouteSet;
            }
        } else {
            set = provider.getSupportedRoute();
        }
        if (set == null) {
            return;
        }
        for (String route : set) {
            if (route == null) {
                continue;
            }
            mRouteMap.put(route, provider);
        }
    }

    public RouteProvider findRouteProvider(ActionContext action) {
        String host = getHostBySchema(action);
        return mRouteMap.get(host);
    }

    @Override
    public RouteApi getRouteApi() {
        return mModuleInnerRouterApi;
    }

    @Override
    public Set<String> getSupportedRoute() {
        return mRouteMap.keySet();
    }

    @Nullable
    @Override
    public ObservableBefore findBeforeInstance(String schema, String id) {
        // Parses the raw schema and delegates to the provider for its host. A nested module
        // repeats this until a leaf answers by id.
        Uri uri = Uri.parse(schema);
        RouteProvider provider = mRouteMap.get(uri.getHost());
        if (provider != null) {
            return provider.findBeforeInstance(schema, id);
        }
        return null;
    }

    /**
     * Serves as the RouteApi for the whole module. Every convenience overload builds an
     * ActionContext and ends in jumpPage(ActionContext) or jumpPageForResult(ActionContext).
     */
    public class ModuleRouterApi implements RouteApi {

        /**
         * Runs before delegating to the matched provider. Each pre-page the SchemaParser reports
         * is opened with a plain jumpPage through the provider registered for its module; modules
         * with no provider are skipped. When traversePrePage returns true, the action's schema is
         * replaced with the result of appendPreJumped, unless that result is empty.
         */
        private void dealPrePage(ActionContext action) {
            SchemaParser schemaParser = SchemaParser.get(action.getSchema());
            boolean isFirst = schemaParser.traversePrePage((child, module) -> {
                RouteProvider provider = mRouteMap.get(module);
                if (provider == null) {
                    return;
                }
                provider.getRouteApi().jumpPage(action.getContext(), child);
            });
            if (!isFirst) {
                return;
            }
            String preJumpedSchema = SchemaParser.appendPreJumped(action.getSchema());
            if (!TextUtils.isEmpty(preJumpedSchema)) {
                action.setSchema(preJumpedSchema);
            }
        }

        /**
         * Rejects a null action, a null context or an empty schema. Logger.logException runs
         * first, so in debug builds it throws and the callback is reached only in release builds.
         */
        private boolean validateActionContext(ActionContext action) {
            if (action == null || action.getContext() == null || TextUtils.isEmpty(action.getSchema())) {
                RouteException exception = new RouteException("context is null or schema is empty string");
                Logger.logException(exception);
                if (action != null && action.getRouteCallback() != null) {
                    action.getRouteCallback().onException(action, exception);
                }
                return false;
            }
            return true;
        }

        /**
         * Builds the fallback intent when no provider matches. A schema passing
         * URLUtil.isValidUrl, such as an https address, opens through ACTION_VIEW. Anything else
         * opens the home activity with CLEAR_TOP and EXCLUDE_FROM_RECENTS. The action's flags are
         * added rather than set, so the branch flags stay.
         */
        public Intent createDefaultIntent(ActionContext action) {
            Intent intent;
            if (URLUtil.isValidUrl(action.getSchema())) {
                Logger.logInfo("no match route provider, so use default intent by action_view");
                intent = new Intent(Intent.ACTION_VIEW, action.getSchemaUri());
            } else {
                Logger.logInfo("schema is invalid url, so use default home intent");
                intent = new Intent(action.getContext(), Router.getInstance().getAppHomeActivity());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
            intent.addFlags(action.getFlag());
            // NEW_TASK is added alongside the action's flags so that it is not replaced.
            if (!(action.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Bundle options = action.getArgs();
            if (options != null) {
                intent.putExtras(options);
            }
            return intent;
        }


        /**
         * If a provider matches, pre-pages are handled first, and that provider's API then runs
         * the befores and the launch.
         */
        @Override
        public void jumpPageForResult(ActionContext action) {
            if (!validateActionContext(action)) {
                return;
            }
            RouteProvider provider = findRouteProvider(action);
            if (provider != null) {
                dealPrePage(action);
                provider.getRouteApi().jumpPageForResult(action);
            } else {
                try {
                    // The fallback runs when a home activity is registered or the schema is a
                    // valid URL. With a home activity but an invalid URL, createDefaultIntent
                    // opens home. If neither holds, the schema is only logged.
                    if (Router.getInstance().getAppHomeActivity() != null || URLUtil.isValidUrl(action.getSchema())) {
                        ICompat compat = action.getCompat();
                        if (compat != null) {
                            compat.startActivityForResult(createDefaultIntent(action), action.getRequestCode(), action.getOptions());
                        } else {
                            // Without an ICompat the context cannot start for a result. The
                            // RouteException goes to the log first and reaches the callback only
                            // in release builds.
                            Context context = action.getContext();
                            RouteException e = new RouteException(context.getClass().getName() + " cannot use startForResult");
                            Logger.logException(e);
                            if (action.getRouteCallback() != null) {
                                action.getRouteCallback().onException(action, e);
                            }
                        }
                    } else {
                        Logger.logInfo("Schema not processed:" + action.getSchema());
                    }
                } catch (ActivityNotFoundException e) {
                    // A missing handler for the fallback intent is reported through onLoss, which
                    // again is reached only in release builds.
                    Logger.logException(e);
                    if (action.getRouteCallback() != null) {
                        action.getRouteCallback().onLoss(action);
                    }
                }
            }
        }

        /**
         * Resolves the provider like jumpPageForResult, but the fallback starts with startActivity
         * and the action's options, so it needs no ICompat.
         */
        @Override
        public void jumpPage(ActionContext action) {
            if (!validateActionContext(action)) {
                return;
            }
            RouteProvider provider = findRouteProvider(action);
            if (provider != null) {
                dealPrePage(action);
                provider.getRouteApi().jumpPage(action);
            } else {
                try {
                    if (Router.getInstance().getAppHomeActivity() != null || URLUtil.isValidUrl(action.getSchema())) {
                        Intent intent = createDefaultIntent(action);
                        Bundle options = action.getOptions();
                        action.getContext().startActivity(intent, options);
                    } else {
                        Logger.logInfo("Schema not processed:" + action.getSchema());
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.logException(e);
                    if (action.getRouteCallback() != null) {
                        action.getRouteCallback().onLoss(action);
                    }
                }
            }
        }

        @Override
        public void jumpPage(Context activity, String schema) {
            jumpPage(new ActionContext(activity, schema, null, 0, null));
        }

        /**
         * This overload sets backHome, the back-home options and the override home schema on the
         * ActionContext before dispatch.
         */
        @Override
        public void jumpPage(Context activity, String schema, String overrideSchema, Bundle backOptions, boolean backHome) {
            ActionContext action = new ActionContext(activity, schema, null, 0, null);
            action.setBackHome(backHome);
            action.setBackHomeOptions(backOptions);
            action.setHomeSchema(overrideSchema);
            jumpPage(action);
        }

        @Override
        public void jumpPage(Context activity, String schema, Bundle bundle, Bundle options) {
            jumpPage(new ActionContext(activity, schema, bundle, 0, options));
        }

        @Override
        public void jumpPage(Context activity, String schema, Bundle bundle) {
            jumpPage(new ActionContext(activity, schema, bundle, 0, null));
        }

        @Override
        public void jumpPageForResult(FragmentActivity activity, String schema, Bundle bundle, int requestCode, Bundle options) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, options));
        }

        @Override
        public void jumpPageForResult(Fragment activity, String schema, Bundle bundle, int requestCode, Bundle options) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, options));
        }

        @Override
        public void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle bundle, int requestCode, Bundle options) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, options));
        }

        @Override
        public void jumpPageForResult(Activity activity, String schema, Bundle bundle, int requestCode, Bundle options) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, options));
        }

        @Override
        public void jumpPageForResult(FragmentActivity activity, String schema, Bundle bundle, int requestCode) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, null));
        }

        @Override
        public void jumpPageForResult(Fragment activity, String schema, Bundle bundle, int requestCode) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, null));
        }

        @Override
        public void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle bundle, int requestCode) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, null));
        }

        @Override
        public void jumpPageForResult(Activity activity, String schema, Bundle bundle, int requestCode) {
            jumpPageForResult(new ActionContext(activity, schema, bundle, requestCode, null));
        }
    }
}
