/*
 * Binds one route string, or a set of routes, to a single activity class and opens that activity.
 * Every jumpPage and jumpPageForResult overload wraps its arguments in an ActionContext and passes
 * it to before. before hands the plain Before classes and the ObservableBefore instances built in
 * the constructor to a BeforeInvokeHandler, with jumpTarget as the step that opens the page.
 * jumpTarget then builds the intent in createIntent and starts it in one of three ways: plainly,
 * behind a back-home intent, or for a result through the context's ICompat. The provider also
 * serves as its own RouteApi.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.compat.ICompat;
import android.nirvana.core.bus.util.WorkaroundArrayList;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeafRouteProvider implements RouteProvider, RouteApi {
    /**
     * The public constructor sets only mRoute, while newInstance leaves mRoute null and sets
     * mRouteSet. ModuleRouteProvider reads both fields directly when it registers the provider.
     */
    String mRoute;
    Set<String> mRouteSet = null;
    private Class mTargetClass;
    /**
     * After construction this holds only the classes that are not ObservableBefore, because the
     * constructor removes those from this same list object.
     */
    private List<Class> mBeforeClasses;
    /**
     * Holds the ObservableBefore instances keyed by getId(), and stays null when no before classes
     * were given. A later instance with the same id replaces the earlier one.
     */
    private Map<String, ObservableBefore> mBeforeInstance;

    public LeafRouteProvider(String route, Class targetClass, List<Class> beforeClasses) {
        this.mRoute = route;
        this.mTargetClass = targetClass;
        this.mBeforeClasses = beforeClasses;
        if (mBeforeClasses != null && !mBeforeClasses.isEmpty()) {
            mBeforeInstance = new ArrayMap<>(beforeClasses.size());
            // A throw from any newInstance or getId call ends the whole scan. Instances created
            // before it stay in the map, and the classes not yet reached stay in the list.
            try {
                Iterator<Class> iterator = mBeforeClasses.iterator();
                Class observableBeforeClass = ObservableBefore.class;
                while (iterator.hasNext()) {
                    Class beforeClass = iterator.next();
                    if (observableBeforeClass.isAssignableFrom(beforeClass)) {
                        // newInstance needs an accessible no-argument constructor on each
                        // observable class.
                        ObservableBefore instance = (ObservableBefore) beforeClass.newInstance();
                        mBeforeInstance.put(instance.getId(), instance);
                        // Removing through the iterator changes the caller's list, so that list
                        // must support removal; an UnsupportedOperationException would land in the
                        // catch below. Afterwards the list holds just the plain Before classes.
                        iterator.remove();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void before(final ActionContext context) {
        final List<ObservableBefore> observableBefores;
        // Uses the shared empty list when there are no observable befores, so the handler receives
        // a non-null list in both branches.
        if (mBeforeInstance == null || mBeforeInstance.values() == null) {
            observableBefores = Collections.EMPTY_LIST;
        } else {
            observableBefores = new WorkaroundArrayList<>(mBeforeInstance.values());
        }
        // The bound check runs only in debug builds. Plain and observable befores are added up,
        // and reaching maxBeforeBound throws. For example, 3 plain plus 2 observable with a bound
        // of 5 gives a total of 5, which throws.
        if (Router.getInstance().isDebug()) {
            int total = mBeforeClasses == null ? 0 : mBeforeClasses.size();
            total += observableBefores == null ? 0 : observableBefores.size();
            if (total >= context.maxBeforeBound) {
                throw new IllegalStateException("单个页面要校验Before已经超过[" + context.maxBeforeBound + "]!!!!这么多before，为了性能，你就不能合并一下么？[" + context.getSchema() + "]");
            }
        }
        // Nothing is started here; this::jumpTarget is given to the handler as the step that opens
        // the page.
        new BeforeInvokeHandler(mBeforeClasses, observableBefores, this::jumpTarget).invokeNext(context);
    }

    /**
     * Returns false when either class is null, including when no home activity is registered.
     * Otherwise it matches by identity or by fully qualified name, so the same class loaded by
     * another class loader still counts as home.
     */
    private boolean isTargetToAppHome(Class targetActivityClazz, String targetSchemaHost) {
        Class appHomeClazz = Router.ROUTER.getAppHomeActivity();
        if (targetActivityClazz == null || appHomeClazz == null) {
            return false;
        }
        return appHomeClazz.equals(targetActivityClazz) || appHomeClazz.getName().equals(targetActivityClazz.getName());
    }

    /**
     * Builds a provider that serves several routes. It passes a null route to the constructor and
     * stores the set, which getSupportedRoute and ModuleRouteProvider.addRouteProvider then use.
     */
    public static LeafRouteProvider newInstance(Set<String> routeSet, Class targetClass, List<Class> beforeClasses) {
        LeafRouteProvider provider = new LeafRouteProvider(null, targetClass, beforeClasses);
        provider.mRouteSet = routeSet;
        return provider;
    }

    /**
     * Only context and schema are forwarded; overrideSchema, backOptions and backHome are not
     * applied by this overload.
     */
    @Override
    public void jumpPage(Context context, String schema, String overrideSchema, Bundle backOptions, boolean backHome) {
        jumpPage(context, schema);
    }

    @Override
    public void jumpPageForResult(Activity activity, String schema, Bundle options, int requestCode) {
        before(new ActionContext(activity, schema, options, requestCode, null));
    }

    @Override
    public void jumpPageForResult(Fragment activity, String schema, Bundle options, int requestCode) {
        before(new ActionContext(activity, schema, options, requestCode, null));
    }

    /**
     * A request code of 0 makes executeJumpTarget use startActivity rather than a for-result
     * start.
     */
    @Override
    public void jumpPage(Context context, String schema) {
        before(new ActionContext(context, schema, null, 0, null));
    }

    @Override
    public void jumpPageForResult(FragmentActivity activity, String schema, Bundle options, int requestCode) {
        before(new ActionContext(activity, schema, options, requestCode, null));
    }

    @Override
    public void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle options, int requestCode) {
        before(new ActionContext(activity, schema, options, requestCode, null));
    }

    @Override
    public void jumpPageForResult(Activity activity, String schema, Bundle options, int requestCode, Bundle call) {
        before(new ActionContext(activity, schema, options, requestCode, call));
    }

    @Override
    public void jumpPageForResult(Fragment activity, String schema, Bundle options, int requestCode, Bundle call) {
        before(new ActionContext(activity, schema, options, requestCode, call));
    }

    @Override
    public void jumpPageForResult(FragmentActivity activity, String schema, Bundle options, int requestCode, Bundle call) {
        before(new ActionContext(activity, schema, options, requestCode, call));
    }

    @Override
    public void jumpPageForResult(androidx.fragment.app.Fragment activity, String schema, Bundle options, int requestCode, Bundle call) {
        before(new ActionContext(activity, schema, options, requestCode, call));
    }

    @Override
    public void jumpPage(Context context, String schema, Bundle options) {
        before(new ActionContext(context, schema, options, 0, null));
    }

    @Override
    public void jumpPage(Context context, String schema, Bundle options, Bundle call) {
        before(new ActionContext(context, schema, options, 0, call));
    }

    @Override
    public void jumpPageForResult(ActionContext actionContext) {
        before(actionContext);
    }

    @Override
    public void jumpPage(ActionContext action) {
        before(action);
    }

    public Intent createIntent(ActionContext action) {
        Context context = action.getContext();
        Intent intent = new Intent(context, mTargetClass);
        String schemeHost = null;
        // Data and schemeHost are set only for a non-empty schema. With an empty schema the intent
        // has no data, which the home branch below depends on.
        if (!TextUtils.isEmpty(action.getSchema())) {
            Uri uri = action.getSchemaUri();
            intent.setData(uri);
            if (uri != null) {
                schemeHost = uri.getScheme() + "://" + uri.getHost();
            }
        }
        Bundle options = action.getArgs();
        if (options != null) {
            intent.putExtras(options);
        }

        // setFlags replaces every flag, so it must run before each addFlags call below; otherwise
        // those flags would be lost.
        intent.setFlags(action.getFlag());

        // For the home activity, the clear marker goes into both the extras and the data URI.
        // CLEAR_TOP with SINGLE_TOP delivers the intent to the existing home instance instead of
        // stacking a new one.
        if (isTargetToAppHome(mTargetClass, schemeHost)) {
            try {
                intent.putExtra("clearActivity", "true");
                intent.setData(intent.getData().buildUpon().appendQueryParameter("clearActivity", "true").build());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } catch (Exception e) {
                // Reached when getData() is null because the schema was empty. The extra is
                // already set; the same two flags are added, plus EXCLUDE_FROM_RECENTS.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. It is
        // added after setFlags so that it survives.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Builds the same intent as createIntent, step for step.
     */
    public Intent createAgentIntent(ActionContext action) {
        Context context = action.getContext();
        Intent intent = new Intent(context, mTargetClass);
        String schemeHost = null;
        if (!TextUtils.isEmpty(action.getSchema())) {
            Uri uri = action.getSchemaUri();
            intent.setData(uri);
            if (uri != null) {
                schemeHost = uri.getScheme() + "://" + uri.getHost();
            }
        }
        Bundle options = action.getArgs();
        if (options != null) {
            intent.putExtras(options);
        }

        intent.setFlags(action.getFlag());

        if (isTargetToAppHome(mTargetClass, schemeHost)) {
            try {
                intent.putExtra("clearActivity", "true");
                intent.setData(intent.getData().buildUpon().appendQueryParameter("clearActivity", "true").build());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } catch (Exception e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            }
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Performs the launch for jumpTarget: it logs the jump, reports onFind to the route callback,
     * and then picks the start mode from the request code.
     */
    public void executeJumpTarget(ActionContext action) {
        Logger.logJumpAction(action, mTargetClass);
        if (action.getRouteCallback() != null) {
            action.getRouteCallback().onFind(action, mTargetClass);
        }
        if (action.getRequestCode() == 0) {
            Intent intent = createIntent(action);
            Context context = action.getContext();
            // With backHome set, startActivities places the back-home intent below the target so
            // that back leads to home. This path is skipped when the target is itself the home
            // activity.
            if (!action.isBackHome() || isTargetToAppHome(mTargetClass, null)) {
                context.startActivity(intent, action.getOptions());
            } else {
                context.startActivities(new Intent[]{action.createBackHomeIntent(), intent});
                Logger.logInfo("use startActivities to back home");
            }
        } else {
            // For-result starts need an ICompat from the ActionContext; without one, a
            // RouteException is built instead.
            ICompat compat = action.getCompat();
            if (compat != null) {
                compat.startActivityForResult(createIntent(action), action.getRequestCode(), action.getOptions());
            } else {
                Context context = action.getContext();
                RouteException e = new RouteException(context.getClass().getName() + " cannot use startForResult");
                // The callback is told first, because Logger.logException throws in debug builds
                // and would otherwise skip it.
                if (action.getRouteCallback() != null) {
                    action.getRouteCallback().onException(action, e);
                }
                Logger.logException(e);
            }
        }
    }

    /**
     * Keeps known launch failures from crashing release builds. RemoteException, RouteException
     * and messages containing Failure from system go to Logger.logException, which logs them in
     * release and throws a RouteException in debug. Any other exception is rethrown unchanged.
     */
    public void jumpTarget(ActionContext action) {
        try {
            executeJumpTarget(action);
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                Logger.logException(e);
            } else if (e instanceof RouteException) {
                Logger.logException(e);
            } else {
                String s = e.getMessage();
                if (s != null && s.contains("Failure from system")) {
                    Logger.logException(e);
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Looks up by id only, in this provider's own observable instances; the schema is not used at
     * this level.
     */
    @Nullable
    @Override
    public ObservableBefore findBeforeInstance(String schema, String id) {
        if (mBeforeInstance != null && !mBeforeInstance.isEmpty()) {
            return mBeforeInstance.get(id);
        }
        return null;
    }

    @Override
    public Set<String> getSupportedRoute() {
        // A provider built by the constructor reports a one-element set holding mRoute; if mRoute
        // is also null, that element is null.
        return mRouteSet != null ? mRouteSet : Collections.singleton(mRoute);
    }

    @Override
    public RouteApi getRouteApi() {
        return this;
    }
}
